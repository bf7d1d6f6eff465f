/*
 * Holds one sprite's position, size and draw flag, tests touch points against its rectangle, and
 * draws a supplied bitmap there. movePic, called each frame, flips mMoveState between two
 * animation phases on a random period.
 */
package com.js.pianobreaker2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PangPangButton {
	public int mButtonX, mButtonY;
	public int mButtonNum;
	public int mState=0;
	public boolean mIsDraw = true;
	public int mMoveState = 0;
	private int mMoveCnt = 0;
	private int mMoveTime = 0;
	private int mButtonWidth, mButtonHeight;
	public int mTargetX, mTargetY;
	public PangPangButton(int btn_num, int button_width, int button_height)
	{
		mButtonNum=btn_num;
		mButtonWidth=button_width;
		mButtonHeight=button_height;
		// The period is 10 to 99 ticks, which keeps instances out of step.
		mMoveTime = (int)(Math.random()*100);
		if ( mMoveTime < 10 )
			mMoveTime = 10;

	}
	public void setState(int state)
	{
		mState=state;
	}
	public void movePic()
	{
		mMoveCnt++;
		// With mMoveTime 10, mMoveCnt runs from 0 to 20 before it resets. The state is 0 for
		// counts below 10 and 1 for counts 10 to 20.
		if ( mMoveCnt > (mMoveTime*2) )
			mMoveCnt = 0;
		if ( mMoveCnt < mMoveTime )
			mMoveState = 0;
		else
			mMoveState = 1;
	}
	public void Move(int x, int y)
	{

			mButtonX = x;
			mButtonY = y;

	}
	public boolean isSelected(int x, int y)
	{
		boolean is_selected=false;

		// The bounds are strict, so a point exactly on an edge is not inside.
		if( x>mButtonX && x<(mButtonX+mButtonWidth) )
		{
			if( y>mButtonY && y<(mButtonY+mButtonHeight) )
			{
				is_selected=true;
			}
		}

		return is_selected;
	}

	public void draw(Canvas canvas, Bitmap bitmap) {
		if(mIsDraw) {
			canvas.drawBitmap(bitmap, mButtonX, mButtonY, null);


		}
	}
	public void draw1(Canvas canvas, Bitmap bitmap) {

		if(mIsDraw) {
			// Shifts the bitmap up and left by a quarter of the button size.
			canvas.drawBitmap(bitmap,
					(mButtonX-mButtonWidth/2/2),
					(mButtonY-mButtonHeight/2/2), null);
		}
	}
}
