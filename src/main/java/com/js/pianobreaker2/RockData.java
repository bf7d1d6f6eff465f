/*
 * Supplies the rock track and its thirty-six note sounds to TechnoData, which does all the
 * playing; the class adds no state or behaviour of its own.
 */
package com.js.pianobreaker2;

import android.content.Context;

/**
 * The rock theme: TechnoData's loop and 240 ms note grid over its own track and notes.
 */
public class RockData extends TechnoData
{
	public RockData(Context oContext, SoundManager aSoundManager)
	{
		// Note ids run hard0 to hard31, then hard_1 to hard_4. ThemeTest.notes rebuilds this same
		// order by name to count which notes were played.
		super(oContext, aSoundManager, R.raw.rocksong, new int[] {R.raw.hard0, R.raw.hard1, R.raw.hard2, R.raw.hard3, R.raw.hard4,
				R.raw.hard5, R.raw.hard6, R.raw.hard7, R.raw.hard8, R.raw.hard9, R.raw.hard10, R.raw.hard11, R.raw.hard12, R.raw.hard13,
				R.raw.hard14, R.raw.hard15, R.raw.hard16, R.raw.hard17, R.raw.hard18, R.raw.hard19, R.raw.hard20, R.raw.hard21,
				R.raw.hard22, R.raw.hard23, R.raw.hard24, R.raw.hard25, R.raw.hard26, R.raw.hard27, R.raw.hard28, R.raw.hard29,
				R.raw.hard30, R.raw.hard31, R.raw.hard_1, R.raw.hard_2, R.raw.hard_3, R.raw.hard_4});
	}
}
