package com.js.pianobreaker2;

import android.content.Context;

/**
 * The sad love theme: TechnoData's loop and 240 ms note grid over its own track and notes.
 */
public class SadLoveData extends TechnoData
{
	public SadLoveData(Context oContext, SoundManager aSoundManager)
	{
		super(oContext, aSoundManager, R.raw.sadlove, new int[] {R.raw.soft0, R.raw.soft1, R.raw.soft2, R.raw.soft3, R.raw.soft4,
				R.raw.soft5, R.raw.soft6, R.raw.soft7, R.raw.soft8, R.raw.soft9, R.raw.soft10, R.raw.soft11, R.raw.soft12, R.raw.soft13,
				R.raw.soft14, R.raw.soft15, R.raw.soft16, R.raw.soft17, R.raw.soft18, R.raw.soft19, R.raw.soft20, R.raw.soft21,
				R.raw.soft22, R.raw.soft23, R.raw.soft24, R.raw.soft25, R.raw.soft26, R.raw.soft27, R.raw.soft28, R.raw.soft29,
				R.raw.soft30, R.raw.soft31, R.raw.soft_1, R.raw.soft_2, R.raw.soft_3, R.raw.soft_4});
	}
}
