package com.js.pianobreaker2;
import android.util.Log;

/**
 * Drives a chord progression and a melody picked from per-key phrase tables. Each of the six chord
 * slots keeps its own position in m_nChord and m_nPraiseSize.
 */
public class DreamData {
	public SoundManager m_oSoundManager;
	
	private long  m_lPlayTime;
	public  int   m_nPraiseNum = 0;

	private int   m_nNowChord;
	public  int[] m_nPraiseSize = {0, 0, 0, 0, 0, 0};			// 칭송 음계 위치
	public  int[] m_nChord      = {0, 0, 0, 0, 0, 0};			// 화음 음계 위치
	public  int   m_nMelody_Prev;

	private int[][] m_nCmajSL  = null;			// C major 칭송 리스트
	private int[][] m_nCmajSP  = null;			// C major 랜덤 1
	private int[][] m_nCmajPP  = null;			// C major 랜덤 2
	
	private int[][] m_nAminSL  = null;			// A minor 칭송 리스트
	private int[][] m_nAminSP  = null;			// A minor 랜덤 1 
	private int[][] m_nAminPP  = null;			// A minor 랜덤 2
	
	private boolean[] m_bChordFlow = {false, false, false, false, false, false, false, false};	// 화음 흐름 여부
	
	public  int m_nChordRandom;

	private boolean m_bFirstPlay;

	/**
	 * Plays one C major melody sound for the chord slot aNowChord and advances that slot. Both
	 * counters at zero mean the slot needs a new phrase; otherwise the next sound of the current
	 * phrase plays.
	 */
	private void Cmaj_Play(int aNowChord)
	{
		int j;
		int nRandom;
		
		int nCmajPPAdd = 0;
		
		// Only the very first sound after construction lands here. It picks any of the 47 phrases
		// with equal chance and then sets m_bFirstPlay, so later zeroed slots use the weighted
		// branch below.
		if (m_bFirstPlay == false && (m_nChord[aNowChord] == 0) && (m_nPraiseSize[aNowChord] == 0))
		{
			m_nPraiseNum = (int)(Math.random() * 47);
				        	m_oSoundManager.playSound(m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
				        	Log.d("", "jstest130514 m_nCmajSL = " + m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
				        	// Keeps the last sound played, whichever branch played it.
				        	m_nMelody_Prev = m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
				        	m_nPraiseSize[aNowChord]++;
				        	m_nChord[aNowChord]++;

				        	m_bFirstPlay = true;

                    		return;
		}
		
		else if (m_nChord[aNowChord] == 0 && m_nPraiseSize[aNowChord] == 0)	// 화음의 음이 끝났을 때 다음 소절의 칭송 음계를 랜덤으로 선택함
		{
			// A random row of m_nCmajSP (0-24) gives 47 weights. The draw nRandom (0-46) is
			// matched against their running sum. With weights 0, 3, 5 and a draw of 4, the sum
			// goes 0, 3, 8, so phrase 2 is chosen. Because the test is <=, a draw of 0 picks
			// phrase 0 even when its weight is 0.
			m_nPraiseNum = (int)(Math.random() * 25);
			nRandom = (int)(Math.random() * 47);
			
			nCmajPPAdd = 0;
			
			m_nPraiseSize[aNowChord] = 0;
			
			// If the 47 weights sum to less than the draw, nothing plays. Both counters stay zero,
			// so the next call retries this branch with fresh draws.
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
        	// The finished phrase picks its successor. Its row in m_nCmajPP is read as weights
        	// against a draw of 0-99.
        	nRandom = (int)(Math.random() * 100);
			
			nCmajPPAdd = 0;
			
			// Reset before the lookup so the chosen phrase starts from its first sound.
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
        	// Mid-phrase: play the next sound and step on.
        	m_oSoundManager.playSound(m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
        	Log.d("", "jstest130514 m_nCmajSL = " + m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]]);
        	m_nMelody_Prev = m_nCmajSL[m_nPraiseNum][m_nPraiseSize[aNowChord]];
        	m_nPraiseSize[aNowChord]++;
        	m_nChord[aNowChord]++;
        }
	}
	
	/**
	 * Same rules as Cmaj_Play, using the A minor tables.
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
	 * Stamps the time and plays the next chord of the progression chosen by m_nChordRandom. Each
	 * call advances exactly one of eight steps.
	 */
	public void setChordFlow() {
		m_lPlayTime = System.currentTimeMillis();
		
		Log.d("", "jstest130513 beforeTextChanged m_DreamData setChordFlow m_nChordRandom = " + m_nChordRandom);
		
		// Any value outside 0-6 falls to the default progression.
		switch (m_nChordRandom) {
		case 0:
			ChordPlay(26, 28, 25, 28, 29, 26, 27, 30);
			break;
			
		case 1:
			ChordPlay(26, 30, 25, 28, 29, 26, 27, 30);
			break;
			
		case 2:
			ChordPlay(26, 27, 28, 29, 26, 25, 27, 30);
			break;
			
		case 3:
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
	
	private void ChordPlay(int aChord0, int aChord1, int aChord2, int aChord3, int aChord4, int aChord5, int aChord6, int aChord7)
	{
		Log.d("","jstest130513 beforeTextChanged m_DreamData ChordPlay aChord0 = " + aChord0);
		// The first step whose flag is still clear plays. After step 7, steps 0-6 are clear again,
		// so the next call restarts at step 0.
		if(!m_bChordFlow[0])
		{
			m_bChordFlow[7] = false;
			m_bChordFlow[0] = true;
			
			m_oSoundManager.playSound(aChord0);
			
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

	public void KeyInput() {
		Log.d("", "jstest130513 beforeTextChanged m_DreamData KeyInput ");
		
		// m_lPlayTime starts at 0, so the first key always starts a chord. After that, a new chord
		// comes only once 2700 ms have passed since the last one, while setPraise runs on every
		// key.
		if((System.currentTimeMillis() - m_lPlayTime) >= 2700) 
		{
			Log.d("", "jstest130513 beforeTextChanged m_DreamData (System.currentTimeMillis() - m_lPlayTime) =  " + (System.currentTimeMillis() - m_lPlayTime));

			setChordFlow();
		}
		
		setPraise();
	}

	/**
	 * Zeroes both counters of every slot except aNowChord, whose position is kept. Values outside
	 * 0-5 change nothing.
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
