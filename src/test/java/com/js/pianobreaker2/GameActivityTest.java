/*
 * Launches the whole activity through GameStart's helpers and reads MainView's private fields by
 * reflection. It checks that the intro is sized to the screen and ignores keys. It then runs the
 * surface lifecycle twice and checks that the render thread stops and the theme comes back each
 * time. Last, it checks that the theme's player, pool and timer end released and that destroying
 * the activity recycles and drops the bitmaps.
 */
package com.js.pianobreaker2;

import static com.js.pianobreaker2.GameStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** Starting the app, and leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	/**
	 * Looks the field up on the class given rather than on o's runtime class, so a field declared
	 * on a superclass can be reached. The unchecked cast means a wrong T surfaces as a
	 * ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, Class<?> oClass, String sName) throws Exception
	{
		Field oField = oClass.getDeclaredField(sName);
		oField.setAccessible(true);
		return (T) oField.get(o);
	}

	@Test
	public void startShowsTheIntroAtScreenSizeAndSwallowsKeys()
	{
		ActivityController<GameActivity> oGame = launch();
		MainView oView = view(oGame);
		DisplayMetrics oMetrics = oGame.get().getResources().getDisplayMetrics();
		assertEquals(oMetrics.widthPixels, oView.m_nWidth);
		assertEquals(oMetrics.heightPixels, oView.m_nHeight);

		String[] sDrawn = frame(oView).split("\n");
		// The first line names the canvas's own bitmap; a draw at (0,0) names no position.
		assertEquals(3, sDrawn.length);
		assertTrue(sDrawn[1], sDrawn[1].matches(".*drawable/ground\\d? scaled to " + oView.m_nWidth + " x " + oView.m_nHeight));
		// The 240x90 button, centred, its top 1.5 heights above the bottom.
		assertTrue(sDrawn[2], sDrawn[2].endsWith("drawable/enter at (" + (oView.m_nWidth / 2 - 120) + "," + (oView.m_nHeight - 135) + ")"));

		assertTrue(oView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		assertTrue(oView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Both keys report handled, yet the stage stays 0, so neither centre nor back leaves the
		// intro.
		assertEquals(0, oView.m_nStage);
	}

	@Test
	public void leaveStopsTheRenderThreadReleasesTheThemeAndFreesTheBitmaps() throws Exception
	{
		ActivityController<GameActivity> oGame = launch();
		MainView oView = view(oGame);
		// Fixes the theme before the tap that leaves the intro, so the test does not depend on
		// which theme would otherwise be chosen.
		oView.m_nTheme = 2;
		oView.m_bSelectTheme = true;
		swipe(oView, 10, 10, 10, 10);
		idle();
		// The first theme's player and timer are kept, so the end can check them even if a later
		// visit builds a new theme.
		TechnoData oTheme = field(oView, MainView.class, "m_oTechnoData");
		MediaPlayer oPlayer = oTheme.m_oBgPlay;
		Timer oTimer = oTheme.timer;

		ShadowSurfaceView.FakeSurfaceHolder oHolder = shadowOf(oView).getFakeSurfaceHolder();
		// Two visits: each surfaceCreated must start a live render thread, and each
		// surfaceDestroyed must end it before returning, since isAlive is checked right after.
		for (int nVisit = 0; nVisit < 2; nVisit++)
		{
			for (SurfaceHolder.Callback oCallback : oHolder.getCallbacks())
				oCallback.surfaceCreated(oHolder);
			Thread oRender = field(oView, MainView.class, "mMainThread");
			assertTrue(oRender.isAlive());
			// Coming back, the theme plays again.
			assertTrue(((TechnoData) field(oView, MainView.class, "m_oTechnoData")).m_oBgPlay.isPlaying());

			for (SurfaceHolder.Callback oCallback : oHolder.getCallbacks())
				oCallback.surfaceDestroyed(oHolder);
			assertFalse(oRender.isAlive());
		}
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(oPlayer).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(((TechnoData) field(oView, MainView.class, "m_oTechnoData")).m_oBgPlay).getState());
		// PlayerBase state 0 is released.
		assertEquals(0, (int) field(oTheme.m_oSoundManager.m_oSoundPool, android.media.PlayerBase.class, "mState"));
		// A cancelled java.util.Timer throws IllegalStateException on schedule, which proves the
		// theme's timer was stopped.
		assertThrows(IllegalStateException.class, () -> oTimer.schedule(new TimerTask()
		{
			public void run()
			{
			}
		}, 1000));

		// The bitmaps are read before destroy because onDestroy's img_null clears the field.
		// Recycled and null together show they were both freed and dropped.
		Bitmap oBackGround = field(oView, MainView.class, "m_oBackGround");
		Bitmap oCard = ((Bitmap[][]) field(oView, MainView.class, "mBitmap"))[0][0];
		oGame.destroy();
		assertTrue(oBackGround.isRecycled());
		assertTrue(oCard.isRecycled());
		assertNull(field(oView, MainView.class, "m_oBackGround"));
	}
}
