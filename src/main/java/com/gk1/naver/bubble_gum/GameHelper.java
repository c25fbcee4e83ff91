/*
 * Wraps one games-service client for an activity and passes its connection outcome on to a
 * listener. setup must run before the sign-in methods, because the client and the listener start
 * as null. setup builds the client with this object as both the connect callback and the failure
 * callback, so onConnected and onConnectionFailed forward straight to the listener given there.
 * Sign-in starts only through beginUserInitiatedSignIn. signOut only disconnects the client and
 * makes no listener call here.
 */
package com.gk1.naver.bubble_gum;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

// Signs the player in to the games service and tells a listener how it went.
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInSucceeded();

		void onSignInFailed();
	}

	private final Context m_kContext;
	private GoogleApiClient m_kApiClient = null;
	private GameHelperListener m_kListener = null;

	public GameHelper(Context kContext)
	{
		m_kContext = kContext;
	}

	// 게임 서비스 클라이언트를 만든다.
	public void setup(GameHelperListener kListener)
	{
		m_kListener = kListener;
		m_kApiClient = new GoogleApiClient.Builder(m_kContext, this, this).addApi(Games.API).build();
	}

	public GoogleApiClient getApiClient()
	{
		return m_kApiClient;
	}

	public boolean isSignedIn()
	{
		return m_kApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn()
	{
		// When the client is already connected, success is reported at once instead of connecting
		// again.
		if ( m_kApiClient.isConnected() )
			m_kListener.onSignInSucceeded();
		else
			m_kApiClient.connect();
	}

	public void signOut()
	{
		m_kApiClient.disconnect();
	}

	// 네트워크가 연결되어 있는지 확인한다.
	public boolean isOnline()
	{
		NetworkInfo kInfo = ((ConnectivityManager) m_kContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline here.
		return kInfo != null && kInfo.isConnected();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		m_kListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		m_kListener.onSignInFailed();
	}
}
