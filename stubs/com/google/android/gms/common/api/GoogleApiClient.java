// Stand-in for the Google Play services sign-in client: connecting succeeds when the device's
// active network is connected, and fails with a network error otherwise. No account is asked.
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context m_kContext;
	private final ConnectionCallbacks m_kCallbacks;
	private final OnConnectionFailedListener m_kFailedListener;
	private boolean m_bConnected = false;

	GoogleApiClient(Context kContext, ConnectionCallbacks kCallbacks, OnConnectionFailedListener kFailedListener)
	{
		m_kContext = kContext;
		m_kCallbacks = kCallbacks;
		m_kFailedListener = kFailedListener;
	}

	/**
	 * The real client returns at once and connects in the background. This one calls back before
	 * returning, and success depends only on there being a connected active network.
	 */
	public void connect()
	{
		NetworkInfo kInfo = ((ConnectivityManager) m_kContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		m_bConnected = kInfo != null && kInfo.isConnected();
		if (m_bConnected)
			m_kCallbacks.onConnected(null);
		else
			m_kFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
	}

	public void disconnect()
	{
		m_bConnected = false;
	}

	public boolean isConnected()
	{
		return m_bConnected;
	}

	public static final class Builder
	{
		private final GoogleApiClient m_kClient;

		public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener)
		{
			m_kClient = new GoogleApiClient(context, connectedListener, connectionFailedListener);
		}

		public Builder addApi(Api<?> api)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return m_kClient;
		}
	}
}
