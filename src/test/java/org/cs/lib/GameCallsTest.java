/*
 * Exercises MyLoveWar's static entry points after a launch: back and volume keys, message dialogs,
 * AdMob banner and interstitial, Chartboost, Play Games sign-in, leaderboards, achievements,
 * links, sharing and network queries. Most calls post their work to the main looper, so the test
 * drains it before looking at views, dialogs or started intents. The Games sets of unlocked
 * achievements and best scores persist across tests, so they are cleared before each launch.
 */
package org.cs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.g1.grumpypanda.StartGame;
import com.google.android.gms.games.Games;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private MyLoveWar game;

	@Before
	public void launch() {
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.bestScores.clear();
		game = StartGame.launch();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backKeyOpensTheExitDialogAndCancelClosesIt() {
		// Back opens a dialog built from the app's exit, title and ok strings.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(com.g1.grumpypanda.R.string.context_exit), shadowOf(dialog).getMessage().toString());
		assertEquals(game.getString(com.g1.grumpypanda.R.string.title_tip), shadowOf(dialog).getTitle().toString());
		assertEquals(game.getString(com.g1.grumpypanda.R.string.btn_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button closes that dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void messageDialogShowsTheText() {
		// For HANDLER_SHOW_DIALOG, obj is a DialogMessage: the dialog's title is fixed to message
		// and its text comes from the object.
		Message msg = new Message();
		msg.what = MyLoveWar.HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage("Level cleared");
		MyLoveWar.handler.sendMessage(msg);
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("message", shadowOf(dialog).getTitle().toString());
		assertEquals("Level cleared", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void volumeKeysAreConsumedOtherKeysAreNot() {
		// Volume up and down return true, so they count as handled; any other key returns false.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void bannerIsShownPausedAndResumed() {
		// The first show adds adView to framelayout with the given unit and requests one ad.
		MyLoveWar.showBannerAD("banner-unit");
		idle();
		assertSame(game.framelayout, game.adView.getParent());
		assertEquals("banner-unit", game.adView.getAdUnitId());
		assertEquals(1, game.adView.adsRequested);

		// Hiding pauses the banner rather than removing it.
		MyLoveWar.hideBannerAD();
		idle();
		assertTrue(game.adView.paused);

		View banner = game.adView;
		// Showing again reuses the same view, resumes it and requests a second ad.
		MyLoveWar.showBannerAD("banner-unit");
		idle();
		assertSame(banner, game.adView);
		assertFalse(game.adView.paused);
		assertEquals(2, game.adView.adsRequested);
	}

	@Test
	public void bannerAtOffsetOnAPhone() {
		// The offset becomes the banner's y position, and on the default phone-size screen
		// mAdmobBannerIsPad stays 0.
		MyLoveWar.showBannerAtOffsetToTop("banner-unit", 120);
		idle();
		assertEquals(120f, game.adView.getY(), 0f);
		assertEquals(0, game.mAdmobBannerIsPad);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void bannerAtOffsetOnATablet() {
		// Under the 800 by 1280 dp configuration, the same call sets mAdmobBannerIsPad to 1.
		MyLoveWar.showBannerAtOffsetToTop("banner-unit", 120);
		idle();
		assertEquals(1, game.mAdmobBannerIsPad);
	}

	@Test
	public void fullScreenAdsAreShown() {
		// showFullAD shows one interstitial for the given unit.
		MyLoveWar.showFullAD("full-unit");
		idle();
		assertEquals("full-unit", game.interstitialAd.getAdUnitId());
		assertEquals(1, game.interstitialAd.adsShown);

		// The Chartboost count lives on the shared instance, so the test compares against its
		// value before the call.
		int shown = Chartboost.sharedChartboost().interstitialsShown;
		MyLoveWar.showFullADChartboostInterstitial("chartboost-unit");
		idle();
		assertEquals(shown + 1, Chartboost.sharedChartboost().interstitialsShown);
	}

	@Test
	public void playGamesSignInAndOut() {
		// Sign-in hides the splash layout; the sign-out and sign-in button callbacks then toggle
		// the state.
		game.splashlayout.setVisibility(View.VISIBLE);
		assertFalse(MyLoveWar.isGooglePlaySignin());
		MyLoveWar.GooglePlaySignin("");
		assertTrue(MyLoveWar.isGooglePlaySignin());
		assertEquals(View.GONE, game.splashlayout.getVisibility());

		game.onSignOutButtonClicked();
		assertFalse(MyLoveWar.isGooglePlaySignin());
		game.onSignInButtonClicked();
		assertTrue(MyLoveWar.isGooglePlaySignin());
	}

	@Test
	public void leaderboardAndAchievementsOpenOnlyWhenSignedIn() {
		// Signed out, neither call starts anything; signed in, each one starts its Play Games view
		// intent for a result with RC_UNUSED.
		MyLoveWar.OpenLeaderBoard("");
		MyLoveWar.OpenAchieve("");
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		MyLoveWar.GooglePlaySignin("");
		MyLoveWar.OpenLeaderBoard("");
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started.intent.getAction());
		assertEquals(game.RC_UNUSED, started.requestCode);
		MyLoveWar.OpenAchieve("");
		started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
		assertEquals(game.RC_UNUSED, started.requestCode);
	}

	@Test
	public void scoresUnlockOnlyTheHighestTierReached() {
		MyLoveWar.GooglePlaySignin("");
		// A score of 5000 unlocks nothing.
		MyLoveWar.UpdateLeaderBoardScore("ignored", 5000);
		assertEquals(Collections.emptySet(), Games.Achievements.unlocked);

		// 60000 is stored under LEADERBOARD_ID whatever name is passed, and it unlocks exactly one
		// achievement, not every tier below it.
		MyLoveWar.UpdateLeaderBoardScore("ignored", 60000);
		assertEquals(Long.valueOf(60000), Games.Leaderboards.bestScores.get(MyLoveWar.LEADERBOARD_ID));
		assertEquals(Collections.singleton("CgkIqJb03tkbEAIQBQ"), Games.Achievements.unlocked);
	}

	@Test
	public void achievementSignedOutIsAToast() {
		// Signed out, unlocking shows a toast made of the prefix and the name, and it unlocks
		// nothing.
		MyLoveWar.UnlockAchievement("CgkIqJb03tkbEAIQAg", "Freshmen's Area.");
		assertEquals("Achievement: Freshmen's Area.", ShadowToast.getTextOfLatestToast());
		assertTrue(Games.Achievements.unlocked.isEmpty());
	}

	/**
	 * Takes the next started intent and checks that it is ACTION_VIEW on the given url.
	 */
	private void assertViewStarted(String url) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void linksAndSharing() {
		// With no argument the store page is the market link for the app's package; a given url is
		// opened exactly as passed.
		MyLoveWar.GotoGooglePlayPage();
		assertViewStarted("market://details?id=com.g1.grumpypanda");
		MyLoveWar.GotoGooglePlayPage("https://example.org/panda");
		assertViewStarted("https://example.org/panda");
		MyLoveWar.GotoURL("https://example.org/news");
		assertViewStarted("https://example.org/news");

		// Sharing wraps an ACTION_SEND text/plain intent that carries the subject and text in a
		// chooser.
		MyLoveWar.ShareText("Grumpy Panda", "My score: 42");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Grumpy Panda", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My score: 42", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Builds a NetworkInfo of the given type, availability and state, with subtype 0.
	 */
	private static NetworkInfo network(int type, boolean available, NetworkInfo.State state) {
		return ShadowNetworkInfo.newInstance(null, type, 0, available, state);
	}

	@Test
	public void networkQueries() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// IsNetworkEnable is true only when the active network is connected; a disconnected
		// network or none gives false.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true, NetworkInfo.State.CONNECTED));
		assertTrue(MyLoveWar.IsNetworkEnable());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(MyLoveWar.IsNetworkEnable());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(MyLoveWar.IsNetworkEnable());

		// isWifiConnect follows the WiFi info, while is3GConnect and is2GConnect both follow the
		// mobile info.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false, NetworkInfo.State.DISCONNECTED));
		assertTrue(MyLoveWar.isWifiConnect());
		assertFalse(MyLoveWar.is3GConnect());
		assertFalse(MyLoveWar.is2GConnect());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true, NetworkInfo.State.CONNECTED));
		assertFalse(MyLoveWar.isWifiConnect());
		assertTrue(MyLoveWar.is3GConnect());
		assertTrue(MyLoveWar.is2GConnect());
		// a device without a radio of that type has no network info for it
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Without info for either type, all three queries answer false rather than failing.
		assertFalse(MyLoveWar.isWifiConnect());
		assertFalse(MyLoveWar.is3GConnect());
		assertFalse(MyLoveWar.is2GConnect());
	}
}
