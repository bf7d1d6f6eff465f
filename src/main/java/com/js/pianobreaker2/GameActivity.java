package com.js.pianobreaker2;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The game's one Activity: shows the main layout and hands the screen size to MainView.
 */
public class GameActivity extends Activity
{
	private MainView m_oMainView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		m_oMainView = findViewById(R.id.main_view);
		DisplayMetrics oMetrics = getResources().getDisplayMetrics();
		m_oMainView.init(oMetrics.widthPixels, oMetrics.heightPixels, this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_oMainView.img_null();
	}
}
