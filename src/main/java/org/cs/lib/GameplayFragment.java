/*
 * Declares the one callback through which gameplay reports an entered score.
 */
package org.cs.lib;

public class GameplayFragment {
	public interface Listener {
		public void onEnteredScore(int score);
	}
}
