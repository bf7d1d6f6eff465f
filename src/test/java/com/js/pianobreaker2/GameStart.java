package com.js.pianobreaker2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric stands in for the device. Launches GameActivity, delivers the touches
 * given in -Dtouches (screen pixels, separated by ';': "tap:X,Y" or "swipe:X1,Y1,X2,Y2"; by
 * default one tap on the intro). As MainThread does on a device, a thread of its own draws
 * frames while each touch is delivered; then more frames are drawn, each with the main looper's
 * messages that fall due in its time. Prints the stage and score after each touch, then what the
 * last frame drew, the stage, the theme and the score.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	/**
	 * Frames drawn after each touch: enough for the 100-frame ready banner to pass, and at 20 ms
	 * each, for a clear round's 1.1 s.
	 */
	static final int FRAMES = 110;

	static ActivityController<GameActivity> launch()
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	static MainView view(ActivityController<GameActivity> oGame)
	{
		return oGame.get().findViewById(R.id.main_view);
	}

	static void touch(MainView oView, int nAction, float x, float y)
	{
		oView.dispatchTouchEvent(MotionEvent.obtain(0, 0, nAction, x, y, 0));
	}

	static void swipe(MainView oView, float x1, float y1, float x2, float y2)
	{
		touch(oView, MotionEvent.ACTION_DOWN, x1, y1);
		touch(oView, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Runs the main looper's messages that fall due within the next 20 ms, about one frame. */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Draws one frame and returns what it drew. */
	static String frame(MainView oView)
	{
		Canvas oCanvas = new Canvas(Bitmap.createBitmap(oView.m_nWidth, oView.m_nHeight, Bitmap.Config.ARGB_8888));
		oView.onDraw(oCanvas);
		return ((ShadowLegacyCanvas) shadowOf(oCanvas)).getDescription();
	}

	/**
	 * Runs oAction on this thread while a thread of its own draws frames under the holder's lock,
	 * as MainThread does. Returns what the frames drew, and what any frame that threw threw.
	 */
	static String whileDrawing(MainView oView, Runnable oAction) throws InterruptedException
	{
		AtomicBoolean bDrawing = new AtomicBoolean(true);
		StringBuffer sDrawn = new StringBuffer();
		Thread oRender = new Thread(() ->
		{
			while (bDrawing.get())
			{
				try
				{
					synchronized (oView.getHolder())
					{
						sDrawn.append(frame(oView));
					}
					Thread.sleep(2);
				}
				catch (Exception e)
				{
					sDrawn.append(e);
				}
			}
		});
		oRender.start();
		oAction.run();
		bDrawing.set(false);
		oRender.join();
		return sDrawn.toString();
	}

	@Test
	public void start() throws InterruptedException
	{
		ActivityController<GameActivity> oGame = launch();
		MainView oView = view(oGame);
		String sFrame = frame(oView);
		String sTouches = System.getProperty("touches", "tap:" + oView.m_nWidth / 2 + "," + oView.m_nHeight / 2);
		for (String sTouch : sTouches.split(";"))
		{
			String[] sPart = sTouch.trim().split(":");
			String[] sXY = sPart[1].split(",");
			float[] fXY = new float[sXY.length];
			for (int i = 0; i < sXY.length; i++)
				fXY[i] = Float.parseFloat(sXY[i].trim());
			whileDrawing(oView, () ->
			{
				if (sPart[0].equals("swipe"))
					swipe(oView, fXY[0], fXY[1], fXY[2], fXY[3]);
				else
					swipe(oView, fXY[0], fXY[1], fXY[0], fXY[1]);
				idle();
			});
			for (int f = 0; f < FRAMES; f++)
			{
				sFrame = frame(oView);
				idle();
			}
			System.out.println(sTouch.trim() + ": stage " + oView.m_nStage + ", score " + oView.m_nScore);
		}
		System.out.println("screen " + oView.m_nWidth + "x" + oView.m_nHeight + ", last frame drew:\n" + sFrame);
		System.out.println("stage " + oView.m_nStage + ", theme " + oView.m_nTheme + ", score " + oView.m_nScore);
		oGame.destroy();
	}
}
