// Stand-in for the sign-in service's reason that a connection failed.
package com.google.android.gms.common;

public final class ConnectionResult
{
	public static final int NETWORK_ERROR = 7;

	public ConnectionResult(int statusCode)
	{
	}
}
