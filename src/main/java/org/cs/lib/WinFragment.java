/*
 * Declares the callbacks for dismissing the win screen and for signing in from it.
 */
package org.cs.lib;

public class WinFragment {
	public interface Listener {
		public void onWinScreenDismissed();
		public void onWinScreenSignInClicked();
	}
}
