/*
 * Stand-in for the cocos2d-x engine's Java helper. The native engine is not rebuilt, so there is
 * nothing for it to set up.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	public static void init(Context context, Cocos2dxActivityGoogleGameActivity listener) {
	}
}
