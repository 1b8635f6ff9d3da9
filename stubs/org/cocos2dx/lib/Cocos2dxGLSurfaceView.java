/*
 * Stand-in for the cocos2d-x engine's GL view. It starts no GL thread and draws nothing; like the
 * engine's view it takes key focus, so key events reach it and its subclasses.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Ignores the renderer; cocos2d-x's view installs it.
	 */
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
	}
}
