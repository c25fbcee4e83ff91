// Stand-in for the ad service's banner size, in density-independent pixels.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int m_iWidth;
	private final int m_iHeight;

	public AdSize(int width, int height)
	{
		m_iWidth = width;
		m_iHeight = height;
	}

	public int getWidth()
	{
		return m_iWidth;
	}

	public int getHeight()
	{
		return m_iHeight;
	}
}
