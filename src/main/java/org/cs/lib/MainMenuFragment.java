/*
 * Declares the callbacks for starting a game, opening achievements or leaderboards, and signing in
 * or out.
 */
package org.cs.lib;

public class MainMenuFragment {
	public interface Listener {
		public void onStartGameRequested(boolean hardMode);
		public void onShowAchievementsRequested();
		public void onShowLeaderboardsRequested();
		public void onSignInButtonClicked();
		public void onSignOutButtonClicked();
	}
}
