// Stand-in for the Unity engine's player view: an empty view; messages to the game's scripts are
// logged under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public UnityPlayer(Context context)
	{
		super(context);
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void quit()
	{
	}

	public static void UnitySendMessage(String strObject, String strMethod, String strArg)
	{
		Log.i("Unity", strObject + " " + strMethod + " " + strArg);
	}
}
