/*
 * Maps coordinates from a fixed virtual screen to the real one by scaling each axis, and derives a
 * card size from the virtual size.
 */
package com.js.pianobreaker2;

public class ScreenConfig {
    public int mScreenWidth, mScreenHeight;

	public int mVirtualScreenWidth, mVirtualScreenHeight;
	public int mCardWidth, mCardHeight;

    public ScreenConfig(int screenWidth, int screenHeight, int virtualScreenWidth, int virtualScreenHeight) {
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;

        this.mVirtualScreenWidth = virtualScreenWidth;
        this.mVirtualScreenHeight = virtualScreenHeight;
        this.mCardWidth = mVirtualScreenWidth / 15;
        // For example, a 1500x750 virtual screen gives 100x100 cards.
        this.mCardHeight = (int) (mVirtualScreenHeight / 7.5);
    }
    /**
     * Changes only the virtual size; the card size keeps its constructor value.
     */
    public void setSize(int screenWidth, int screenHeight)
    {
    	mVirtualScreenWidth = screenWidth;
    	mVirtualScreenHeight = screenHeight;
    }

    public int getX(int x) {
        // Multiplying first keeps precision, so 1080 * 750 / 1500 gives 540.
        return mScreenWidth * x / mVirtualScreenWidth;
    }

    public int getY(int y) {
        return mScreenHeight * y / mVirtualScreenHeight;
    }

}
