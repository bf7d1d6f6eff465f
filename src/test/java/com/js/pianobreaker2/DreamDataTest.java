/*
 * Drives DreamData directly on a real SoundManager and counts playbacks on Robolectric's shadow of
 * its SoundPool. chordsPlayed and notesPlayed total the plays across whole sound sets, and slot
 * finds the single chord slot still counting. Where a test needs time to have passed, it calls
 * setChordFlow and setPraise itself instead of waiting.
 */
package com.js.pianobreaker2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** The dream theme, and the rules its chords and phrases rest on. */
@RunWith(RobolectricTestRunner.class)
public class DreamDataTest
{
	/**
	 * The order is Am, C, Dm, Em, F, G, indexed 0 to 5, so theEightStepProgressionWraps can name
	 * each expected chord by its index here.
	 */
	static final int[] CHORDS = {R.raw.bgchordamin, R.raw.bgchordcmaj, R.raw.bgchorddmin, R.raw.bgchordemin, R.raw.bgchordfmaj, R.raw.bgchordgmaj};

	DreamData m_oDream;
	ShadowSoundPool m_oPool;

	@Before
	public void build()
	{
		Context oContext = RuntimeEnvironment.getApplication();
		m_oDream = new DreamData(oContext, new SoundManager(oContext));
		// The shadow comes from the pool inside the theme's own sound manager, the one its
		// KeyInput plays through.
		m_oPool = shadowOf(m_oDream.m_oSoundManager.m_oSoundPool);
	}

	int chordsPlayed()
	{
		int nPlayed = 0;
		// Sums over all six chords, so a result of 1 means exactly one chord sounded, whichever it
		// was.
		for (int nChord : CHORDS)
			nPlayed += m_oPool.getResourcePlaybacks(nChord).size();
		return nPlayed;
	}

	int notesPlayed() throws Exception
	{
		int nPlayed = 0;
		// The 25 piano sounds are looked up by name through reflection on R.raw; a missing name
		// throws NoSuchFieldException, hence the throws clause.
		for (String sName : new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
				"16", "17", "18", "19", "1two", "2two", "3two", "4two", "5two"})
			nPlayed += m_oPool.getResourcePlaybacks(R.raw.class.getField("pianohard" + sName).getInt(null)).size();
		return nPlayed;
	}

	/** The slot (0-5) of the chord now playing: the only one ChordInit left counting. */
	int slot()
	{
		int nSlot = -1;
		for (int i = 0; i < 6; i++)
		{
			if (m_oDream.m_nChord[i] > 0)
			{
				// Fails if a second slot is also counting, so a result proves only one chord slot
				// is live; -1 comes back when none is.
				assertEquals(-1, nSlot);
				nSlot = i;
			}
		}
		return nSlot;
	}

	@Test
	public void aClearPlaysAChordAndANoteAndTheNextWithin27SecondsOnlyANote() throws Exception
	{
		m_oDream.KeyInput();
		assertEquals(1, chordsPlayed());
		assertEquals(1, notesPlayed());

		m_oDream.KeyInput();
		assertEquals(1, chordsPlayed());
		assertEquals(2, notesPlayed());
	}

	@Test
	public void aPhraseThatRunsOutChainsToTheNext() throws Exception
	{
		m_oDream.KeyInput();
		int nSlot = slot();
		// nNotes starts at 1 for the note the first KeyInput played. The nNotes == 1 test forces
		// at least one more note, since the phrase position can already read 1 after that first
		// note.
		int nNotes = 1;
		// Phrases hold a few notes: within ten notes one runs out and the next starts at note 1.
		while (m_oDream.m_nPraiseSize[nSlot] > 1 || nNotes == 1)
		{
			m_oDream.KeyInput();
			nNotes++;
			assertEquals(nNotes, notesPlayed());
			// The chord slot's counter keeps rising by one per note even across the phrase
			// boundary; only the phrase position drops back to 1.
			assertEquals(nNotes, m_oDream.m_nChord[nSlot]);
			// Bounds the loop, so a phrase that never runs out fails the test instead of spinning.
			assertTrue(nNotes < 10);
		}
		assertEquals(1, chordsPlayed());
	}

	@Test
	public void aChordChangeStartsANewPhraseAndClearsTheOtherSlots() throws Exception
	{
		m_oDream.KeyInput();
		m_oDream.KeyInput();
		int nFirst = slot();
		for (int nChange = 0; nChange < 8; nChange++)
		{
			// What KeyInput does once 2.7 s have passed.
			m_oDream.setChordFlow();
			m_oDream.setPraise();
			int nSlot = slot();
			assertNotEquals(nFirst, nSlot);
			assertEquals(1, m_oDream.m_nChord[nSlot]);
			assertEquals(1, m_oDream.m_nPraiseSize[nSlot]);
			// Two KeyInputs already played two notes, so each change adds exactly one: 3 after the
			// first change, 10 after the eighth.
			assertEquals(nChange + 3, notesPlayed());
			nFirst = nSlot;
		}
	}

	@Test
	public void theEightStepProgressionWraps()
	{
		// Progression 0: C, Em, Am, Em, F, C, Dm, G, then C again.
		int[] nExpected = {1, 3, 0, 3, 4, 1, 2, 5, 1};
		// Selects progression 0, so the expected list above applies.
		m_oDream.m_nChordRandom = 0;
		for (int nStep = 0; nStep < 9; nStep++)
		{
			// Clearing the record each step lets chordsPlayed confirm that this step sounded one
			// chord, the expected one. Step 8 checks the wrap back to C.
			m_oPool.clearPlayed();
			m_oDream.setChordFlow();
			assertTrue("step " + nStep, m_oPool.wasResourcePlayed(CHORDS[nExpected[nStep]]));
			assertEquals(1, chordsPlayed());
		}
	}
}
