package com.js.pianobreaker2;
import android.util.Log;

/**
 * Picks and plays melody notes for the chord pads. Each chord keeps its own position in a phrase
 * table, and phrases are chained by weighted random choice. Gmaj_Play, Fmaj_Play, Emin_Play and
 * Dmin_Play are the same logic over different tables, so a change to one should be made to all
 * four.
 */
public class DreamData {

	public SoundManager m_oSoundManager;

	public int m_nPraiseNum;
	/**
	 * The SL tables are indexed [phrase][note] and hold sound ids for playSound. The first
	 * dimension must have at least 47 rows, because the first phrase is drawn from 0 to 46.
	 */
	private int m_nGmajSL[][];
	private int m_nFmajSL[][];
	private int m_nEminSL[][];
	private int m_nDminSL[][];

	/**
	 * The PP tables are indexed [phrase][next phrase]. They hold at least 47 weights per row,
	 * checked against a draw from 0 to 99 when a phrase ends.
	 */
	private int m_nGmajPP[][];
	private int m_nFmajPP[][];
	private int m_nEminPP[][];
	private int m_nDminPP[][];

	/**
	 * The SP tables are indexed [row][phrase]. They need at least 25 rows and 47 weights per row,
	 * checked against a draw from 0 to 46 when a chord starts.
	 */
	private int m_nGmajSP[][];
	private int m_nFmajSP[][];
	private int m_nEminSP[][];
	private int m_nDminSP[][];

	private boolean m_bFirstPlay;

	/**
	 * Per chord slot (0 to 5), this holds the index of the next note in the current phrase.
	 */
	public int[] m_nPraiseSize;
	/**
	 * Per chord slot, this counts the notes played. It is zero only before the slot's first note.
	 */
	public int[] m_nChord;

	private int m_nNowChord;

	/**
	 * This holds the sound id most recently passed to playSound.
	 */
	public int m_nMelody_Prev;

	// Plays the praise melody for the current chord (chord codes 25 to 30)
	public void setPraise() {
		Log.d("", "jstest130513 beforeTextChanged m_DreamData setPraise m_nNowChord = "
				+ this.m_nNowChord);
		// Chord codes 25 to 30 map to slots 0 to 5. Any other value plays nothing.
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
	 * Plays one note for the G major slot. A single m_nPraiseNum is shared by every chord, so
	 * changing chords continues from whatever phrase was last chosen.
	 */
	private void Gmaj_Play(int aNowChord) {
		if (this.m_bFirstPlay == false) {

			// Only the very first note of the session takes this path. It picks a phrase uniformly
			// and then sets m_bFirstPlay so later chord starts use the weighted SP tables.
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
				this.m_bFirstPlay = true;
				return;
			}

		} else if (this.m_nChord[aNowChord] == 0
				&& this.m_nPraiseSize[aNowChord] == 0) {

			// 새로운 코드
			this.m_nPraiseNum = (int) (Math.random() * 25);
			// The SP row is chosen at random. Then, from the cumulative weights in that row, the
			// first column whose running sum reaches mRandom2 becomes the phrase.
			int mRandom2 = (int) (Math.random() * 47);
			// Resetting here keeps the first note at index 0 of the chosen phrase.
			this.m_nPraiseSize[aNowChord] = 0;
			int mTemp_percent = 0;

			// pick the next phrase by the start weights
			for (int i = 0; i < 47; i++) {
				mTemp_percent += this.m_nGmajSP[this.m_nPraiseNum][i];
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
			return;
		}

		// Once the note index reaches the phrase length, a follow-up phrase is chosen instead of
		// reading past the row.
		if (this.m_nPraiseSize[aNowChord] >= this.m_nGmajSL[this.m_nPraiseNum].length) {
			// 끝냈다.

			int mRandom = (int) (Math.random() * 100);
			// Example: with weights 30, 50, 20 and a draw of 65, the running sums are 30 and then
			// 80. The draw is reached at column 1, so phrase 1 plays next.
			int mTemp_percent = 0;
			// This must be reset before the loop so the new phrase starts at its first note.
			this.m_nPraiseSize[aNowChord] = 0;
			// pick the following phrase by the percent weights
			for (int i = 0; i < 47; i++) {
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
			// Mid-phrase, this plays the next note in order.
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
	 * Same flow as Gmaj_Play, using the F major tables.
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
	 * Same flow as Gmaj_Play, using the E minor tables.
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
	 * Same flow as Gmaj_Play, using the D minor tables.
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

}
