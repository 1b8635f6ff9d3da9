/*
 * Stand-in for the cocos2d-x engine's activity joined with the Play Games sign-in helper. The
 * engine and Play Games are not rebuilt here: a user-initiated sign-in always succeeds, signOut()
 * signs out, and nothing signs in by itself.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class Cocos2dxActivityGoogleGameActivity extends Activity {
	protected Cocos2dxGLSurfaceView mGLSurfaceView;
	private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	protected abstract void showAlert(String message);

	protected static boolean isAndroidEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk");
	}

	protected boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	protected GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	protected void beginUserInitiatedSignIn() {
		mGoogleApiClient.connect();
		// Called synchronously; real sign-in reports back later and may fail.
		onSignInSucceeded();
	}

	protected void signOut() {
		mGoogleApiClient.disconnect();
	}
}
