/*
 * Stand-in for AdMob's banner view: AdMob is not rebuilt, so it shows a plain coloured strip of
 * its size and counts the ads requested; pause() and resume() set whether it is paused.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	public int adsRequested;
	public boolean paused;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF1565C0);
	}

	public void setAdSize(AdSize adSize) {
		setMinimumHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		// Only counts; AdMob fetches an ad here.
		adsRequested++;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
