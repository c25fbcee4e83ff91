package com.gk1.naver.bubble_gum;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

// Gives the game's activity a GameHelper; sign-in starts only when the game asks.
public abstract class BaseGameActivity extends UnityPlayerActivity implements GameHelper.GameHelperListener
{
	protected GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mHelper = new GameHelper(this);
		mHelper.setup(this);
	}

	protected GoogleApiClient getApiClient()
	{
		return mHelper.getApiClient();
	}

	protected boolean isSignedIn()
	{
		return mHelper.isSignedIn();
	}
}
