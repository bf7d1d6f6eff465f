/*
 * Loops a background track and, on a timer, turns queued key presses into melody notes picked by a
 * weighted random walk over scale degrees. KeyInput only sets the volatile m_bQuantize flag. The
 * timer task runs on the Timer thread every 240 ms, reads the track position to find the current
 * 1920 ms chord segment and, if the flag is set, calls setPraise with that segment and clears it.
 * setPraise keeps the last degree in m_nPraiseNum and draws the next one from the minor weights
 * for segments up to 23 and the major weights after that.
 */
package com.js.pianobreaker2;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class TechnoData
{
	public Timer					timer;

	public MediaPlayer				m_oBgPlay;

	private Context					m_oContext;

	public static final int			PRAISE_SIZE		= 40;

	public static final double		CHORD_SIZE		= 1920.0;
	public static final double		QUANTIZE_SIZE	= 240.0;
	public int						m_nNowChord;

	public int						m_nPraiseNum;

	/**
	 * Maps scale degree 0-14 to semitone offsets of a major scale over two octaves; the offset is
	 * then used directly as a sound id.
	 */
	public int[]					m_nConvArr		= {0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21, 23, 24};

	public volatile boolean			m_bQuantize;
	public int[]					m_nMelody		= {R.raw.dly0, R.raw.dly1, R.raw.dly2, R.raw.dly3, R.raw.dly4, R.raw.dly5, R.raw.dly6, R.raw.dly7,
			R.raw.dly8, R.raw.dly9, R.raw.dly10, R.raw.dly11, R.raw.dly12, R.raw.dly13, R.raw.dly14, R.raw.dly15, R.raw.dly16, R.raw.dly17, R.raw.dly18,
			R.raw.dly19, R.raw.dly20, R.raw.dly21, R.raw.dly22, R.raw.dly23, R.raw.dly24, R.raw.dly25, R.raw.dly26, R.raw.dly27, R.raw.dly28, R.raw.dly29,
			R.raw.dly30, R.raw.dly31, R.raw.dly_1, R.raw.dly_2, R.raw.dly_3, R.raw.dly_4};
	public SoundManager				m_oSoundManager;


	/**
	 * Stays false until the first note, which is picked uniformly instead of from the weight
	 * tables.
	 */
	private boolean					m_bFirstPlay;

	public int[][]					m_nMajRef;
	public int[][]					m_nMinRef;




	public TechnoData(Context oContext, SoundManager aSoundManager)
	{
		this(oContext, aSoundManager, R.raw.techno, null);
	}

	/**
	 * Loops aBgSong and loads aMelody as sound ids 0-35; a null aMelody keeps the dly notes. Other
	 * themes pass their own track and notes here.
	 */
	protected TechnoData(Context oContext, SoundManager aSoundManager, int aBgSong, int[] aMelody)
	{
		// Weights for moving from one scale degree (row) to the next (column)
		m_nMajRef = new int[][] {
				{0, 25, 21, 17, 23, 7, 4, 3, 0, 0, 0, 0, 0, 0, 0},
				{20, 0, 31, 9, 23, 3, 2, 11, 1, 0, 0, 0, 0, 0, 0},
				{10, 22, 0, 27, 22, 3, 3, 10, 2, 1, 0, 0, 0, 0, 0},
				{8, 5, 25, 0, 30, 16, 1, 7, 2, 5, 1, 0, 0, 0, 0},
				{5, 2, 15, 16, 0, 15, 7, 18, 8, 10, 0, 4, 0, 0, 0},
				{2, 0, 3, 5, 27, 0, 24, 14, 2, 10, 2, 10, 1, 0, 0},
				{1, 2, 2, 1, 26, 15, 0, 38, 7, 3, 1, 2, 1, 1, 0},
				{0, 0, 15, 4, 16, 1, 15, 0, 17, 10, 3, 15, 1, 1, 2},
				{0, 1, 1, 2, 15, 1, 5, 25, 0, 28, 2, 15, 1, 1, 3},
				{0, 0, 0, 1, 12, 1, 0, 16, 20, 0, 20, 18, 1, 1, 10},
				{0, 0, 0, 1, 5, 1, 1, 15, 9, 28, 0, 30, 2, 1, 7},
				{0, 0, 0, 0, 1, 1, 0, 17, 10, 20, 18, 0, 18, 4, 11},
				{0, 0, 0, 0, 0, 1, 1, 16, 1, 10, 7, 28, 0, 25, 11},
				{0, 0, 0, 0, 0, 0, 1, 7, 5, 14, 0, 22, 22, 0, 29},
				{0, 0, 0, 0, 0, 0, 0, 5, 4, 22, 15, 22, 10, 22, 0}};



		m_nMinRef = new int[][] {
				{0, 40, 40, 5, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{30, 0, 40, 20, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{10, 16, 0, 5, 18, 30, 11, 10, 0, 0, 0, 0, 0, 0, 0},
				{5, 15, 45, 0, 10, 25, 0, 0, 0, 0, 0, 0, 0, 0, 0},
				{0, 0, 15, 0, 0, 75, 0, 0, 0, 10, 0, 0, 0, 0, 0},
				{0, 0, 20, 0, 10, 0, 25, 25, 0, 15, 0, 0, 5, 0, 0},
				{0, 0, 17, 0, 10, 24, 0, 24, 0, 18, 0, 0, 7, 0, 0},
				{0, 0, 13, 0, 0, 25, 18, 0, 17, 15, 5, 3, 4, 0, 0},
				{0, 0, 0, 0, 0, 0, 10, 27, 0, 28, 5, 20, 10, 0, 0},
				{0, 0, 0, 0, 0, 13, 13, 13, 13, 0, 8, 12, 20, 8, 0},
				{0, 0, 0, 0, 0, 0, 0, 30, 0, 35, 0, 15, 0, 0, 20},
				{0, 0, 0, 0, 0, 0, 0, 20, 0, 10, 20, 0, 45, 5, 0},
				{0, 0, 0, 0, 0, 0, 0, 8, 2, 38, 4, 13, 0, 24, 11},
				{0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 0, 10, 30, 0, 30},
				{0, 0, 0, 0, 0, 0, 0, 0, 0, 28, 4, 10, 32, 26, 0}};


		m_bQuantize = false;
		m_oContext = oContext;
		m_oSoundManager = aSoundManager;

		if (aMelody != null)
			m_nMelody = aMelody;

		TechnoBgPlay(aBgSong);

		m_oSoundManager.initSounds();

		// Each sound id equals its index in m_nMelody, so a replacement melody array needs at
		// least 36 entries.
		for (int ia = 0; ia < 36; ia++)
			m_oSoundManager.addSound(ia, m_nMelody[ia]);



		// Plays a queued key input at the next quantize step, based on the chord the background is in
		TimerTask myTask = new TimerTask()
		{

			@Override
			public void run()
			{

				for (int ik = 1; ik < PRAISE_SIZE; ik++)
				{
					if (m_oBgPlay != null)
					{
						// Finds the first segment boundary past the position: at 5000 ms the
						// checks against 1920 and 3840 fail and 5760 passes, so ik is 3. Past 39 *
						// 1920 = 74880 ms no ik matches, and the input stays queued.
						if (m_oBgPlay.getCurrentPosition() < CHORD_SIZE * ik)
						{
							if (m_bQuantize)
							{
								setPraise(ik);
								m_bQuantize = false;
							}
							break;
						}
					}

				}
			}

		};

		timer = new Timer();
		// The task first runs at once and then every 240 ms, so a queued press waits at most one
		// quantize step.
		timer.schedule(myTask, 0, (long) QUANTIZE_SIZE);

	}

	protected void setPraise(int aNowPraise)
	{
		if (m_bFirstPlay)
		{


			// Each weight row sums to 100, so a draw of 0-99 picks column ik with weight ik.
			int rand = (int) (Math.random() * 100);
			// Example: from degree 0 with rand 55, the minor row 0 sums run 0, 40, 80, so column 2
			// is picked and sound m_nConvArr[2] = 4 plays.
			if (aNowPraise <= 23)
			{
				int nAdd = 0;

				for (int ik = 0; ik < 15; ik++)
				{
					nAdd += m_nMinRef[m_nPraiseNum][ik];

					if (rand < nAdd)
					{
						m_nPraiseNum = ik;
						int toneHeight = m_nConvArr[m_nPraiseNum];

						m_oSoundManager.playSound(toneHeight);
						return;
					}
				}
			}


			else
			{

				int nAdd = 0;

				for (int ik = 0; ik < 15; ik++)
				{
					nAdd += m_nMajRef[m_nPraiseNum][ik];

					if (rand < nAdd)
					{
						m_nPraiseNum = ik;
						int toneHeight = m_nConvArr[m_nPraiseNum];
						// The major branch shifts every note up two; the highest id is 24 + 2 =
						// 26, which is inside the loaded range 0-35.
						m_oSoundManager.playSound(toneHeight + 2);
						return;
					}
				}

			}
		}
		else
		{
			// Picks a degree from 0 to 13 and plays it as a raw sound id, without the m_nConvArr
			// lookup.
			m_nPraiseNum = (int) (Math.random() * 14);
			m_oSoundManager.playSound(m_nPraiseNum);
			m_bFirstPlay = true;
		}
	}

	private void TechnoBgPlay(int aBgSong)
	{
		m_oBgPlay = MediaPlayer.create(m_oContext, aBgSong);

		m_oBgPlay.setLooping(true);
		m_oBgPlay.seekTo(0);
		m_oBgPlay.start();
	}

	public void KeyInput()
	{

		// Several presses made before the next timer step collapse into a single note.
		if (!m_bQuantize)
			m_bQuantize = true;

	}
}
