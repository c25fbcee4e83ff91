// Stand-in for the ad service's banner: a box of the set size in one solid colour, so that
// showing and hiding it can be seen. It loads no ads and contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View
{
	private AdSize m_kAdSize;

	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	public void setAdSize(AdSize adSize)
	{
		m_kAdSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float fDensity = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(m_kAdSize.getWidth() * fDensity), Math.round(m_kAdSize.getHeight() * fDensity));
	}

	public void loadAd(AdRequest adRequest)
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}
