/*
 * Stand-in for AdMob's banner size: a smart banner is as wide as its parent and 50 dp high.
 */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Always 50 dp; AdMob's smart banner height varies with screen height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
