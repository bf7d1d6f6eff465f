/*
 * Wraps a SoundPool that plays up to six streams at once and maps caller-chosen indices to loaded
 * sample ids. initSounds must run before addSound or any play call, because it creates the pool,
 * the map and the audio manager. Each play uses the current music stream volume for both channels.
 */
package com.js.pianobreaker2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	public SoundPool m_oSoundPool;
	private HashMap<Integer, Integer> m_oSoundPoolMap;
	private AudioManager m_oAudioManager;
	private Context m_oContext;

	public SoundManager(Context aContext) {
		m_oContext = aContext;
	}

	public void initSounds() {
		m_oSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		m_oSoundPoolMap = new HashMap<Integer, Integer>();
		m_oAudioManager = (AudioManager) m_oContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int Index, int SoundID) {
		// load returns the sample id, and reusing an index replaces its mapping.
		m_oSoundPoolMap.put(Index, m_oSoundPool.load(m_oContext, SoundID, 1));
	}

	public int playSound(int index) {
		int streamVolume = m_oAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		return m_oSoundPool.play(m_oSoundPoolMap.get(index),
				streamVolume, streamVolume, 1, 0, 1f);
	}

	public int playLoopedSound(int index) {
		int streamVolume = m_oAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// A loop count of -1 repeats until stopSound is given the returned stream id.
		return m_oSoundPool.play(m_oSoundPoolMap.get(index),
				streamVolume, streamVolume, 1, -1, 1f);
	}

	public void stopSound(int streamId) {
		m_oSoundPool.stop(streamId);
	}

}
