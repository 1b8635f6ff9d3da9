/*
 * Game surface view that intercepts the Back key to show the exit dialog and consumes the event;
 * every other key goes to the Cocos2d-x view's default handling.
 */
package com.g1.grumpypanda;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cs.lib.MyLoveWar;

public class MyLoveWarView extends Cocos2dxGLSurfaceView {
	public MyLoveWarView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			MyLoveWar.ShowExitGameDialog();
			return true;
		}
		return super.onKeyDown(pKeyCode, pKeyEvent);
	}
}
