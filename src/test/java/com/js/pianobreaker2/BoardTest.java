package com.js.pianobreaker2;

import static com.js.pianobreaker2.GameStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entering the board, swapping and clearing, the score, and the rules think and preThink rest on. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest
{
	/** A board with no run: each row and column steps through different kinds. */
	static final String[] CALM = {"0123450", "2345012", "4501234", "0123450", "2345012", "4501234", "0123450"};

	MainView m_oView;

	@Before
	public void enter()
	{
		m_oView = view(launch());
		swipe(m_oView, 10, 10, 10, 10);
		// The deal's clear rounds, 1.1 s each, run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
	}

	/** Lays rows of kinds, top row first; the rest of the board stays calm. */
	void lay(String... sRows)
	{
		for (int y = 0; y < 7; y++)
			for (int x = 0; x < 7; x++)
				m_oView.mPPButton[x][y].mState = (y < sRows.length ? sRows[y] : CALM[y]).charAt(x) - '0';
	}

	String board()
	{
		StringBuilder sBoard = new StringBuilder();
		for (int y = 0; y < 7; y++)
			for (int x = 0; x < 7; x++)
				sBoard.append(m_oView.mPPButton[x][y].mState);
		return sBoard.toString();
	}

	/** Swipes from cell (x1, y1) to cell (x2, y2), touching their centres. */
	void swipeCells(int x1, int y1, int x2, int y2)
	{
		int w = m_oView.mButtonWidth, h = m_oView.mButtonHeight;
		swipe(m_oView, x1 * w + w / 2, (y1 + 3) * h + h / 2, x2 * w + w / 2, (y2 + 3) * h + h / 2);
	}

	/** The digits that a frame draws, left to right. */
	String digits()
	{
		Matcher oMatch = Pattern.compile("drawable/number(\\d)").matcher(frame(m_oView));
		StringBuilder sDigits = new StringBuilder();
		while (oMatch.find())
			sDigits.append(oMatch.group(1));
		return sDigits.toString();
	}

	void passReady()
	{
		for (int f = 0; f < FRAMES; f++)
			frame(m_oView);
	}

	@Test
	public void enteringDealsABoardWithNoRunAndShowsReadyBeforeTheScore()
	{
		assertEquals(1, m_oView.m_nStage);
		assertTrue(m_oView.m_nTheme >= 0 && m_oView.m_nTheme <= 3);
		assertTrue(board(), board().matches("[0-5]{49}"));
		assertFalse(m_oView.preThink());

		String sFirst = frame(m_oView);
		assertTrue(sFirst.contains("drawable/tipreadygo2red"));
		assertFalse(sFirst.contains("drawable/number"));
		passReady();
		String sLater = frame(m_oView);
		assertFalse(sLater.contains("drawable/tipreadygo2red"));
		assertEquals("10", digits());
	}

	@Test
	public void enteringWhileTheRenderThreadDrawsDropsNoFrame() throws Exception
	{
		MainView oView = view(launch());
		String sDrawn = whileDrawing(oView, () ->
		{
			swipe(oView, 10, 10, 10, 10);
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		});
		assertTrue(sDrawn.contains("drawable/pic"));
		assertFalse(sDrawn.contains("Exception"));
	}

	@Test
	public void aSwapThatMakesARunClearsItAndScoresItsCellsOnce() throws Exception
	{
		passReady();
		lay("0010450");
		long lStart = System.nanoTime();
		swipeCells(2, 0, 3, 0);
		// The clear round waits on the main looper's queue, not by holding up the touch.
		assertTrue(System.nanoTime() - lStart < 300_000_000L);
		// The three cleared cells wait on the overlay, already refilled.
		for (int x = 0; x < 3; x++)
			assertEquals(7, m_oView.mPPButtonDestory[x][0].mState);
		assertEquals(board().substring(3), "1450" + String.join("", CALM).substring(7));
		frame(m_oView);
		frame(m_oView);
		assertEquals(13, m_oView.m_nScore);

		// 500 ms on, the burst overlay shows for 600 ms; its frames add nothing more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(frame(m_oView).contains("drawable/burst"));
		assertEquals(13, m_oView.m_nScore);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertFalse(frame(m_oView).contains("drawable/burst"));
		assertFalse(m_oView.preThink());
	}

	@Test
	public void aSwapThatMatchesNothingStaysAndCostsFiveAndTheScoreStopsAtZero()
	{
		passReady();
		lay();
		swipeCells(3, 3, 3, 4);
		assertEquals("5", board().substring(3 * 7 + 3, 3 * 7 + 4));
		assertEquals("3", board().substring(4 * 7 + 3, 4 * 7 + 4));
		assertEquals(5, m_oView.m_nScore);
		assertEquals("5", digits());

		swipeCells(3, 3, 3, 4);
		swipeCells(3, 3, 3, 4);
		assertEquals("0", digits());
		assertEquals(0, m_oView.m_nScore);

		String sBefore = board();
		swipeCells(0, 0, 2, 0);
		swipeCells(0, 0, 1, 1);
		assertEquals(sBefore, board());
		assertEquals(0, m_oView.m_nScore);
	}

	@Test
	public void theScoreIsDrawnAsItsDigits()
	{
		passReady();
		for (int nScore : new int[] {5, 47, 305, 1234})
		{
			m_oView.m_nScore = nScore;
			assertEquals(String.valueOf(nScore), digits());
		}
	}

	@Test
	public void runsAcrossAndDownOfThreeAndMoreCountEachCellOnce()
	{
		lay();
		assertFalse(m_oView.preThink());
		assertEquals(0, m_oView.totDeadCnt);

		lay("1110450");
		assertTrue(m_oView.preThink());
		assertEquals(3, m_oView.totDeadCnt);

		// Column 6 down: four 5s.
		lay("0123455", "2345015", "4501235", "0123455");
		assertTrue(m_oView.preThink());
		assertEquals(4, m_oView.totDeadCnt);

		// Row 0 across and column 0 down share cell (0,0): five cells.
		lay("3330450", "3345012", "3501234");
		assertTrue(m_oView.preThink());
		assertEquals(5, m_oView.totDeadCnt);
		for (int i = 0; i < 5; i++)
			assertTrue(m_oView.deadButtonX[i] == 0 || m_oView.deadButtonY[i] == 0);
	}
}
