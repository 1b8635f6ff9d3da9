/*
 * Stand-in for the Chartboost ad SDK: it is not rebuilt, so it keeps no ad to close on back and
 * counts the interstitials shown.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static Chartboost sharedChartboost;
	public int interstitialsShown;

	public static Chartboost sharedChartboost() {
		if (sharedChartboost == null) {
			sharedChartboost = new Chartboost();
		}
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public boolean onBackPressed() {
		// Always false; real Chartboost reports closed ads.
		return false;
	}

	public void showInterstitial() {
		interstitialsShown++;
	}
}
