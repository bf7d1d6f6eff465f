/*
 * Generates an accompaniment for key presses: each KeyInput call plays one melody note, and first
 * advances to the next chord of an eight-chord progression when at least 2700 ms have passed since
 * the last chord change. The constructor registers 31 sounds and builds, for six chords, 47 short
 * phrases of chord tones plus two shared weight tables. ChordPlay walks the progression with the
 * m_bChordFlow flags and stores the chord's sound id in m_nNowChord. setPraise maps that id to a
 * slot, clears every other slot with ChordInit and calls that slot's play method, which reads and
 * updates the shared m_nPraiseNum and the slot's own position.
 */
package com.js.pianobreaker2;
import android.content.Context;
import android.util.Log;

/**
 * Drives a chord progression and a melody picked from per-key phrase tables. Each of the six chord
 * slots keeps its own position in m_nChord and m_nPraiseSize, and phrases are chained by weighted
 * random choice. Gmaj_Play, Fmaj_Play, Emin_Play and Dmin_Play are the same logic over different
 * tables, so a change to one should be made to all four.
 */
public class DreamData {

	/**
	 * Every chord and melody note is played through this manager, by the ids the constructor
	 * registers.
	 */
	public SoundManager m_oSoundManager;
	
	/**
	 * Stamped by setChordFlow; it starts at 0, so the first KeyInput always finds 2700 ms elapsed
	 * and starts the progression.
	 */
	private long  m_lPlayTime;
	/**
	 * Index of the phrase being played, shared by all six slots; inside the SP branch it briefly
	 * holds a row number 0-24 before a phrase is chosen.
	 */
	public  int   m_nPraiseNum = 0;

	/**
	 * Sound id 25-30 of the chord last played by ChordPlay; it stays 0 until setChordFlow first
	 * runs, and setPraise plays nothing for 0.
	 */
	private int   m_nNowChord;
	/**
	 * Reaching the current phrase's length here makes the play method pick a new phrase by the PP
	 * weights.
	 */
	public  int[] m_nPraiseSize = {0, 0, 0, 0, 0, 0};			// 칭송 음계 위치
	/**
	 * The play methods only test this against zero, together with m_nPraiseSize, to tell a cleared
	 * slot from one in progress.
	 */
	public  int[] m_nChord      = {0, 0, 0, 0, 0, 0};			// 화음 음계 위치
	/**
	 * Sound id of the last melody note played; every branch that plays a note updates it.
	 */
	public  int   m_nMelody_Prev;

	private int[][] m_nCmajSL  = null;			// C major 칭송 리스트
	private int[][] m_nCmajSP  = null;			// C major 랜덤 1
	private int[][] m_nCmajPP  = null;			// C major 랜덤 2
	
	private int[][] m_nAminSL  = null;			// A minor 칭송 리스트
	private int[][] m_nAminSP  = null;			// A minor 랜덤 1 
	private int[][] m_nAminPP  = null;			// A minor 랜덤 2
	
	private boolean[] m_bChordFlow = {false, false, false, false, false, false, false, false};	// 화음 흐름 여부
	
	/**
	 * setChordFlow reads this on every call to choose which of its eight progressions to step
	 * through.
	 */
	public  int m_nChordRandom;

	/**
	 * Private and set true only after the very first melody note, so the unweighted 0-46 opening
	 * pick happens once per object.
	 */
	private boolean m_bFirstPlay;


	/**
	 * Filled from nSL in the constructor: row p is phrase p, each entry a melody sound id 0-19.
	 */
	private int m_nGmajSL[][];
	private int m_nFmajSL[][];
	private int m_nEminSL[][];
	private int m_nDminSL[][];

	/**
	 * Row is the phrase just finished, column the candidate next phrase; all six keys point at the
	 * same array.
	 */
	private int m_nGmajPP[][];
	private int m_nFmajPP[][];
	private int m_nEminPP[][];
	private int m_nDminPP[][];

	/**
	 * Row is a random number 0-24, column a phrase; used when a cleared slot starts anew, and
	 * shared by all six keys.
	 */
	private int m_nGmajSP[][];
	private int m_nFmajSP[][];
	private int m_nEminSP[][];
	private int m_nDminSP[][];

	/**
	 * Loads sound ids 0-24 (melody notes) and 25-30 (chords in setPraise's order), draws one of
	 * setChordFlow's eight progressions and builds the phrase tables.
	 */
	public DreamData(Context oContext, SoundManager aSoundManager)
	{
		m_oSoundManager = aSoundManager;
		m_oSoundManager.initSounds();

		// The array index becomes the sound id, so this order fixes the ids used elsewhere: the
		// phrase tables draw only on 0-19 and ChordPlay on 25-30.
		int[] nSound = {R.raw.pianohard0, R.raw.pianohard1, R.raw.pianohard2, R.raw.pianohard3, R.raw.pianohard4,
				R.raw.pianohard5, R.raw.pianohard6, R.raw.pianohard7, R.raw.pianohard8, R.raw.pianohard9,
				R.raw.pianohard10, R.raw.pianohard11, R.raw.pianohard12, R.raw.pianohard13, R.raw.pianohard14,
				R.raw.pianohard15, R.raw.pianohard16, R.raw.pianohard17, R.raw.pianohard18, R.raw.pianohard19,
				R.raw.pianohard1two, R.raw.pianohard2two, R.raw.pianohard3two, R.raw.pianohard4two, R.raw.pianohard5two,
				R.raw.bgchordamin, R.raw.bgchordcmaj, R.raw.bgchorddmin, R.raw.bgchordemin, R.raw.bgchordfmaj, R.raw.bgchordgmaj};
		for (int ia = 0; ia < nSound.length; ia++)
			m_oSoundManager.addSound(ia, nSound[ia]);

		// 0-6 pick a listed progression, 7 the default one.
		m_nChordRandom = (int)(Math.random() * 8);

		// Melody ids 0-19 are read as the white keys upward from C, so id % 7 is the scale degree
		// (0 C, 1 D, 2 E, 3 F, 4 G, 5 A, 6 B). Chord tones per slot: A minor, C major, D minor,
		// E minor, F major, G major.
		int[][] nTone = {{5, 0, 2}, {0, 2, 4}, {1, 3, 5}, {2, 4, 6}, {3, 5, 0}, {4, 6, 1}};
		// Indexed [slot][phrase][note]; slots follow the nTone order, which matches setPraise's
		// slot numbers. Inner arrays are sized per phrase below.
		int[][][] nSL = new int[6][47][];
		for (int c = 0; c < 6; c++)
		{
			// Collects, in rising order, each melody id 0-19 whose degree is a tone of this chord;
			// 20 entries is the most it could need.
			int[] nFit = new int[20];
			int nFitSize = 0;
			for (int id = 0; id < 20; id++)
			{
				// For C major (0, 2, 4) this keeps 0, 2, 4, 7, 9, 11, 14, 16, 18, so nFitSize is
				// 9; E minor and G major keep only 8 because the next match, 20, is out of range.
				if (id % 7 == nTone[c][0] || id % 7 == nTone[c][1] || id % 7 == nTone[c][2])
					nFit[nFitSize++] = id;
			}
			// Phrase p is a rising run of three or four chord tones starting at the p-th one.
			for (int p = 0; p < 47; p++)
			{
				// Even p gives three notes, odd p four. Indices wrap modulo nFitSize, so C major
				// phrase 8 is nFit[8], nFit[0], nFit[1] = 18, 0, 2, dropping back to the bottom
				// after the top note.
				nSL[c][p] = new int[3 + p % 2];
				for (int k = 0; k < nSL[c][p].length; k++)
					nSL[c][p][k] = nFit[(p + k) % nFitSize];
			}
		}

		// SP rows: weight 1 for each phrase, so the running sum reaches every draw 0-46. PP rows:
		// weights 3 for the first six phrases and 2 for the rest, summing to 100 for draws 0-99.
		int[][] nSP = new int[25][47];
		// SP has only 25 rows because the play methods choose an SP row with Math.random() * 25.
		int[][] nPP = new int[47][47];
		for (int i = 0; i < 47; i++)
		{
			for (int j = 0; j < 47; j++)
			{
				if (i < 25)
					nSP[i][j] = 1;
				// Six weights of 3 give 18 and 41 weights of 2 give 82, total 100. With the <=
				// test in the play methods, draws 0-3 pick phrase 0, 4-6 phrase 1, and draw 99
				// lands on phrase 46, so every draw 0-99 finds a phrase.
				nPP[i][j] = (j < 6) ? 3 : 2;
			}
		}

		// Slot order must match setPraise and ChordInit: 0 A minor, 1 C major, 2 D minor, 3 E
		// minor, 4 F major, 5 G major.
		m_nAminSL = nSL[0];
		m_nCmajSL = nSL[1];
		m_nDminSL = nSL[2];
		m_nEminSL = nSL[3];
		m_nFmajSL = nSL[4];
		m_nGmajSL = nSL[5];
		// All six keys alias one SP array and one PP array, so changing a weight for one key
		// changes it for every key.
		m_nAminSP = m_nCmajSP = m_nDminSP = m_nEminSP = m_nFmajSP = m_nGmajSP = nSP;
		m_nAminPP = m_nCmajPP = m_nDminPP = m_nEminPP = m_nFmajPP = m_nGmajPP = nPP;
	}

	// Plays the praise melody for the current chord (chord codes 25 to 30)
	public void setPraise() {
		Log.d("", "jstest130513 beforeTextChanged m_DreamData setPraise m_nNowChord = "
				+ this.m_nNowChord);
		// Chord ids 25-30 map to slots 0-5. ChordInit runs before the play call, so the current
		// slot keeps its counters and continues its phrase on repeated keys, while every other
		// slot starts fresh when its chord next sounds. Any other value, including the initial 0,
		// plays nothing.
		switch (this.m_nNowChord) {
		case 25:
			this.ChordInit(0);
			this.Amin_Play(0);
			break;
		case 26:
			this.ChordInit(1);
			this.Cmaj_Play(1);
			break;
		case 27:
			this.ChordInit(2);
			this.Dmin_Play(2);
			break;
		case 28:
			this.ChordInit(3);
			this.Emin_Play(3);
			break;
		case 29:
			this.ChordInit(4);
			this.Fmaj_Play(4);
			break;
		case 30:
			this.ChordInit(5);
			this.Gmaj_Play(5);
			break;
		}

	}

	/**
	 * Plays one G major note per call, choosing among four cases in order: the first note since
	 * construction picks any of the 47 phrases; a slot with both counters zero picks through the
	 * SP weights; a finished phrase picks its successor through the PP weights; otherwise the next
	 * note of the current phrase plays. Each case leaves m_nPraiseSize just past the note it
	 * played.
	 */
	private void Gmaj_Play(int aNowChord) {
		// Before the first note this branch returns only when the slot's counters are zero;
		// otherwise control falls through to the phrase-length check below.
		if (this.m_bFirstPlay == false) {

			if (this.m_nChord[aNowChord] == 0
					&& this.m_nPraiseSize[aNowChord] == 0) {
				// 입문시작
				this.m_nPraiseNum = (int) (Math.random() * 47);
				this.m_oSoundManager.playSound(this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				this.m_nMelody_Prev = this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
				Log.d("",
						"jstest130514 m_nGmajSL = "
								+ this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				this.m_nPraiseSize[aNowChord] += 1;
				this.m_nChord[aNowChord] += 1;
				// From now on a cleared slot takes the SP branch instead of this one.
				this.m_bFirstPlay = true;
				return;
			}

		} else if (this.m_nChord[aNowChord] == 0
				&& this.m_nPraiseSize[aNowChord] == 0) {

			// 새로운 코드
			this.m_nPraiseNum = (int) (Math.random() * 25);
			// m_nPraiseNum holds a random SP row 0-24, and this draw 0-46 is compared with a
			// running sum of that row. With all weights 1, draw 0 or 1 selects phrase 0 and draw 5
			// selects phrase 4; m_nPraiseNum is then overwritten with the chosen phrase.
			int mRandom2 = (int) (Math.random() * 47);
			// Reset before the loop so the chosen phrase starts at its first note.
			this.m_nPraiseSize[aNowChord] = 0;
			int mTemp_percent = 0;

			// pick the next phrase by the start weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nGmajSP[this.m_nPraiseNum][i];
				// Using <= lets a draw equal to the running sum stop at this phrase.
				if (mRandom2 <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nGmajSL = "
									+ this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;

					break;

				}
			}
			// Returning keeps the phrase-length check below from also running in this call.
			return;
		}

		// Phrases are 3 or 4 notes, so this fires on the call after the last note; m_nPraiseNum is
		// still the finished phrase and selects the PP row.
		if (this.m_nPraiseSize[aNowChord] >= this.m_nGmajSL[this.m_nPraiseNum].length) {
			// 끝냈다.

			int mRandom = (int) (Math.random() * 100);
			int mTemp_percent = 0;
			// Reset before picking so the new phrase plays its first note in this same call.
			this.m_nPraiseSize[aNowChord] = 0;
			// pick the following phrase by the percent weights
			for (int i = 0; i < 47; i++) {
				// PP rows sum to 100, so the draw 0-99 always finds a phrase by i = 46.
				mTemp_percent += this.m_nGmajPP[this.m_nPraiseNum][i];
				if (mRandom <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nGmajSL = "
									+ this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;
					break;
				}
			}
		} else {
			// Plain step: play the note at this slot's position in the current phrase and advance.
			this.m_oSoundManager.playSound(this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			Log.d("",
					"jstest130514 m_nGmajSL = "
							+ this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			this.m_nMelody_Prev = this.m_nGmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
			this.m_nPraiseSize[aNowChord] += 1;
			this.m_nChord[aNowChord] += 1;
		}
	}

	/**
	 * F major is slot 4; its chord tones give melody ids 0, 3, 5, 7, 10, 12, 14, 17, 19.
	 */
	private void Fmaj_Play(int aNowChord) {
		if (this.m_bFirstPlay == false) {

			if (this.m_nChord[aNowChord] == 0
					&& this.m_nPraiseSize[aNowChord] == 0) {
				// 입문시작
				this.m_nPraiseNum = (int) (Math.random() * 47);
				this.m_oSoundManager.playSound(this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				Log.d("",
						"jstest130514 m_nFmajSL = "
								+ this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				this.m_nMelody_Prev = this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
				this.m_nPraiseSize[aNowChord] += 1;
				this.m_nChord[aNowChord] += 1;
				this.m_bFirstPlay = true;
				return;
			}

		} else if (this.m_nChord[aNowChord] == 0
				&& this.m_nPraiseSize[aNowChord] == 0) {

			// 새로운 코드
			this.m_nPraiseNum = (int) (Math.random() * 25);
			int mRandom2 = (int) (Math.random() * 47);
			// Only this slot's position is reset; the other slots keep whatever ChordInit left
			// them.
			this.m_nPraiseSize[aNowChord] = 0;
			int mTemp_percent = 0;

			// pick the next phrase by the start weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nFmajSP[this.m_nPraiseNum][i];
				if (mRandom2 <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nFmajSL = "
									+ this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;

					break;

				}
			}
			return;
		}

		if (this.m_nPraiseSize[aNowChord] >= this.m_nFmajSL[this.m_nPraiseNum].length) {
			// 끝냈다.

			int mRandom = (int) (Math.random() * 100);
			int mTemp_percent = 0;
			// The finished phrase is still in m_nPraiseNum here and chooses the PP row before
			// being replaced.
			this.m_nPraiseSize[aNowChord] = 0;
			// pick the following phrase by the percent weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nFmajPP[this.m_nPraiseNum][i];
				if (mRandom <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nFmajSL = "
									+ this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;
					break;
				}
			}
		} else {
			this.m_oSoundManager.playSound(this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			Log.d("",
					"jstest130514 m_nFmajSL = "
							+ this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			this.m_nMelody_Prev = this.m_nFmajSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
			this.m_nPraiseSize[aNowChord] += 1;
			this.m_nChord[aNowChord] += 1;
		}
	}

	/**
	 * E minor keeps only eight ids (2, 4, 6, 9, 11, 13, 16, 18), so phrase p and phrase p + 16
	 * hold the same notes, since both have the same length and start index.
	 */
	private void Emin_Play(int aNowChord) {
		if (this.m_bFirstPlay == false) {

			if (this.m_nChord[aNowChord] == 0
					&& this.m_nPraiseSize[aNowChord] == 0) {
				// 입문시작
				this.m_nPraiseNum = (int) (Math.random() * 47);
				this.m_oSoundManager.playSound(this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				Log.d("",
						"jstest130514 m_nEminSL = "
								+ this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				this.m_nMelody_Prev = this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
				this.m_nPraiseSize[aNowChord] += 1;
				this.m_nChord[aNowChord] += 1;
				this.m_bFirstPlay = true;
				return;
			}

		} else if (this.m_nChord[aNowChord] == 0
				&& this.m_nPraiseSize[aNowChord] == 0) {

			// 새로운 코드
			this.m_nPraiseNum = (int) (Math.random() * 25);
			// Draw 0-46 against a running sum of SP weights, as in Gmaj_Play.
			int mRandom2 = (int) (Math.random() * 47);
			this.m_nPraiseSize[aNowChord] = 0;
			int mTemp_percent = 0;

			// pick the next phrase by the start weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nEminSP[this.m_nPraiseNum][i];
				if (mRandom2 <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nEminSL = "
									+ this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;

					break;

				}
			}
			return;
		}

		if (this.m_nPraiseSize[aNowChord] >= this.m_nEminSL[this.m_nPraiseNum].length) {
			// 끝냈다.

			int mRandom = (int) (Math.random() * 100);
			int mTemp_percent = 0;
			// Reset before the PP pick so the new phrase starts at index 0.
			this.m_nPraiseSize[aNowChord] = 0;
			// pick the following phrase by the percent weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nEminPP[this.m_nPraiseNum][i];
				if (mRandom <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nEminSL = "
									+ this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;
					break;
				}
			}
		} else {
			this.m_oSoundManager.playSound(this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			Log.d("",
					"jstest130514 m_nEminSL = "
							+ this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			this.m_nMelody_Prev = this.m_nEminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
			this.m_nPraiseSize[aNowChord] += 1;
			this.m_nChord[aNowChord] += 1;
		}
	}

	/**
	 * D minor keeps nine ids (1, 3, 5, 8, 10, 12, 15, 17, 19), so phrase p and phrase p + 18 hold
	 * the same notes.
	 */
	private void Dmin_Play(int aNowChord) {
		if (this.m_bFirstPlay == false) {

			if (this.m_nChord[aNowChord] == 0
					&& this.m_nPraiseSize[aNowChord] == 0) {
				// 입문시작
				this.m_nPraiseNum = (int) (Math.random() * 47);
				this.m_oSoundManager.playSound(this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				Log.d("",
						"jstest130514 m_nDminSL = "
								+ this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
				this.m_nMelody_Prev = this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
				this.m_nPraiseSize[aNowChord] += 1;
				this.m_nChord[aNowChord] += 1;
				this.m_bFirstPlay = true;
				return;
			}

		} else if (this.m_nChord[aNowChord] == 0
				&& this.m_nPraiseSize[aNowChord] == 0) {

			// 새로운 코드
			this.m_nPraiseNum = (int) (Math.random() * 25);
			int mRandom2 = (int) (Math.random() * 47);
			this.m_nPraiseSize[aNowChord] = 0;
			int mTemp_percent = 0;

			// pick the next phrase by the start weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nDminSP[this.m_nPraiseNum][i];
				if (mRandom2 <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nDminSL = "
									+ this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;

					break;

				}
			}
			return;
		}

		// m_nDminSL rows are 3 or 4 long, so a position of 3 or 4 means the phrase is done.
		if (this.m_nPraiseSize[aNowChord] >= this.m_nDminSL[this.m_nPraiseNum].length) {
			// 끝냈다.

			int mRandom = (int) (Math.random() * 100);
			int mTemp_percent = 0;
			this.m_nPraiseSize[aNowChord] = 0;
			// pick the following phrase by the percent weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nDminPP[this.m_nPraiseNum][i];
				if (mRandom <= mTemp_percent) {
					this.m_nPraiseNum = i;
					this.m_oSoundManager.playSound(this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					Log.d("",
							"jstest130514 m_nDminSL = "
									+ this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
					this.m_nMelody_Prev = this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
					this.m_nPraiseSize[aNowChord] += 1;
					this.m_nChord[aNowChord] += 1;
					break;
				}
			}
		} else {
			this.m_oSoundManager.playSound(this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			Log.d("",
					"jstest130514 m_nDminSL = "
							+ this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]]);
			this.m_nMelody_Prev = this.m_nDminSL[this.m_nPraiseNum][this.m_nPraiseSize[aNowChord]];
			this.m_nPraiseSize[aNowChord] += 1;
			this.m_nChord[aNowChord] += 1;
		}
	}

	/**
	 * Same four cases as Gmaj_Play as one if/else-if chain: the first branch needs m_bFirstPlay
	 * false and both counters zero, so the second catches zero counters once m_bFirstPlay is true,
	 * and the result matches the nested form.
	 */
	private void Cmaj_Play(int aNowChord)
	{
		int j;
		int nRandom;
		
		int nCmajPPAdd = 0;
		
		if (m_bFirstPlay == false && (m_nChord[aNowChord] == 0) && (m_nPraiseSize[aNowChord] == 0))
		{
			m_nPraiseNum = (int)(Math.random() * 47);
				        	m_oSoundManager.playSound(m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
				        	Log.d("", "jstest130514 m_nCmajSL = " + m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
				        	m_nMelody_Prev = m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
				        	m_nPraiseSize[aNowChord]++;
				        	m_nChord[aNowChord]++;

				        	m_bFirstPlay = true;

                    		return;
		}
		
		else if (m_nChord[aNowChord] == 0 && m_nPraiseSize[aNowChord] == 0)	// 화음의 음이 끝났을 때 다음 소절의 칭송 음계를 랜덤으로 선택함
		{
			// Random SP row 0-24; after the loop m_nPraiseNum holds the chosen phrase index
			// instead.
			m_nPraiseNum = (int)(Math.random() * 25);
			nRandom = (int)(Math.random() * 47);
			
			nCmajPPAdd = 0;
			
			m_nPraiseSize[aNowChord] = 0;
			
			for(j = 0; j < 47; j++)
			{
				nCmajPPAdd += m_nCmajSP[m_nPraiseNum][j];
				
				if (nRandom <= nCmajPPAdd)
				{
					m_nPraiseNum = j;
					
		        	m_oSoundManager.playSound(m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	Log.d("", "jstest130514 m_nCmajSL = " + m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	m_nMelody_Prev = m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
		        	m_nPraiseSize[aNowChord]++;
		        	m_nChord[aNowChord]++;

                    break;
				}
			}
		}
		
        else if (m_nPraiseSize[aNowChord] >= m_nCmajSL[m_nPraiseNum].length)	// 칭송음계의 음이 끝났을 때 다음 칭송 음계를 랜덤으로 선택함
        {
        	// Draw 0-99 against the PP row of the phrase just finished; since rows sum to 100, the
        	// loop always plays a note.
        	nRandom = (int)(Math.random() * 100);
			
			nCmajPPAdd = 0;
			
			m_nPraiseSize[aNowChord] = 0;			
			
			for(j = 0; j < 47; j++)
			{
				nCmajPPAdd += m_nCmajPP[m_nPraiseNum][j];
				
				if (nRandom <= nCmajPPAdd)
				{
					m_nPraiseNum = j;
					
		        	m_oSoundManager.playSound(m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	Log.d("", "jstest130514 m_nCmajSL = " + m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	m_nMelody_Prev = m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
		        	m_nPraiseSize[aNowChord]++;
		        	m_nChord[aNowChord]++;
		        	
                    break;
				}
			}
        }
        
        else
        {
        	// Neither a cleared slot nor a finished phrase, so the next note of the current phrase
        	// plays.
        	m_oSoundManager.playSound(m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
        	Log.d("", "jstest130514 m_nCmajSL = " + m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
        	m_nMelody_Prev = m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
        	m_nPraiseSize[aNowChord]++;
        	m_nChord[aNowChord]++;
        }
	}
	
	/**
	 * A minor is slot 0; its chord tones give melody ids 0, 2, 5, 7, 9, 12, 14, 16, 19.
	 */
	private void Amin_Play(int aNowChord)
	{
		int j;
		int nRandom;
		
		int nAminPPAdd = 0;
		
		if (m_bFirstPlay == false && (m_nChord[aNowChord] == 0) && (m_nPraiseSize[aNowChord] == 0))
		{
			m_nPraiseNum = (int)(Math.random() * 47);
				        	m_oSoundManager.playSound(m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
				        	Log.d("", "jstest130514 m_nAminSL = " + m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
				        	m_nMelody_Prev = m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
				        	m_nPraiseSize[aNowChord]++;
				        	m_nChord[aNowChord]++;

				        	m_bFirstPlay = true;

                    		return;
		}
		
		else if (m_nChord[aNowChord] == 0 && m_nPraiseSize[aNowChord] == 0)	// 화음의 음이 끝났을 때 다음 소절의 칭송 음계를 랜덤으로 선택함
		{
			// The SP row is chosen at random rather than from the previous phrase, so a new chord
			// does not depend on what played before.
			m_nPraiseNum = (int)(Math.random() * 25);
			nRandom = (int)(Math.random() * 47);
			
			nAminPPAdd = 0;
			
			m_nPraiseSize[aNowChord] = 0;
			
			for(j = 0; j < 47; j++)
			{
				nAminPPAdd += m_nAminSP[m_nPraiseNum][j];
				
				if (nRandom <= nAminPPAdd)
				{
					m_nPraiseNum = j;
					
		        	m_oSoundManager.playSound(m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	Log.d("", "jstest130514 m_nAminSL = " + m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	m_nMelody_Prev = m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
		        	m_nPraiseSize[aNowChord]++;
		        	m_nChord[aNowChord]++;

                    break;
				}
			}
		}
		
        else if (m_nPraiseSize[aNowChord] >= m_nAminSL[m_nPraiseNum].length)	// 칭송음계의 음이 끝났을 때 다음 칭송 음계를 랜덤으로 선택함
        {
			// Unlike the SP branch, the PP row comes from the phrase just finished, so successors
			// depend on it.
			nRandom = (int)(Math.random() * 100);
			
			nAminPPAdd = 0;
			
			m_nPraiseSize[aNowChord] = 0;			
			
			for(j = 0; j < 47; j++)
			{
				nAminPPAdd += m_nAminPP[m_nPraiseNum][j];
				
				if (nRandom <= nAminPPAdd)
				{
					m_nPraiseNum = j;
					
		        	m_oSoundManager.playSound(m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	Log.d("", "jstest130514 m_nAminSL = " + m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
		        	m_nMelody_Prev = m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
		        	m_nPraiseSize[aNowChord]++;
		        	m_nChord[aNowChord]++;
		        	
                    break;
				}
			}
        }
        
        else
        {
        	m_oSoundManager.playSound(m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
        	Log.d("", "jstest130514 m_nAminSL = " + m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
        	m_nMelody_Prev = m_nAminSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
        	m_nPraiseSize[aNowChord]++;
        	m_nChord[aNowChord]++;
        }
	}
	
	/**
	 * Advances the progression by one chord. m_lPlayTime is stamped first, so KeyInput waits
	 * another 2700 ms before calling this again. m_nChordRandom 0-6 pick the listed progressions
	 * and any other value the default; every call plays one chord id from 25-30.
	 */
	public void setChordFlow() {
		m_lPlayTime = System.currentTimeMillis();
		
		Log.d("", "jstest130513 beforeTextChanged m_DreamData setChordFlow m_nChordRandom = " + m_nChordRandom);
		
		switch (m_nChordRandom) {
		case 0:
			// Arguments are chord sound ids in play order; ChordPlay plays only the one at the
			// current step.
			ChordPlay(26, 28, 25, 28, 29, 26, 27, 30);
			break;
			
		case 1:
			ChordPlay(26, 30, 25, 28, 29, 26, 27, 30);
			break;
			
		case 2:
			ChordPlay(26, 27, 28, 29, 26, 25, 27, 30);
			break;
			
		case 3:
			// The only progression that starts on 29 and ends on 25; all the others run from 26 to
			// 30.
			ChordPlay(29, 30, 26, 25, 29, 30, 26, 25);
			break;
			
		case 4:
			ChordPlay(26, 25, 27, 30, 26, 25, 27, 30);
			break;
			
		case 5:
			ChordPlay(26, 30, 29, 26, 29, 26, 27, 30);
			break;
			
		case 6:
			ChordPlay(26, 30, 25, 29, 30, 25, 27, 30);
			break;

		default:
			ChordPlay(26, 25, 28, 30, 29, 26, 27, 30);
			break;
		}
	}
	
	/**
	 * Steps through the eight arguments, one per call, using m_bChordFlow as a cursor: the first
	 * false flag picks the chord. From all false, calls 1-8 set flags 0-7 in turn; call 8 also
	 * clears flags 0-6, leaving only flag 7 set; call 9 finds flag 0 false, plays aChord0 and
	 * clears flag 7, so the cycle repeats every eight calls.
	 */
	private void ChordPlay(int aChord0, int aChord1, int aChord2, int aChord3, int aChord4, int aChord5, int aChord6, int aChord7)
	{
		Log.d("","jstest130513 beforeTextChanged m_DreamData ChordPlay aChord0 = " + aChord0);
		if(!m_bChordFlow[0])
		{
			// Flag 7 is left set by the last step and cleared only here, when the cycle restarts.
			m_bChordFlow[7] = false;
			m_bChordFlow[0] = true;
			
			m_oSoundManager.playSound(aChord0);
			
			// setPraise reads this to pick the melody slot.
			m_nNowChord = aChord0;
		}
		
		else if(!m_bChordFlow[1])
		{
			m_bChordFlow[1] = true;
			
			m_oSoundManager.playSound(aChord1);
			
			m_nNowChord = aChord1;
		}
		
		else if(!m_bChordFlow[2])
		{
			m_bChordFlow[2] = true;
			
			m_oSoundManager.playSound(aChord2);
			
			m_nNowChord = aChord2;
		}

		else if(!m_bChordFlow[3])
		{
			m_bChordFlow[3] = true;
			
			m_oSoundManager.playSound(aChord3);
			
			m_nNowChord = aChord3;
		}

		else if(!m_bChordFlow[4])
		{
			m_bChordFlow[4] = true;
			
			m_oSoundManager.playSound(aChord4);
			
			m_nNowChord = aChord4;
		}

		else if(!m_bChordFlow[5])
		{
			m_bChordFlow[5] = true;
			
			m_oSoundManager.playSound(aChord5);
			
			m_nNowChord = aChord5;
		}

		else if(!m_bChordFlow[6])
		{
			m_bChordFlow[6] = true;
			
			m_oSoundManager.playSound(aChord6);
			
			m_nNowChord = aChord6;
		}

		else if(!m_bChordFlow[7])
		{
			m_bChordFlow[7] = true;
			
			m_oSoundManager.playSound(aChord7);
			
			m_nNowChord = aChord7;
			
			// 마지막 화음 이후 흐름을 처음부터 다시 시작 (7번은 0번 재생 시 해제됨)
			for(int i = 0; i < 7; i++)
			{
				m_bChordFlow[i] = false;
			}
		}
	}

	/**
	 * Per key press: the chord advances only when the key arrives at least 2700 ms after the last
	 * chord change, and then one melody note plays over the chord that is now current.
	 */
	public void KeyInput() {
		Log.d("", "jstest130513 beforeTextChanged m_DreamData KeyInput ");
		
		// Because m_lPlayTime starts at 0, the first key always advances to the first chord;
		// otherwise m_nNowChord would still be 0 and setPraise would play nothing.
		if((System.currentTimeMillis() - m_lPlayTime) >= 2700) 
		{
			Log.d("", "jstest130513 beforeTextChanged m_DreamData (System.currentTimeMillis() - m_lPlayTime) =  " + (System.currentTimeMillis() - m_lPlayTime));

			setChordFlow();
		}
		
		// Runs after any chord change so the note is taken from the new chord's slot.
		setPraise();
	}

	/**
	 * Zeroes both counters of every slot except aNowChord. Example: while C major (slot 1) plays,
	 * slots 0 and 2-5 are cleared; when the chord moves to A minor, slot 0 takes the SP branch and
	 * starts a new phrase, and ChordInit(0) then clears slot 1. A value outside 0-5 clears
	 * nothing.
	 */
	private void ChordInit(int aNowChord) {
		switch (aNowChord) {
		case 0:
			m_nChord[1] = 0;
			m_nPraiseSize[1] = 0;
			m_nChord[2] = 0;
			m_nPraiseSize[2] = 0;
			m_nChord[3] = 0;
			m_nPraiseSize[3] = 0;
			m_nChord[4] = 0;
			m_nPraiseSize[4] = 0;
			m_nChord[5] = 0;
			m_nPraiseSize[5] = 0;
			break;

		case 1:
			m_nChord[0] = 0;
			m_nPraiseSize[0] = 0;
			m_nChord[2] = 0;
			m_nPraiseSize[2] = 0;
			m_nChord[3] = 0;
			m_nPraiseSize[3] = 0;
			m_nChord[4] = 0;
			m_nPraiseSize[4] = 0;
			m_nChord[5] = 0;
			m_nPraiseSize[5] = 0;
			break;

		case 2:
			m_nChord[0] = 0;
			m_nPraiseSize[0] = 0;
			m_nChord[1] = 0;
			m_nPraiseSize[1] = 0;
			m_nChord[3] = 0;
			m_nPraiseSize[3] = 0;
			m_nChord[4] = 0;
			m_nPraiseSize[4] = 0;
			m_nChord[5] = 0;
			m_nPraiseSize[5] = 0;
			break;

		case 3:
			m_nChord[0] = 0;
			m_nPraiseSize[0] = 0;
			m_nChord[1] = 0;
			m_nPraiseSize[1] = 0;
			m_nChord[2] = 0;
			m_nPraiseSize[2] = 0;
			m_nChord[4] = 0;
			m_nPraiseSize[4] = 0;
			m_nChord[5] = 0;
			m_nPraiseSize[5] = 0;
			break;

		case 4:
			m_nChord[0] = 0;
			m_nPraiseSize[0] = 0;
			m_nChord[1] = 0;
			m_nPraiseSize[1] = 0;
			m_nChord[2] = 0;
			m_nPraiseSize[2] = 0;
			m_nChord[3] = 0;
			m_nPraiseSize[3] = 0;
			m_nChord[5] = 0;
			m_nPraiseSize[5] = 0;
			break;

		case 5:
			m_nChord[0] = 0;
			m_nPraiseSize[0] = 0;
			m_nChord[1] = 0;
			m_nPraiseSize[1] = 0;
			m_nChord[2] = 0;
			m_nPraiseSize[2] = 0;
			m_nChord[3] = 0;
			m_nPraiseSize[3] = 0;
			m_nChord[4] = 0;
			m_nPraiseSize[4] = 0;
			break;
			
		default:
			break;
		}
	}
}
