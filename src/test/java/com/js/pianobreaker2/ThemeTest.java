/*
 * Covers the three TechnoData-based themes. The first test builds each theme on its own
 * SoundManager, checks its looping track, and counts its note plays over real time to show notes
 * fall on the timer's grid. The second test cancels the timer and calls setPraise directly to
 * check which notes may follow a given degree.
 */
package com.js.pianobreaker2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** The sad love, techno and rock themes. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest
{
	/** Sound resources prefix0..prefix31 then prefix_1..prefix_4. */
	static int[] notes(String sPrefix) throws Exception
	{
		int[] nNotes = new int[36];
		for (int i = 0; i < 36; i++)
			nNotes[i] = R.raw.class.getField(sPrefix + (i < 32 ? String.valueOf(i) : "_" + (i - 31))).getInt(null);
		return nNotes;
	}

	static int played(ShadowSoundPool oPool, int[] nNotes)
	{
		int nPlayed = 0;
		for (int nNote : nNotes)
			nPlayed += oPool.getResourcePlaybacks(nNote).size();
		return nPlayed;
	}

	@Test
	public void eachThemeLoopsItsTrackAndPlaysOneOwnNotePerGridStep() throws Exception
	{
		// Robolectric's MediaPlayer needs media info for its source; this supplies a 60-second
		// track with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		Context oContext = RuntimeEnvironment.getApplication();
		int[] nTracks = {R.raw.sadlove, R.raw.techno, R.raw.rocksong};
		String[] sNotes = {"soft", "dly", "hard"};
		for (int t = 0; t < 3; t++)
		{
			// One theme at a time on the view's sound manager, as MainView.SelectTheme builds it.
			SoundManager oSound = new SoundManager(oContext);
			TechnoData oTheme = t == 0 ? new SadLoveData(oContext, oSound) : t == 1 ? new TechnoData(oContext, oSound) : new RockData(oContext, oSound);
			assertEquals(nTracks[t], shadowOf(oTheme.m_oBgPlay).getSourceResId());
			assertTrue(oTheme.m_oBgPlay.isLooping());
			assertTrue(oTheme.m_oBgPlay.isPlaying());

			ShadowSoundPool oPool = shadowOf(oTheme.m_oSoundManager.m_oSoundPool);
			// The sleeps use real time because the notes come from the theme's Timer thread, not
			// the looper. With no input, 300 ms plays nothing; 600 ms after one KeyInput spans at
			// least one 240 ms step and yields exactly one note.
			Thread.sleep(300);
			assertEquals(0, played(oPool, notes(sNotes[t])));
			oTheme.KeyInput();
			Thread.sleep(600);
			assertEquals(1, played(oPool, notes(sNotes[t])));

			// Three quick inputs add only one more note over the next 600 ms, so inputs waiting
			// for the grid collapse into one.
			oTheme.KeyInput();
			oTheme.KeyInput();
			oTheme.KeyInput();
			Thread.sleep(600);
			assertEquals(2, played(oPool, notes(sNotes[t])));
			// Stops this theme's timer thread before the next theme is built on a new sound
			// manager.
			oTheme.timer.cancel();
		}
	}

	@Test
	public void afterTheFirstNoteEachNoteFollowsTheWeightsFromThePreviousDegree() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		Context oContext = RuntimeEnvironment.getApplication();
		TechnoData oTheme = new TechnoData(oContext, new SoundManager(oContext));
		// With the timer cancelled, only the direct setPraise calls below play notes.
		oTheme.timer.cancel();
		ShadowSoundPool oPool = shadowOf(oTheme.m_oSoundManager.m_oSoundPool);
		// Plays a first note before the loop, so each call inside the loop is a following note,
		// which the weights govern.
		oTheme.setPraise(1);
		// In a minor slot, degree 4 moves only to degrees 2, 5 and 9: sound ids 4, 9 and 16.
		int[] nAllowed = {R.raw.dly4, R.raw.dly9, R.raw.dly16};
		int nBefore = played(oPool, nAllowed);
		for (int i = 0; i < 20; i++)
		{
			// Forcing the previous degree to 4 before every call makes all 20 notes draw from
			// degree 4's choices.
			oTheme.m_nPraiseNum = 4;
			oTheme.setPraise(1);
		}
		// Exactly 20 more plays among the three allowed ids; any other note played would leave
		// this count short.
		assertEquals(nBefore + 20, played(oPool, nAllowed));
	}
}
