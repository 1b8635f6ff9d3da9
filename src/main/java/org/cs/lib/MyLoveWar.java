/*
 * Hosts a Cocos2d-x game in an activity whose content is a frame layout stacking a text-entry
 * view, the GL surface and a splash view, and links the native side to Google Play games services,
 * the Chartboost and Google Mobile Ads SDKs, network checks, sharing and dialogs. The static entry
 * points act through the static main reference, and most of them post a message code to the static
 * handler. ShowDialogHandler turns each code into a call on the activity it holds, so the UI work
 * runs on that handler's thread. PackMark records install and data-copy progress as marker files
 * under szRootPath, each holding a version number that is compared with the one read from the
 * rVersion.xml asset.
 */
package org.cs.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.g1.grumpypanda.MyLoveWarA;
import com.g1.grumpypanda.MyLoveWarView;
import com.g1.grumpypanda.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivityGoogleGameActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class MyLoveWar extends Cocos2dxActivityGoogleGameActivity implements MainMenuFragment.Listener,
		GameplayFragment.Listener, WinFragment.Listener {

	/**
	 * Message codes read by ShowDialogHandler.handleMessage. HANDLER_SHOW_EDITBOX_DIALOG has no
	 * case there, so such messages are ignored. Codes 5 and 8 both end in showBannerAD and differ
	 * only in the fields their senders set first.
	 */
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_SHOW_EXIT_DIALOG = 3;
	public static final int HANDLER_SHOW_FULLAD_DIALOG = 4;
	public static final int HANDLER_SHOW_BANNER_DIALOG = 5;
	public static final int HANDLER_HIDE_BANNER_DIALOG = 6;
	public static final int HANDLER_HIDE_SPLASH = 7;
	public static final int HANDLER_SHOW_BANNER_ATPOS_OFFSET_TO_TOPDIALOG = 8;
	public static final int HANDLER_SHOW_FULLAD_ChartboostInterstitial = 41;
	/**
	 * Every static post helper calls sendMessage on this field, so it must hold a handler before
	 * any of them runs, or the call throws NullPointerException.
	 */
	public static Handler handler;

	final int RC_RESOLVE = 5000;
	final int RC_UNUSED = 5001;
	final boolean ENABLE_DEBUG = true;
	final String TAG = "TanC";
	boolean mHardMode = false;

	void switchToFragment(Fragment newFrag) {
	}

	@Override
	public void onStartGameRequested(boolean hardMode) {
	}

	/**
	 * When signed in, opens the Play Games achievements screen with request code RC_UNUSED.
	 * Otherwise it passes the not-available string to showAlert.
	 */
	@Override
	public void onShowAchievementsRequested() {
		if (isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
		} else {
			showAlert(getString(R.string.achievements_not_available));
		}
	}

	@Override
	public void onShowLeaderboardsRequested() {
		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
		} else {
			showAlert(getString(R.string.leaderboards_not_available));
		}
	}

	void startGame(boolean hardMode) {
	}

	void checkForAchievements(int requestedScore, int finalScore) {
	}

	/**
	 * Trial division from 2 up to n/2. For n=9, i runs 2..4 and 9%3==0 gives false. For n=7, i
	 * runs 2..3 with no divisor, so the result is true. For 2 and 3 the bound is 1, so the loop is
	 * skipped and the result is true.
	 */
	boolean isPrime(int n) {
		if (n == 0 || n == 1) {
			return false;
		}

		for (int i = 2; i <= n / 2; i++) {
			if (n % i == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes a string resource id and resolves it to the games-services achievement ID. When signed
	 * out, a long toast with the fallback text is shown and nothing is queued for later.
	 */
	void unlockAchievement(int achievementId, String fallbackString) {
		if (isSignedIn()) {
			Games.Achievements.unlock(getApiClient(), getString(achievementId));
		} else {
			Toast.makeText(this, getString(R.string.achievement) + ": " + fallbackString, Toast.LENGTH_LONG).show();
		}
	}

	void achievementToast(String achievement) {

		if (!isSignedIn()) {
			Toast.makeText(this, getString(R.string.achievement) + ": " + achievement, Toast.LENGTH_LONG).show();
		}
	}

	void pushAccomplishments() {
	}

	void updateLeaderboards(int finalScore) {
	}

	@Override
	public void onWinScreenDismissed() {
	}

	/**
	 * Sign-in failure and success both remove the splash, so the splash stays up until sign-in
	 * settles or a HANDLER_HIDE_SPLASH message arrives. Both callbacks assume onCreate has already
	 * set splashlayout.
	 */
	@Override
	public void onSignInFailed() {
		splashlayout.setVisibility(View.GONE);
	}

	@Override
	public void onSignInSucceeded() {
		splashlayout.setVisibility(View.GONE);
	}

	/**
	 * Sign-in starts only when verifyPlaceholderIdsReplaced passes.
	 */
	@Override
	public void onSignInButtonClicked() {
		if (!verifyPlaceholderIdsReplaced()) {
			showAlert("Sample not set up correctly. See README.");
			return;
		}

		beginUserInitiatedSignIn();
	}

	@Override
	public void onSignOutButtonClicked() {
		signOut();
	}
	
	
	@Override
	public void onWinScreenSignInClicked() {
		beginUserInitiatedSignIn();
	}

	/**
	 * The static bridges below all dereference main, so main must be set before native code calls
	 * any of them.
	 */
	public static boolean isGooglePlaySignin()
	{
		return main.isSignedIn();
	}

	public static void GooglePlaySignin(String leaderboard)
	{
		main.beginUserInitiatedSignIn();
	}

	/**
	 * Every score goes to this single ID. The leaderboard argument of the static bridges is never
	 * read.
	 */
	public static final String LEADERBOARD_ID = "CgkIq_CJ4KMXEAIQBQ";
	public static void OpenLeaderBoard(String leaderboard)
	{
		main.onShowLeaderboardsRequested();
	}
   
	public static void OpenAchieve(String leaderboard)
	{
		main.onShowAchievementsRequested();
	}
   
	/**
	 * Submits the score, then unlocks at most one achievement: the highest tier whose threshold
	 * the score strictly exceeds. A score of 60000 unlocks only the >50000 tier, and exactly 5000
	 * unlocks none. Lower tiers are not unlocked in the same call. When the player is signed out,
	 * nothing is submitted or unlocked and no toast is shown, because the whole block sits under
	 * isSignedIn.
	 */
	public static void UpdateLeaderBoardScore(String leaderboard, int score)
	{
		if (main.isSignedIn())
		{
			Games.Leaderboards.submitScore(main.getApiClient(),LEADERBOARD_ID , score);
			
			if(score>100000) UnlockAchievement("CgkIqJb03tkbEAIQBg", "Man on the board.");
			else if(score>50000) UnlockAchievement("CgkIqJb03tkbEAIQBQ", "Well-known.");
			else if(score>20000) UnlockAchievement("CgkIqJb03tkbEAIQBA", "The stars experts.");
			else if(score>10000) UnlockAchievement("CgkIqJb03tkbEAIQAw", "The stars scholars.");
			else if(score>5000)  UnlockAchievement("CgkIqJb03tkbEAIQAg", "Freshmen's Area.");
		}

	}
	
	/**
	 * Static form of unlockAchievement that takes the raw achievement ID string instead of a
	 * resource id.
	 */
	public static void UnlockAchievement(String achievementId, String fallbackString) {
		if (main.isSignedIn()) {
			Games.Achievements.unlock(main.getApiClient(), achievementId);
		} else {
			Toast.makeText(main, main.getString(R.string.achievement) + ": " + fallbackString, Toast.LENGTH_LONG).show();
		}
	}
	

    @Override
    protected void showAlert(String message) {
    }

	/**
	 * The null check covers a hide message that arrives before onCreate has created the splash
	 * view.
	 */
	public void _hideSplash() {
		if (splashlayout != null) {
			splashlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false, and logs an error, only when the package name starts with the
	 * com.google.example. prefix. Any other package passes.
	 */
	boolean verifyPlaceholderIdsReplaced() {
		boolean returnValue = true;

		if (getPackageName().startsWith("com.google.example.")) {
			Log.e("TanC", "*** Sample setup problem: " + "package name cannot be com.google.example.*. Use your own "
					+ "package name.");
			returnValue = false;
		}
		return returnValue;
	}

	@Override
	public void onEnteredScore(int requestedScore) {
	}

	FrameLayout framelayout;
	/**
	 * Root directory for every PackMark marker file and for the rVersion.xml existence check.
	 * PackMark reads it through owner.
	 */
	public String szRootPath;
	public static MyLoveWarA main;
	public static String packageName;

	/**
	 * Created on the first full-screen request and reused afterwards.
	 */
	protected InterstitialAd interstitialAd = null;
	/**
	 * Created by the first showBannerAD call and added to framelayout. Later calls reuse it.
	 */
	protected AdView adView = null;
	protected String mAdmobBannerID = "";
	protected String mAdmobFullADID = "";
	/**
	 * Pixel offset from the top, applied with setY only when the banner view is first created.
	 */
	protected int mAdmobBannerPosAtOffsetToTop = 0;
	/**
	 * 1 when IsPad judged the screen a tablet, 0 otherwise. It is set only by
	 * showBannerAtOffsetToTop.
	 */
	protected int mAdmobBannerIsPad = 0;
	
	protected String Chartboost_YOUR_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	protected String Chartboost_YOUR_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	/**
	 * One 1 MiB buffer reused by every file copy in _CopyAssets, recursive calls included. Each
	 * copy finishes before the next file or directory is handled.
	 */
	byte[] buf = new byte[1024 * 1024 * 1];

	/**
	 * Tracks install progress as marker files. Each marker's first line holds the APK data version
	 * it was written for.
	 */
	public static class PackMark {
		public static final String packSuccessUnzipMarkFile = "_sgxx_log_init_success.txt";
		public static final String pack0UnzipMarkFile = "_sgxx_log_init_pack0.txt";
		public static final String pack1UnzipMarkFile = "_sgxx_log_init_pack1.txt";
		public static final String pack2UnzipMarkFile = "_sgxx_log_init_pack2.txt";
		public static final String versionFile = "rVersion.xml";
		public static final String highApkCopySuccessMarkFile = "_sgxx_log_hapk_success.txt";
		public static final String highApkCopyWaitFilesMarkFile = "_sgxx_log_hapk_waits.txt";
		public static final String highApkCopyOkFilesMarkFile = "_sgxx_log_hapk_oks.txt";
		/**
		 * Cached version from the asset. A value of 0 means not read yet, so GetAPKVersion reads
		 * the asset again while it stays 0.
		 */
		public static int nAPKVersion;
		
		private static PackMark instance=null;
		private static MyLoveWar owner;

		/**
		 * The static methods go through instance and owner, so an instance must be built before
		 * CreatePack0SuccessFile or CreateFirstInstallAPKSuccessFile is called. A later instance
		 * replaces both and resets the cached version.
		 */
		public PackMark(MyLoveWarA sgxx) {
			instance = this;
			owner = sgxx;
			nAPKVersion = 0;
		}

		public enum MarkType {
			FristInstall, APKHighVersionCopy, Update,
		};

		private MarkType marktype;

		public MarkType GetMarkType() {
			return marktype;
		}

		/**
		 * Decides the mode in this order. If rVersion.xml is missing under the root, the result is
		 * FristInstall and both sets of markers are deleted. Otherwise, if the install success
		 * marker is missing, the result is FristInstall and the markers are kept. Otherwise, if
		 * the high-APK marker is missing or its version differs from the asset, the result is
		 * APKHighVersionCopy. In every other case it stays Update.
		 */
		public void CheckPackMarkType() {
			marktype = MarkType.Update;
			File file = new File(owner.szRootPath + File.separator
					+ PackMark.versionFile);
			if (!file.exists()) {
				marktype = MarkType.FristInstall;
				this.deleteAllInstallMarkFile();
				this.deleteAllHighAPKMarkFile();
				return;
			}
			if (!this.IsFirstInstallAPKSuccess()) {
				marktype = MarkType.FristInstall;
			} else if (!this.IsHighApkDataCopySuccess()) {
				marktype = MarkType.APKHighVersionCopy;
			}
		}

		public boolean IsFirstInstallAPKSuccess() {
			File file = new File(owner.szRootPath + File.separator
					+ packSuccessUnzipMarkFile);
			return file.exists();
		}
		
		/**
		 * Deletes the pack0 marker, recreates it and overwrites it with the version and a newline,
		 * the format GetPackMarkFileVersion parses. If the file could not be created, nothing is
		 * written. IOExceptions are only printed.
		 */
		public static void CreatePack0SuccessFile(){
			try {
				instance.deleteFile(owner.szRootPath + File.separator
						+ PackMark.pack0UnzipMarkFile);
				instance.createFile(owner.szRootPath + File.separator
						+ PackMark.pack0UnzipMarkFile);
				File file = new File(owner.szRootPath + File.separator
						+ PackMark.pack0UnzipMarkFile);
				if (file.exists()) {
					BufferedWriter output;
					output = new BufferedWriter(new FileWriter(file));
					output.write(Integer.toString(instance.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Writes both the install success marker and the high-APK success marker with the current
		 * version. Once both are written, CheckPackMarkType yields Update for this APK version as
		 * long as rVersion.xml exists.
		 */
		public static void CreateFirstInstallAPKSuccessFile() {
			try {
				instance.deleteFile(owner.szRootPath + File.separator
						+ packSuccessUnzipMarkFile);
				instance.createFile(owner.szRootPath + File.separator
						+ packSuccessUnzipMarkFile);
				File file = new File(owner.szRootPath + File.separator
						+ packSuccessUnzipMarkFile);
				if (file.exists()) {
					BufferedWriter output;
					output = new BufferedWriter(new FileWriter(file));
					output.write(Integer.toString(instance.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
								
				instance.deleteFile(owner.szRootPath + File.separator
						+ PackMark.highApkCopySuccessMarkFile);
				instance.createFile(owner.szRootPath + File.separator
						+ PackMark.highApkCopySuccessMarkFile);
				File hapksucfile = new File(owner.szRootPath + File.separator
						+ PackMark.highApkCopySuccessMarkFile);
				if (hapksucfile.exists()) {
					BufferedWriter output;
					output = new BufferedWriter(new FileWriter(hapksucfile));
					output.write(Integer.toString(instance.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * True only when the marker exists and its first line equals GetAPKVersion. A marker
		 * holding 12 with asset version 12 gives true. With asset version 13 it gives false, which
		 * makes CheckPackMarkType choose APKHighVersionCopy.
		 */
		public boolean IsHighApkDataCopySuccess() {
			boolean isSDVersionAllready = false;
			File file = new File(owner.szRootPath + File.separator
					+ PackMark.highApkCopySuccessMarkFile);
			if (file.exists()) {
				if (this.GetAPKVersion() == this
						.GetPackMarkFileVersion(owner.szRootPath + File.separator
								+ PackMark.highApkCopySuccessMarkFile))
					isSDVersionAllready = true;
			}
			return isSDVersionAllready;
		}

		public void deleteAllInstallMarkFile() {
			deleteFile(owner.szRootPath + File.separator + pack0UnzipMarkFile);
			deleteFile(owner.szRootPath + File.separator + pack1UnzipMarkFile);
			deleteFile(owner.szRootPath + File.separator + pack2UnzipMarkFile);
			deleteFile(owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
		}

		public void deleteAllHighAPKMarkFile() {
			deleteFile(owner.szRootPath + File.separator + highApkCopyOkFilesMarkFile);
			deleteFile(owner.szRootPath + File.separator
					+ highApkCopyWaitFilesMarkFile);
			deleteFile(owner.szRootPath + File.separator + highApkCopySuccessMarkFile);
		}

		/**
		 * Missing files are skipped, and the boolean result of delete is ignored.
		 */
		public void deleteFile(String fullFilePath) {
			File file = new File(fullFilePath);
			if (file.exists())
				file.delete();
		}

		/**
		 * Leaves an existing file untouched. A failed creation is printed and not reported, so
		 * callers check exists afterwards.
		 */
		public void createFile(String fullFilePath) {
			File file = new File(fullFilePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Splits the first line on double quotes and takes element 1. For a line such as <v
		 * n="12"> the parts are "<v n=", "12" and ">", giving 12. Only IOException is caught. A
		 * line without a quoted number throws an unchecked exception to the caller.
		 */
		public int GetAPKVersion() {
			if (nAPKVersion == 0) {
				InputStream in;
				try {
					in = owner.getResources().getAssets()
							.open(PackMark.versionFile);
					DataInputStream stream = new DataInputStream(in);
					// the version is the first quoted value on the first line
					nAPKVersion = Integer
							.valueOf(stream.readLine().split("\"")[1]);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return nAPKVersion;
		}

		/**
		 * Returns 0 when the file is missing, because FileNotFoundException is an IOException, and
		 * 0 when the file is empty. A non-numeric first line throws NumberFormatException.
		 */
		public int GetPackMarkFileVersion(String fullFilePath) {
			int packMarkVersion = 0;
			try {
				BufferedReader br = new BufferedReader(new FileReader(
						fullFilePath));
				String line;
				if ((line = br.readLine()) != null) {
					packMarkVersion = Integer.valueOf(line);
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return packMarkVersion;
		}
	}

	static {
	    // Loads the native game library when the class is initialised, before any instance can
	    // call into native code.
	    System.loadLibrary("cocos2dcpp");
	}

	View splashlayout;
	
	/**
	 * FrameLayout draws children in the order they are added. The edit text is at the bottom, the
	 * GL surface is above it and the splash is on top until it is hidden. Cocos2dxHelper.init runs
	 * after the renderer and edit text are attached. Chartboost is started last, with the app ID
	 * and signature fields.
	 */
	@Override      
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Cocos2dxEditText edittext = new Cocos2dxEditText(this);
		edittext.setLayoutParams(edittext_layout_params);

		framelayout.addView(edittext);

		mGLSurfaceView = this.onCreateView();
		framelayout.addView(mGLSurfaceView);

		// On an emulator this replaces the 5-6-5 config chosen in onCreateView with 8-bit RGBA, a
		// 16-bit depth buffer and no stencil.
		if(isAndroidEmulator()) mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLSurfaceView.setCocos2dxEditText(edittext);

		Cocos2dxHelper.init(this, this);
		
		splashlayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_main, null);
		splashlayout.setVisibility(View.VISIBLE);
		framelayout.addView(splashlayout);

		setContentView(framelayout);

        // Every lifecycle method below calls cb, so onCreate must have run before any of them.
        cb = Chartboost.sharedChartboost();
        String appId = Chartboost_YOUR_APP_ID;
        String appSignature = Chartboost_YOUR_APP_SIGNATURE;
        cb.onCreate(this, appId, appSignature, null);
   	}

    private Chartboost cb;
    public void showChartboostInterstitial() {
    	cb.showInterstitial();
    }
    
	@Override
    protected void onStart() {
        super.onStart();

        cb.onStart(this);
        
        // Requests a Chartboost interstitial on every onStart, not only the first.
        cb.showInterstitial();
    }
	
	@Override
	protected void onStop() {    	
		super.onStop();
		
		cb.onStop(this);
    }
	
    @Override
    protected void onDestroy() {   	
		// Chartboost is torn down before the activity's own onDestroy runs.
		cb.onDestroy(this);
		
		super.onDestroy();
    }
    
	@Override
	public void onBackPressed() {
        // Chartboost handles the back press first, for example by closing its ad. Default handling
        // runs only when it declines.
        if (cb.onBackPressed())
            return;
        else
            super.onBackPressed();
     }
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new MyLoveWarView(this);

		// Requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	
	/**
	 * False when there is no active network. Only the CONNECTED state counts, so CONNECTING also
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo net = cm.getActiveNetworkInfo();
	    return net!=null && net.getState() == NetworkInfo.State.CONNECTED;
	}
	
	public static boolean IsNetworkEnable()
	{
		return isNetworkAvailable(main);
	}
	
	/**
	 * getNetworkInfo returns null on devices without the radio type, which counts as unavailable.
	 * The result reports availability, not a live connection.
	 */
	public static boolean isWifiConnect()
	{
	    ConnectivityManager connMgr = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    return mWifi != null && mWifi.isAvailable();
	}

	/**
	 * Checks TYPE_MOBILE availability, not a live connection or a network generation.
	 */
	public static boolean is3GConnect()
	{
	    ConnectivityManager connMgr = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    return mobile != null && mobile.isAvailable();
	}
	/**
	 * Runs the same TYPE_MOBILE query as is3GConnect, so both return the same value.
	 */
	public static boolean is2GConnect()
	{
	    ConnectivityManager connMgr = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    return mobile != null && mobile.isAvailable();
	}

	/**
	 * Stores the name statically and resolves its ApplicationInfo. An unknown package becomes a
	 * RuntimeException that aborts the caller. The APK path is only logged.
	 */
	protected void setPackageName(String packageName) {	
		MyLoveWar.packageName = packageName;
		
		PackageManager packageManager = this.getApplication().getPackageManager();
		ApplicationInfo applicationInfo;

		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		String apkFilePath = applicationInfo.sourceDir;
		Log.w("apk path", apkFilePath);
	}


	/**
	 * Holds the activity through a WeakReference, so pending messages do not keep it reachable.
	 * Each case calls one public method on that activity.
	 */
	public static class ShowDialogHandler extends Handler {
		protected WeakReference<MyLoveWarA> mActivity;
		public ShowDialogHandler(MyLoveWarA activity) {
			mActivity = new WeakReference<MyLoveWarA>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyLoveWarA theActivity = mActivity.get();
			switch (msg.what) {
				case HANDLER_SHOW_DIALOG:
					theActivity.showDialog(msg);
				break;
				case HANDLER_SHOW_EXIT_DIALOG:
					theActivity.showExitDialog(theActivity.getString(R.string.context_exit));
				break;
				case HANDLER_SHOW_FULLAD_ChartboostInterstitial:
					theActivity.showChartboostInterstitial();
					break;
				case HANDLER_SHOW_FULLAD_DIALOG:
					theActivity.showAdmobFullAD();
				break;
				case HANDLER_HIDE_SPLASH:
					theActivity._hideSplash();
				break;
				case HANDLER_SHOW_BANNER_DIALOG:
					theActivity.showBannerAD();
				break;
				case HANDLER_HIDE_BANNER_DIALOG:
					theActivity._hideBannerAD();
				break;
				case HANDLER_SHOW_BANNER_ATPOS_OFFSET_TO_TOPDIALOG:
					theActivity.showBannerAD();
				break;
			}
		}

	}

	/**
	 * Builds no dialog itself. showExitDialog runs when the handler processes the message.
	 */
	public static void ShowExitGameDialog() {
        Message msg = new Message();
        msg.what = MyLoveWar.HANDLER_SHOW_EXIT_DIALOG;
        MyLoveWar.handler.sendMessage(msg);
	}

	/**
	 * Shuts down the native side first, then finishes. System.exit ends the process at once, so
	 * lifecycle callbacks such as onDestroy may not run.
	 */
	public static void ExitGame() {
		CrazySpriteLib.nativeDone();
		main.finish();
		System.exit(0);
	}

	/**
	 * Opens the store listing for this package through a market: URI. startActivity throws
	 * ActivityNotFoundException if nothing on the device handles it.
	 */
	public static void GotoGooglePlayPage(){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);    
        Uri url = Uri.parse( "market://details?id=" + main.getPackageName());    
        intent.setData(url);    
        main.startActivity(intent);
	}
	
	public static void GotoGooglePlayPage(String url){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);    
        Uri uri = Uri.parse( url );    
        intent.setData(uri);    
        main.startActivity(intent);
	}
	
	public static void GotoURL(String url){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);    
        Uri uri = Uri.parse( url );    
        intent.setData(uri);    
        main.startActivity(intent);
	}
	
	/**
	 * Sends plain text through the system chooser, with shareTitle used as both the subject and
	 * the chooser title.
	 */
	public static void ShareText(String shareTitle, String shareText){
		Intent itShare = new Intent(Intent.ACTION_SEND);
		itShare.setType("text/plain");
		itShare.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		itShare.putExtra(Intent.EXTRA_TEXT, shareText);
		main.startActivity(Intent.createChooser(itShare, shareTitle));
	}
	
	/**
	 * The ID is stored before the post so the handler's showAdmobFullAD reads it. It is used only
	 * in the branch that builds the interstitial.
	 */
	public static void showFullAD(String bid) {
		main.mAdmobFullADID = bid;
		Message msg = new Message();
		msg.what = HANDLER_SHOW_FULLAD_DIALOG;
		handler.sendMessage(msg);
	}
	
	public static void showFullADChartboostInterstitial(String bid) {
		main.mAdmobFullADID = bid;
		Message msg = new Message();
		msg.what = HANDLER_SHOW_FULLAD_ChartboostInterstitial;
		handler.sendMessage(msg);
	}

	public static void hideSplash() {
		Message msg = new Message();
		msg.what = HANDLER_HIDE_SPLASH;
		handler.sendMessage(msg);
	}
	
	public static void showBannerAD(String bid) {
		main.mAdmobBannerID = bid;
		Message msg = new Message();
		msg.what = HANDLER_SHOW_BANNER_DIALOG;
		handler.sendMessage(msg);
	}
	
	/**
	 * Offset and tablet flag are stored before posting, so the handler's showBannerAD sees them
	 * when it creates the banner.
	 */
	public static void showBannerAtOffsetToTop(String bid, int OffsetToTop) {
		main.mAdmobBannerID = bid;
		main.mAdmobBannerPosAtOffsetToTop = OffsetToTop;
		main.mAdmobBannerIsPad = IsPad() ? 1 : 0;
		
		Message msg = new Message();
		msg.what = HANDLER_SHOW_BANNER_ATPOS_OFFSET_TO_TOPDIALOG;
		handler.sendMessage(msg);
	}
	
	/**
	 * Handled by _hideBannerAD, which pauses the banner view. It stays in the layout and its
	 * visibility is not changed.
	 */
	public static void hideBannerAD() {
		Message msg = new Message();
		msg.what = HANDLER_HIDE_BANNER_DIALOG;
		handler.sendMessage(msg);
	}
	
	/**
	 * Every call sends a new load request. The listener shows the ad as soon as a load completes,
	 * so each successful load shows once. Load failures are ignored.
	 */
	public void showAdmobFullAD() {
		if (main.interstitialAd == null) {
			interstitialAd = new InterstitialAd(this);
			
			interstitialAd.setAdUnitId(mAdmobFullADID);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});
		}
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}


	public void _hideBannerAD() {
		if (main.adView != null) {
			main.adView.pause();
		}
	}
	
	/**
	 * Both branches set SMART_BANNER with the same ID, so the tablet flag only changes the log
	 * line. The vertical position comes from setY with the stored offset. Each call loads a fresh
	 * ad and resumes the view.
	 */
	public void showBannerAD() {

		if (main.adView == null) {
			adView = new AdView(this);
			if(main.mAdmobBannerIsPad==1)
			{
				Log.w("ispad", "ispadispadispadispadispadispad");
    			adView.setAdSize(AdSize.SMART_BANNER);
    			adView.setAdUnitId(mAdmobBannerID);
			}
			else
			{
				Log.w("noispad", "noispadnoispadnoispadnoispad");
    			adView.setAdSize(AdSize.SMART_BANNER);
    			adView.setAdUnitId(mAdmobBannerID);
			}

			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			framelayout.addView(adView, adViewParams);
 
			adView.setY(main.mAdmobBannerPosAtOffsetToTop);
		}

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		if (adView != null) {
			adView.resume();
		}
	}
	
	/**
	 * Computes the diagonal in inches from pixels and dpi. At 1080x1920 and 480 dpi,
	 * 2.25²+4²=21.06 and the square root is about 4.59, so the result is false. At 1600x2560 and
	 * 320 dpi, 5²+8²=89 gives about 9.43, so the result is true.
	 */
	public static boolean IsPad()
	{
		WindowManager wm = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay(); 
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels/dm.xdpi,2); 
		double y = Math.pow(dm.heightPixels/dm.ydpi,2); 
		double screenInches = Math.sqrt(x+y);
 		return screenInches >= 6.0; 
	}

	/**
	 * Copies an asset directory tree to dir, where an empty assetDir means the asset root. If the
	 * listing fails, it returns without copying. Pass dir with a trailing slash, because
	 * subdirectories are built as dir+fileName+"/": "/x" with "img" would give "/ximg/". A failure
	 * on one entry is printed and the loop continues.
	 */
	protected void _CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		if (!mWorkingPath.exists())
			mWorkingPath.mkdirs();

		for (int i = 0; i < files.length; i++) {
			File outFile;
			try {
				String fileName = files[i];
				// names with a dot are copied as files, the rest are walked as directories
				if (fileName.contains(".")) {
					outFile = new File(mWorkingPath, fileName);
					// An existing destination file is removed before it is rewritten.
					if (outFile.exists())
						outFile.delete();

					InputStream in = null;
					if (assetDir.length() != 0)
						in = getAssets().open(assetDir + "/" + fileName);
					else
						in = getAssets().open(fileName);

					FileOutputStream out = new FileOutputStream(outFile);

					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				}
				else {
					if (assetDir.length() == 0)
						_CopyAssets(fileName, dir + fileName + "/");
					else
						_CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class AccomplishmentsOutbox {
		boolean mPrimeAchievement = false;
		boolean mHumbleAchievement = false;
		boolean mLeetAchievement = false;
		boolean mArrogantAchievement = false;
		int mBoredSteps = 0;
		int mEasyModeScore = -1;
		int mHardModeScore = -1;

		/**
		 * Empty means no flags set, zero steps and both scores still below zero, where -1 marks no
		 * score.
		 */
		boolean isEmpty() {
			return !mPrimeAchievement && !mHumbleAchievement && !mLeetAchievement && !mArrogantAchievement && mBoredSteps == 0 && mEasyModeScore < 0 && mHardModeScore < 0;
		}

		public void saveLocal(Context ctx) {
		}

		public void loadLocal(Context ctx) {
		}
	}

	/**
	 * Returns 0 when the package cannot be found.
	 */
	private static int getVersionCode() {
		PackageManager pm = main.getPackageManager();
		PackageInfo pi=null;
		try {
			pi = pm.getPackageInfo(main.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		return pi.versionCode;
	}

	/**
	 * The literal action string is the one Intent.ACTION_VIEW holds.
	 */
	protected static void openURL(String url) {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse( url ));
		main.startActivity(intent);
	}
	
	/**
	 * msg.obj must be a DialogMessage, or the cast throws ClassCastException. The Ok button only
	 * closes the dialog.
	 */
	public void showDialog(Message msg) {
		DialogMessage dMsg = (DialogMessage)msg.obj;
		 new AlertDialog.Builder(this)
		.setTitle("message")
		.setMessage(dMsg.message)
		.setPositiveButton("Ok", 
		new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 }
		})
		.create()
		.show();
	}
	/**
	 * Ok dismisses the dialog and then calls ExitGame, which ends the process. Cancel only
	 * dismisses it.
	 */
	public void showExitDialog(String msg){   
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		builder.setMessage(msg);  
		builder.setTitle(getString(R.string.title_tip));  
		builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {   
			@Override   
			public void onClick(DialogInterface dialog, int which) {    
				dialog.dismiss();   
				ExitGame();
			}   
		});  
		builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {   
			@Override   
			public void onClick(DialogInterface dialog, int which) {    
				dialog.dismiss();   
			}   
		});  
		builder.create().show();
	}
	public void Exit91Game(){
	}

}
