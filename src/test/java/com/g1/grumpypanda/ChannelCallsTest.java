/*
 * Drives MyLoveWarA's static channel calls under Robolectric. Each test calls a static channel
 * method or posts a message to MyLoveWar.handler, then drains the main looper so the posted work
 * runs. Only after that does it inspect the static wait dialog, the latest alert dialog and the
 * static flags. Those flags and the wait dialog are static fields, so they outlive any one
 * activity and must be reset before each launch. The helpers therefore pair every send or call
 * with an idle, because handler messages run only when the looper is drained.
 */
package com.g1.grumpypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import java.io.File;

import org.cs.lib.MyLoveWar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest {
	private MyLoveWarA game;

	/**
	 * Resets the static fields before launching, so every test starts from the values a new
	 * process would have rather than from what an earlier test left.
	 */
	@Before
	public void freshProcess() {
		MyLoveWarA.mEnableAutoLogin = false;
		MyLoveWarA.mWaitNetDialog = null;
		MyLoveWarA.mChannelSDKLogin = false;
		MyLoveWarA.mWifiOrMobile = null;
		game = StartGame.launch();
	}

	/**
	 * Runs the messages queued on the main looper, including those the calls under test post to
	 * the handler.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Posts an empty message with the given code and handles it at once.
	 */
	private static void send(int what) {
		MyLoveWar.handler.sendEmptyMessage(what);
		idle();
	}

	/**
	 * Returns the most recent alert dialog after checking that it is showing and holds exactly the
	 * given message; the test fails if no such dialog was shown.
	 */
	private static AlertDialog latestDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void assertButtons(AlertDialog dialog, String positive, String negative) {
		assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(negative, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	/**
	 * Clicks the button, lets the work the click posts run, and then checks that the dialog
	 * closed.
	 */
	private static void clickAndClose(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * The wait dialog is the static ProgressDialog: it must be showing, carry the given message
	 * and not be cancelable.
	 */
	private static void assertWaitDialog(String message) {
		ProgressDialog wait = MyLoveWarA.mWaitNetDialog;
		assertTrue(wait.isShowing());
		assertEquals(message, shadowOf(wait).getMessage().toString());
		assertFalse(shadowOf(wait).isCancelable());
	}

	/**
	 * Feeds a result into ChannelUpdateAPK2 the way the update check would; needUpdate,
	 * forceUpdate, error and type together choose the branch.
	 */
	private static void updateResult(boolean needUpdate, boolean forceUpdate, boolean error, int type) {
		MyLoveWarA.ChannelUpdateAPK2("https://example.org/panda.apk", "New levels", needUpdate, forceUpdate, error, type);
		idle();
	}

	@Test
	public void updateCheckShowsOneWaitDialog() {
		MyLoveWarA.ChannelCheckAPKUpdate(0);
		idle();
		assertWaitDialog("正在检查版本更新...");
		ProgressDialog first = MyLoveWarA.mWaitNetDialog;
		// A second check while the first wait dialog is showing opens no new one: the field still
		// holds the same instance.
		MyLoveWarA.ChannelCheckAPKUpdate(1);
		idle();
		assertSame(first, MyLoveWarA.mWaitNetDialog);

		// Once the init-success message has been handled, a type 1 check opens a new wait dialog
		// with a different message.
		send(MyLoveWarA.CHANNEL_91_INIT_SUCCESS);
		MyLoveWarA.ChannelCheckAPKUpdate(1);
		idle();
		assertNotSame(first, MyLoveWarA.mWaitNetDialog);
		assertWaitDialog("正在连接登录服务器...");

		send(MyLoveWarA.CHANNEL_91_INIT_SUCCESS);
		// With auto-login enabled, a type 0 check leaves the wait field null instead of showing a
		// dialog.
		MyLoveWarA.mEnableAutoLogin = true;
		MyLoveWarA.ChannelCheckAPKUpdate(0);
		idle();
		assertNull(MyLoveWarA.mWaitNetDialog);
	}

	@Test
	public void anUpdateErrorClosesTheWaitDialogAndShowsTheExitDialog() {
		MyLoveWarA.ChannelCheckAPKUpdate(0);
		idle();
		ProgressDialog wait = MyLoveWarA.mWaitNetDialog;
		// An error result closes the wait dialog and shows a non-cancelable dialog whose positive
		// button reads exit; type 0 gets the update-client text.
		updateResult(false, false, true, 0);
		assertFalse(wait.isShowing());
		AlertDialog dialog = latestDialog("check upate clientcheck network。");
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// A type 1 error gets the server-link text instead and leaves auto-login off.
		updateResult(false, false, true, 1);
		latestDialog("link to servercheck network。");
		assertFalse(MyLoveWarA.mEnableAutoLogin);
	}

	@Test
	public void noUpdateOrALoginCheckEnablesAutoLogin() {
		// With no update and no error, type 0 turns auto-login on and shows no dialog at all.
		updateResult(false, false, false, 0);
		assertTrue(MyLoveWarA.mEnableAutoLogin);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		MyLoveWarA.mEnableAutoLogin = false;
		// Here type 1 skips the download prompt even when a forced update is reported, and it
		// turns auto-login on.
		updateResult(true, true, false, 1);
		assertTrue(MyLoveWarA.mEnableAutoLogin);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aForcedUpdateOffersDownloadOrExit() {
		// The text is a fixed prompt, then CRLF, then the update's description; auto-login stays
		// off while the dialog shows.
		updateResult(true, true, false, 0);
		AlertDialog dialog = latestDialog("检测到新版本客户端需要更新。本次更新为强制更新，不更新将无法继续游戏。是否前往下载？\r\nNew levels");
		assertButtons(dialog, "前往下载", "退出游戏");
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(MyLoveWarA.mEnableAutoLogin);
	}

	@Test
	public void anOptionalUpdateCanBeSkipped() {
		updateResult(true, false, false, 0);
		AlertDialog dialog = latestDialog("检测到新版本客户端需要更新。是否前往下载？\r\nNew levels");
		assertButtons(dialog, "前往下载", "继续游戏");
		assertFalse(MyLoveWarA.mEnableAutoLogin);
		// On an optional update, the negative button is what turns auto-login on.
		clickAndClose(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(MyLoveWarA.mEnableAutoLogin);
	}

	@Test
	public void loginWaitsForAutoLoginThenShowsTheLoginDialog() {
		// With auto-login off, ChannelLogin posts no login message.
		MyLoveWarA.ChannelLogin();
		assertFalse(MyLoveWar.handler.hasMessages(MyLoveWarA.CHANNEL_LOGIN));

		MyLoveWarA.mEnableAutoLogin = true;
		// With auto-login on, login shows a wait dialog; the init-success message then closes it
		// and clears the field.
		MyLoveWarA.ChannelLogin();
		idle();
		assertWaitDialog("正在登录91账户中心");
		ProgressDialog wait = MyLoveWarA.mWaitNetDialog;
		send(MyLoveWarA.CHANNEL_91_INIT_SUCCESS);
		assertFalse(wait.isShowing());
		assertNull(MyLoveWarA.mWaitNetDialog);

		// ChannelQuit clears both the SDK login flag and the init flag.
		MyLoveWarA.mChannelSDKLogin = true;
		MyLoveWarA.ChannelQuit();
		idle();
		assertFalse(MyLoveWarA.mChannelSDKLogin);
		assertFalse(MyLoveWarA.mChannelSDKInit);
	}

	/**
	 * Clears the active network, so connectivity checks see none.
	 */
	private static void noNetwork(Context context) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void withoutANetworkTheLoginShowsTheNetworkDialog() {
		// Without a network, login shows the network dialog instead of a wait dialog; its positive
		// button starts system settings for a result.
		noNetwork(game);
		MyLoveWarA.mEnableAutoLogin = true;
		MyLoveWarA.ChannelLogin();
		idle();
		AlertDialog dialog = latestDialog("invalid network!");
		assertButtons(dialog, "setting", "back");
		assertNull(MyLoveWarA.mWaitNetDialog);

		clickAndClose(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

		// checkNetwork alone shows the same dialog; its negative button closes it and starts
		// nothing.
		MyLoveWarA.checkNetwork();
		dialog = latestDialog("invalid network!");
		clickAndClose(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void aLaunchWithoutANetworkShowsTheNetworkDialogAndGoesOn() {
		// The network is cleared on the application before launching, so the launch shows the
		// dialog and leaves mWifiOrMobile null, yet still copies pack0.
		noNetwork(RuntimeEnvironment.getApplication());
		game = StartGame.launch();
		latestDialog("invalid network!");
		assertNull(MyLoveWarA.mWifiOrMobile);
		assertTrue(new File(game.szRootPath, "pack0/pack0.txt").isFile());
	}

	@Test
	public void forumIdsOneToThreeReachTheForum() {
		// Ids 0 and 4 post no forum message; each id from 1 to 3 posts one, which the next idle
		// consumes.
		MyLoveWarA.Channel91Forum(0);
		MyLoveWarA.Channel91Forum(4);
		assertFalse(MyLoveWar.handler.hasMessages(MyLoveWarA.CHANNEL_91_FORUM));
		for (int id = 1; id <= 3; id++) {
			MyLoveWarA.Channel91Forum(id);
			assertTrue(MyLoveWar.handler.hasMessages(MyLoveWarA.CHANNEL_91_FORUM));
			idle();
			assertFalse(MyLoveWar.handler.hasMessages(MyLoveWarA.CHANNEL_91_FORUM));
		}
	}

	@Test
	public void channelMessagesShowTheirDialogs() {
		// Each of these codes shows its own dialog; the update-check failure dialog is
		// non-cancelable and offers exit.
		send(MyLoveWarA.CHANNEL_LOGIN_FAIL);
		latestDialog("登录失败");
		send(MyLoveWarA.CHANNEL_91_SESSION_INVALID);
		latestDialog("please relogin。");
		send(MyLoveWarA.CHANNEL_91_CHECK_UPDATE_FAIL);
		AlertDialog dialog = latestDialog("please check network。");
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void initPayUserCenterAndLoginServerReachTheirHooks() {
		// Init with mInitWithLogin set, pay, user center and login server each post their own
		// message before the looper runs. Running the looper clears mInitWithLogin and leaves the
		// pay arguments, money 600 included, in the static order fields.
		MyLoveWarA.mInitWithLogin = true;
		MyLoveWarA.ChannelInit();
		MyLoveWarA.ChannelPay("order-7", "custom", "Panda", "role-1", "12", null, null, 600);
		MyLoveWarA.ChannelUserCenter();
		MyLoveWarA.ChannelLoginServer();
		for (int what : new int[] { MyLoveWarA.CHANNEL_INIT, MyLoveWarA.CHANNEL_PAY, MyLoveWarA.CHANNEL_USER_CENTER,
				MyLoveWarA.CHANNEL_LOGIN_SERVER }) {
			assertTrue(MyLoveWar.handler.hasMessages(what));
		}
		idle();
		assertFalse(MyLoveWar.handler.hasMessages(MyLoveWarA.CHANNEL_PAY));
		assertFalse(MyLoveWarA.mInitWithLogin);
		assertEquals("order-7", MyLoveWarA.mOrderID);
		assertEquals("custom", MyLoveWarA.mCustomInfo);
		assertEquals("Panda", MyLoveWarA.mRoleName);
		assertEquals("role-1", MyLoveWarA.mRoleID);
		assertEquals("12", MyLoveWarA.mGrade);
		assertEquals(600, MyLoveWarA.mMoney);
	}
}
