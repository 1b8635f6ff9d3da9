/*
 * Runs the game's Android activity. On creation it records version, device and network details in
 * static fields and checks external storage. It then prepares a data folder under
 * Android/data/<package>, points the native library at it and copies the first asset folders
 * there. Callers reach channel actions such as init, login, pay, quit and update checks through
 * static Channel* methods: these store their arguments in static fields and post a message code to
 * the shared handler, and MyHandler1 then runs the matching method when the message is handled.
 * The update flow takes two posts in order: ChannelCheckAPKUpdate shows a wait spinner, and
 * ChannelUpdateAPK2 later dismisses it and then exits, offers a download or enables the auto-login
 * that ChannelLogin requires.
 */
package com.g1.grumpypanda;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.cs.lib.CrazySpriteCrashHandler;
import org.cs.lib.CrazySpriteLib;
import org.cs.lib.MyLog;
import org.cs.lib.MyLoveWar;
import org.cs.lib.UnzipAssets;

public class MyLoveWarA extends MyLoveWar {
	
	/**
	 * Static handle to the running activity, assigned in onCreate. Every static method here uses
	 * it as the dialog context or to reach szRootPath and _CopyAssets, so none of them may run
	 * before onCreate.
	 */
	static public MyLoveWarA sgxx = null; 
	
	/**
	 * Created in onCreate only after the storage check passes and null before that. The asset,
	 * mark-file and repair methods all dereference it.
	 */
	static MyLoveWar.PackMark  	packmark		= 	null;
    /**
     * Set in onCreate to <external storage>/Android/data/<package> and empty until then. Asset
     * destination paths built from it are only meaningful after startup.
     */
    public static String        szResPath = ""; 
    
    /**
     * Init and login state read by initUCSdk, loginUCSdk and ChannelLogin. quitUCSdk clears the
     * init and login flags together.
     */
    public static boolean mChannelSDKInit = false;
    public static boolean mChannelSDKIniting = false;
    public static boolean mChannelSDKLogin       = false;
    
    //当前message异步  是否打开了登陆
    public static boolean mInitWithLogin 	= false;
    
    /**
     * Non-null while a wait spinner opened by onCheckUpdateApk or initUCSdk is up, and both check
     * it so a second spinner is not stacked. onUpdateAPK2 and on91SDKInitSuccess dismiss the
     * spinner and reset this to null.
     */
    public static ProgressDialog mWaitNetDialog = null;	//获取网络配置中 的等待窗口
    
    public static int     mVersionCode = 0;					//当前版本号
    public static String  mVersionName;						//版本名字
    public static String  mModel;							//手机型号
    public static String  mOSVersion;						//操作系统版本
    public static String  mOpName;							//运营商名称
    public static String  mMobileType;						//手机接入方式
    public static String  mWifiOrMobile;					//wifi还是 3G网络
    public static String  mNetworkType;						//具体的网络类型
    public static String  mPlatformID = "5";				//SDK的 渠道号
    /**
     * Gate for ChannelLogin, set true only in onUpdateAPK2: when no update is needed, when the
     * check was for a server login, or when the user picks the keep-playing button.
     */
    public static boolean mEnableAutoLogin = false;			//自动登陆开关
    /**
     * This field and the five after it hold the pay request, because the posted Message carries
     * only its code. The CHANNEL_PAY case reads them back when it runs.
     */
    public static String  mOrderID;							//订单ID
    public static String  mRoleName;						//角色名称
    public static String  mRoleID;							//角色ID
    public static String  mGrade;							//等级
    public static int     mMoney;							//充值金额
    public static String  mCustomInfo;						//透传字符串
    public static String  mSid;								//sid
    /**
     * These five fields are filled by ChannelUpdateAPK2 before it posts, and read by onUpdateAPK2
     * when the queued message is handled.
     */
    public static String  mAPKUrl;							//更新包URL
    public static String  mPatchNote;						//补丁说明
    public static boolean mNeedUpdate;						//是否需要更新
    public static boolean mForceUpdate;						//是否强制更新
    public static boolean mUpdateError;						//更新包是否失败
	
    /**
     * Background unzip threads for CrazySprite.zip and pack1.zip. The handler's unzip-success case
     * and finish() both stop them and reset these references to null.
     */
    public static UnzipAssets.UnzipAssetsThread assertUnzipLoadingThr = null;
    public static UnzipAssets.UnzipAssetsThread assertUnzipSplashThr = null;
    public static int mServerID;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 资源copy方式
     */
    public enum EAssetsCopyType {
    	ECopyFoldors,
    	EUnzipAssets,
    }
    
    /**
     * Chooses how unzipSplashAsserts and unzipSecondAsserts deliver their pack. EUnzipAssets, the
     * default, extracts a zip on a background thread; ECopyFoldors copies the asset folder
     * synchronously on the calling thread.
     */
    EAssetsCopyType eAssetCopyType = EAssetsCopyType.EUnzipAssets;
    
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * handler回调方式
     */
    public static final int CHANNEL_INIT = 3001;
    /**
     * Like CHANNEL_INIT, these codes are dispatched by a single switch in MyHandler1, so they must
     * stay distinct from each other and from the UnzipAssets success code handled in that switch.
     */
    public static final int CHANNEL_LOGIN = 3002;
    public static final int CHANNEL_LOGIN_COMPLETE = 3003;
    public static final int CHANNEL_LOGIN_SERVER = 3004;
    public static final int CHANNEL_USER_CENTER = 3005;
    public static final int CHANNEL_PAY = 3006;
    public static final int CHANNEL_PAY_COMPLETE = 3007;
    public static final int CHANNEL_QUIT = 3008;
    public static final int CHANNEL_LOGIN_FAIL = 3009;
    public static final int CHANNEL_SEND_VERCODE = 3020;
    public static final int CHANNEL_UPDATE_APK_2 = 3022;   //异步
    public static final int CHANNEL_CHECK_UPDATE = 3023;   //异步
    
    /**
     * Codes 3010–3012 and 3024 share the same switch as the general codes; within this class only
     * CHANNEL_91_FORUM is posted, by Channel91Forum.
     */
    public static final int CHANNEL_91_CHECK_UPDATE_FAIL = 3010;				//91的版本列表检测失败 (私有)
    public static final int CHANNEL_91_FORUM = 3011; 							//进入91论坛 (私有)
    public static final int CHANNEL_91_SESSION_INVALID = 3012; 					//91的会话过期 (私有)
    public static final int CHANNEL_91_INIT_SUCCESS = 3024; 					//91的初始化成功 (私有)

	private void init91SDK(){
		System.out.println("!!!---------------start init 91 sdk---------------!!!");
	}
	
	/**
	 * Dismissing and nulling the spinner lets a later onCheckUpdateApk or initUCSdk show a fresh
	 * one; it runs when the handler gets CHANNEL_91_INIT_SUCCESS.
	 */
	public static void on91SDKInitSuccess(){
		if(mWaitNetDialog != null){
    		mWaitNetDialog.dismiss();
    		mWaitNetDialog = null;
    	}
	}
	
	public MyLoveWarA() {
	}

	/**
	 * Returns true only when external storage is mounted. Otherwise it shows a non-cancelable
	 * dialog whose single button exits the process, and returns false at once without waiting. For
	 * example, state "shared" gives "no SDcard。please restart。", and any other unmounted state
	 * gives "no SDcard。no SDcard。".
	 */
	private boolean checkSDCard() { 
		     /*如果sdcard无效*/ 
		String sNotice = "";
		AlertDialog.Builder ab;
		String sdcardStat = android.os.Environment.getExternalStorageState();
		System.out.println("--sdcard stat: " + sdcardStat); 
		if (!sdcardStat.equals(android.os.Environment.MEDIA_MOUNTED)) { 
			sNotice += "no SDcard。"; 
            if (sdcardStat.equals(android.os.Environment.MEDIA_SHARED)){ 
            	sNotice += "please restart。"; 
            } 
            else{ 
            	sNotice += "no SDcard。"; 
            }
            ab = new AlertDialog.Builder(sgxx);
            ab.setMessage(sNotice);
            ab.setPositiveButton("exit", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                	dialog.dismiss();
                	System.exit(0);
                }
            });
            ab.setCancelable(false);
            ab.show();
            return false;
        }
		return true; 
	}
	
	//创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// main, sgxx and a plain ShowDialogHandler are set first because checkSDCard and
		// checkNetwork build dialogs on sgxx. If the storage check fails, the handler is never
		// replaced by MyHandler1, so later Channel* posts reach only the base handler.
		main = this;
		handler = new ShowDialogHandler(this);
		sgxx = this;
		
		try {
			// Only NameNotFoundException is caught. If it is thrown, the device and network fields
			// below stay unset for this start, while any other exception propagates out of
			// onCreate.
			PackageInfo info = sgxx.getPackageManager().getPackageInfo(sgxx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersionName = info.versionName;
			mVersionCode = info.versionCode;
			
			TelephonyManager mgr = (TelephonyManager)sgxx.getSystemService(TELEPHONY_SERVICE);
			
			//phone type
			mModel = android.os.Build.MODEL;
			mOSVersion = android.os.Build.VERSION.RELEASE;
			
			//operator name
			String op = mgr.getSimOperator();
			// Maps the SIM operator code to one of three fixed carrier names, two codes sharing
			// the first name. An empty or unlisted code gets the catch-all name.
			if(op.equals("46000") || op.equals("46002")){
				mOpName = "中国移动";
			}else if(op.equals("46001")){
				mOpName = "中国联通";
			}else if(op.equals("46003")){
				mOpName = "中国电信";
			}else{
				mOpName = "其他运营商";
			}
			
			//mobile or wifi
			int  netWorkType = mgr.getNetworkType();
			// Network types not listed here, such as LTE, fall to default and get the same text as
			// NETWORK_TYPE_UNKNOWN.
			switch(netWorkType){
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					mNetworkType = "Unkown Networ type";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					mNetworkType = "GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					mNetworkType = "EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					mNetworkType = "UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					mNetworkType = "CDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					mNetworkType = "EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					mNetworkType = "EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					mNetworkType = "1xRTT";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					mNetworkType = "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					mNetworkType = "HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					mNetworkType = "HSPA";
					break;
				default:
					mNetworkType = "Unkown Networ type";
			}
			
			// When offline, checkNetwork shows its dialog and returns false without waiting for
			// the user, so mWifiOrMobile and mMobileType stay null for this start.
			if(checkNetwork()){
		        
		        ConnectivityManager connectivityManager = (ConnectivityManager) sgxx.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		        mWifiOrMobile = activeNetInfo.getTypeName();
		        mMobileType = activeNetInfo.getExtraInfo();
	        }
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A failed storage check skips all remaining setup, and that check's dialog can only exit
		// the process.
		if(checkSDCard())
		{
			init91SDK();
			// packmark must exist before checkSDDataVersion and unzipFirstAsserts below, since
			// both use it.
			packmark = new MyLoveWar.PackMark(this);
			System.out.println("===---------------GAME START---------------===");
			// From here on, Channel* messages are dispatched by MyHandler1.
			handler = new MyHandler1(this);
	        Application app = getApplication();  
	        String state = android.os.Environment.getExternalStorageState();  
	        //获取存储卡根目录  
	        if(state.equals(android.os.Environment.MEDIA_MOUNTED))
	        {
	            try {  
	                File SDFile = android.os.Environment.getExternalStorageDirectory();  
	                System.out.println(SDFile.getAbsolutePath());
	                // For example, a storage root of /sdcard gives
	                // /sdcard/Android/data/com.g1.grumpypanda, and szRootPath gets the same value.
	                szResPath = SDFile.getAbsolutePath() + File.separator  + "Android" + File.separator + "data" + File.separator + app.getPackageName();	
	                szRootPath = szResPath; 
	                File  mWorkingPath = new File(szRootPath);  
	                if(! mWorkingPath.exists())  
	                { 
	                    mWorkingPath.mkdirs();
	                }
	                CrazySpriteCrashHandler.setLogCatPath(this.szRootPath + "/", "_cpplogcat.txt");		
	                // 检测本地数据版本号
                	checkSDDataVersion();
	                
	            } catch (Exception e) {
	                // Exceptions here are only printed, so the native path setup below still runs
	                // with whatever value szRootPath holds.
	                e.printStackTrace();
	            }
	        }
	        // 测试native库
	        CrazySpriteLib.nativeTest(szRootPath);
	        // 设置默认路径
	        CrazySpriteLib.nativeSetDefaultPath(szRootPath);
	        // The native side is given the APK file path and its "assets" folder, so it reads
	        // bundled assets straight from the package.
	        CrazySpriteLib.nativeSetDefaultAssetPath(getApplication().getPackageResourcePath(), "assets");
			// Only pack0 and config_w are copied at startup; pack1 and CrazySprite are handled
			// separately by unzipSplashAsserts and unzipSecondAsserts.
			unzipFirstAsserts();
		        String packageName = app.getPackageName();
		        setPackageName(packageName);
		        hideSplash();
			}
		}
	public static boolean mAllowContinuousPay;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//初始化SDK
	public static void ChannelInit(){
		// Each Channel* method only posts a code. The work runs later when the handler processes
		// the message, so callers get no result or error back.
		Message msg = new Message();
		msg.what = CHANNEL_INIT;
		handler.sendMessage(msg);	
	}
	
	//登录SDK
	public static void ChannelLogin(){
		// Posts only while not logged in and after onUpdateAPK2 has enabled auto-login. For
		// example, a call made before any update result arrives is dropped and not retried.
		if(!mChannelSDKLogin && mEnableAutoLogin){
			Message msg = new Message();
			msg.what = CHANNEL_LOGIN;
			handler.sendMessage(msg);	
		}
	}
	
	//退出SDK
	public static void ChannelQuit(){
		Message msg = new Message();
		msg.what = CHANNEL_QUIT;
		handler.sendMessage(msg);
	}
	
	//登录服务器
	public static void ChannelLoginServer(){
		Message msg = new Message();
		msg.what = CHANNEL_LOGIN_SERVER;
		handler.sendMessage(msg);	
	}
	
	//充值
	public static void ChannelPay(String  orderID, String customInfo, String roleName,
								String roleID, String roleLevel, 
								String token360, String qid360, int amount) {
		// Kept in statics for the CHANNEL_PAY case. token360 and qid360 are not stored, and the
		// handler passes null in their place.
		mOrderID 	= orderID;
		mCustomInfo = customInfo;
		mRoleName 	= roleName;
		mRoleID 	= roleID;
		mGrade 		= roleLevel;
		mMoney 		= amount;
		
		Message msg = new Message();
		msg.what = CHANNEL_PAY;
		handler.sendMessage(msg);
	}
	
	//切换账户(个人中心)
	public static void ChannelUserCenter(){
		Message msg = new Message();
		msg.what = CHANNEL_USER_CENTER;
		handler.sendMessage(msg);
	}
	
	public static void ChannelQueryPlatformInfo() {
		Message msg = new Message();
		msg.what = CHANNEL_SEND_VERCODE;
		handler.sendMessage(msg);
	}
	
	/**
	 * Stores the update result and posts it. onUpdateAPK2 then dismisses whatever spinner
	 * ChannelCheckAPKUpdate or initUCSdk left up, so this call closes the wait started by the
	 * check.
	 */
	public static void ChannelUpdateAPK2(String url, String patchNote, boolean needUpdate, boolean forceUpdate, boolean error, int type){
		mAPKUrl = url;
		mPatchNote = patchNote;
		mNeedUpdate = needUpdate;
		mForceUpdate = forceUpdate;
		mUpdateError = error;
		
		Message msg = new Message();
		msg.what = CHANNEL_UPDATE_APK_2;
		msg.arg1 = type;   //0表示 版本更新检测   1表示登陆服务器
		handler.sendMessage(msg);
	}
	
	public static void ChannelCheckAPKUpdate(int type){
		Message msg = new Message();
		msg.what = CHANNEL_CHECK_UPDATE;
		msg.arg1 = type;	// 0: 表示是版本更新检测   	1: 表示是登陆服务器
		handler.sendMessage(msg);
	}
	
	/**
	 * Decides in order: error first, then whether a download prompt applies, then forced versus
	 * optional. For example, needUpdate true, forceUpdate false and type 0 show the optional
	 * dialog. The same values with type 1 skip every dialog and just enable auto-login.
	 */
	public static void onUpdateAPK2(int type){
		if(mWaitNetDialog != null){
    		mWaitNetDialog.dismiss();
    		mWaitNetDialog = null;
    	}
		
		// On an error, an exit-only dialog is shown for either type; only the leading wording
		// differs.
		if(mUpdateError){
			String note = "";
			if(type == 0){
				note = "check upate client";
			}else{
				note = "link to server";
			}
			
			AlertDialog.Builder ab;
    		ab = new AlertDialog.Builder(sgxx);
	        ab.setMessage(note + "check network。");
	        ab.setPositiveButton("exit", new DialogInterface.OnClickListener(){
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            	System.exit(0);
	            }
	        });
	        ab.setCancelable(false);
	        ab.show();
	        
	        return;
		}
		
		// A server-login check (type 1) never prompts for a download, even when mNeedUpdate is
		// set.
		if(!mNeedUpdate || type != 0){
			mEnableAutoLogin = true;
			return;
		}
		
		// Both buttons of the forced dialog end the process; the download button first opens
		// mAPKUrl.
		if(mForceUpdate){
			AlertDialog.Builder ab = new AlertDialog.Builder(sgxx);
	        ab.setMessage("检测到新版本客户端需要更新。本次更新为强制更新，不更新将无法继续游戏。是否前往下载？\r\n" + mPatchNote);
	        ab.setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	            	openURL(mAPKUrl);
	            	dialog.dismiss();
	            	System.exit(0);
	            }
	        });
	        ab.setNegativeButton("退出游戏", new DialogInterface.OnClickListener(){
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            	System.exit(0);
	            }
	        });
	        ab.setCancelable(false);
	        ab.show();
		}else{
			AlertDialog.Builder ab = new AlertDialog.Builder(sgxx);
	        ab.setMessage("检测到新版本客户端需要更新。是否前往下载？\r\n" + mPatchNote);
	        ab.setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	            	openURL(mAPKUrl);
	            	dialog.dismiss();
	            	System.exit(0);
	            }
	        });
	        // On the optional path, this button is the only one that keeps the session alive, and
	        // it enables auto-login.
	        ab.setNegativeButton("继续游戏", new DialogInterface.OnClickListener(){
	            @Override
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            	mEnableAutoLogin = true;
	            }
	        });
	        ab.setCancelable(false);
	        ab.show();
		}
	}
	
	//////////////////////////////////////////////////////////
	public static void Channel91Forum(int nID){
		// Only IDs 1 to 3 are posted; for example, 0 or 4 return without a message.
		if(nID < 1 || nID > 3){
			return;
		}
		
		Message msg = new Message();
		msg.what = CHANNEL_91_FORUM;
		msg.arg1 = nID;
		handler.sendMessage(msg);
	}
	
	public static void enter91Forum(int nID){
	}
	
	/**
	 * Shows a non-cancelable spinner whose text depends on type. Nothing is shown when auto-login
	 * is already on, meaning an update result was already accepted, or when a spinner is already
	 * up.
	 */
	public static void onCheckUpdateApk(int type){
		if(mEnableAutoLogin){
			return;
		}
		
		if(mWaitNetDialog != null){
			return;
		}
		
		String note = "";
		if(type == 0){
			note = "正在检查版本更新...";
		}else{
			note = "正在连接登录服务器...";
		}
		
		mWaitNetDialog = ProgressDialog.show(sgxx, "", note, true);
		mWaitNetDialog.setCancelable(false);
	}
	
	/**
	 * Returns false and shows a dialog when isNetworkAvailable fails. The return does not wait for
	 * the user; the settings button opens the system settings screen with request code 0.
	 */
	public static boolean checkNetwork(){
		if (!isNetworkAvailable(sgxx)) { 
			AlertDialog.Builder ab;
            ab = new AlertDialog.Builder(sgxx);
            ab.setMessage("invalid network!");
            ab.setPositiveButton("setting", new DialogInterface.OnClickListener(){  
                @Override   
                public void onClick(DialogInterface dialog, int which){  
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    sgxx.startActivityForResult(intent,0); 
                }  
            }); 
            ab.setNegativeButton("back", new DialogInterface.OnClickListener(){  
                @Override  
                public void onClick(DialogInterface dialog, int which){  
                    dialog.dismiss();
                }  
            }); 
            ab.show();
            
            return false;
        }
		
		return true;
	}
	
	public static void ucNetworkAndInitUCGameSDK(){
		if(checkNetwork()){
			initUCSdk(true);
		}
	}
	
	/**
	 * Records whether login was requested. If init is already done, a login request goes straight
	 * to loginUCSdk. Otherwise, with login requested and no spinner up, it shows a non-cancelable
	 * wait spinner that on91SDKInitSuccess later dismisses.
	 */
	public static void initUCSdk(boolean login){
		mInitWithLogin = login;
		if(mChannelSDKInit){
			if(login){
				loginUCSdk();
			}
			return;
		}
		
		if(!mChannelSDKInit && mInitWithLogin && mWaitNetDialog == null){
			mWaitNetDialog = ProgressDialog.show(sgxx, "", "正在登录91账户中心", true);
			mWaitNetDialog.setCancelable(false);
		}
		
		if(mChannelSDKIniting){
			return;
		}
		
		return;
	}
	
	/**
	 * Clearing both flags lets the next ChannelLogin post again, as long as auto-login is still
	 * enabled.
	 */
	public static void quitUCSdk(){
		mChannelSDKInit = false;
		mChannelSDKLogin = false;
	}
	
	public static void usercenterUCSdk(){
	}
	
	public static void payUCSdk(String orderID, String customInfo, String roleName,
								String roleID, String roleLevel, 
								String token360, String qid360, int amount){
		return;
	}

	public static void showExitPage91(){
	}
	
	/**
	 * Without init, this falls back to initUCSdk(true), which records that login is wanted. With
	 * init done, it marks the session logged in, which stops ChannelLogin from posting again.
	 */
	public static void loginUCSdk(){
		if(!mChannelSDKInit){
			initUCSdk(true);
		}else{
			mChannelSDKLogin = true;
			Message msg = new Message();
	    	msg.what = CHANNEL_LOGIN_COMPLETE;
		}
		return;
	}
	
	private static String ucSdkSidFetch(){
		return "";
	}
	
	/**
	 * Installed in onCreate after the storage check. super.handleMessage runs after the switch, so
	 * the base ShowDialogHandler also receives every message, including those handled here.
	 */
	public static class MyHandler1 extends ShowDialogHandler{
		MyHandler1(MyLoveWarA activity){
	        super(activity);
		}
	
	    @Override
	    public void handleMessage(Message msg) {
	    	switch(msg.what){
	    	// One success message stops and clears both unzip threads if they are still
	    	// referenced. The first-install success file is written only when the loading thread's
	    	// reference was still set.
	    	case UnzipAssets.UnzipAssetsThread.UNZIP_ASSERT_PROGRESS_SUCCESS:	// 停止解压线程
	    		if(assertUnzipLoadingThr != null){
	    			assertUnzipLoadingThr.shutdown();
	    			assertUnzipLoadingThr.interrupt();
	    			assertUnzipLoadingThr = null;
	    			PackMark.CreateFirstInstallAPKSuccessFile();
	    		}
	    		if(assertUnzipSplashThr != null){
	    			assertUnzipSplashThr.shutdown();
	    			assertUnzipSplashThr.interrupt();
	    			assertUnzipSplashThr = null;
	    		}
	    		break;
	    	case CHANNEL_INIT:
	    		initUCSdk(false);
	    		break;
	    	case CHANNEL_LOGIN:	//open login
	            ucNetworkAndInitUCGameSDK();
	    		break;
	    	case CHANNEL_QUIT:
	    		quitUCSdk();	
	    		break;
	    	case CHANNEL_LOGIN_SERVER:
	    		
	    		break;
	    	case CHANNEL_USER_CENTER:
	    		usercenterUCSdk();
	    		break;
	    	case CHANNEL_PAY:
	    		// Arguments come from the statics that ChannelPay filled before posting.
	    		payUCSdk(mOrderID, mCustomInfo, mRoleName, mRoleID, mGrade, null, null, mMoney);
	    		break;
			case CHANNEL_LOGIN_FAIL:
				AlertDialog.Builder ab;
        		ab = new AlertDialog.Builder(sgxx);
	            ab.setMessage("登录失败");
	            ab.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                    	dialog.dismiss();
                    }
	            });
	            ab.show();
	            
	            break;
	        // A failed version-list check is treated as fatal: a non-cancelable dialog whose only
	        // button exits.
	        case CHANNEL_91_CHECK_UPDATE_FAIL:
        		AlertDialog.Builder alert = new AlertDialog.Builder(sgxx);
	        	alert.setMessage("please check network。");
	        	alert.setPositiveButton("exit", new DialogInterface.OnClickListener(){  
                    @Override  
                    public void onClick(DialogInterface dialog, int which){  
                    	dialog.dismiss();
                    	System.exit(0); 
                    }
                });
	        	alert.setCancelable(false);
	        	alert.show();
	            
	        	break;
	        case CHANNEL_91_FORUM:
	        	enter91Forum(msg.arg1);
	        	break;
	        case CHANNEL_91_SESSION_INVALID:
	        	AlertDialog.Builder  relogin = new AlertDialog.Builder(sgxx);
	        	relogin.setMessage("please relogin。");
	        	relogin.setPositiveButton("ok", new DialogInterface.OnClickListener(){  

                    @Override  
                    public void onClick(DialogInterface dialog, int which){  
                    	dialog.dismiss();
                    }
                });
	        	relogin.show();
	        	break;
	        case CHANNEL_CHECK_UPDATE:
	        	onCheckUpdateApk(msg.arg1);
	        	break;
	        case CHANNEL_UPDATE_APK_2:
	        	onUpdateAPK2(msg.arg1);
	        	break;
	        case CHANNEL_91_INIT_SUCCESS:
	        	on91SDKInitSuccess();
	        	break;
	    	default:
	    		break;
	    	}
	    	super.handleMessage(msg);
	    }
	}
	
    /**
     * Both buttons call nativeNotifyRepairComplete, so the native side is released whichever one
     * the user picks. Repair first deletes the install marks and the higher-version marks, reruns
     * the version check and copies pack0 and config_w again.
     */
    private void showCheckDataDialog()
    {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setMessage("检测到上次游戏异常结束，如果此情况多次出现，建议修复数据后进入游戏");
    	dialog.setTitle("修复数据");
    	dialog.setPositiveButton("修复", new 	DialogInterface.OnClickListener() 
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    			//删除所有安装APK标记
    			packmark.deleteAllInstallMarkFile();
    			//删除所有更高版本APK 拷贝或下载的标记
    			packmark.deleteAllHighAPKMarkFile();
            	checkSDDataVersion();
            	unzipFirstAsserts();
            	CrazySpriteLib.nativeNotifyRepairComplete();
    		}
    	});
    	dialog.setNegativeButton("进入", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		dialog.dismiss();
	    		CrazySpriteLib.nativeNotifyRepairComplete();
	    	}
    	}); 	
    	dialog.create().show();
    }
    
  ///////////////////////////////////////////////////////////////////////////////////////////////////
    /**	检测本地数据版本号和 现在的APK版本号
     */
    private void checkSDDataVersion(){
    	// Called in onCreate before unzipFirstAsserts, and again from the repair button before the
    	// copy is repeated.
    	packmark.CheckPackMarkType();
    }
    
	/**
	 * Copies pack0 and config_w unless a _sgxx_log_init_pack0.txt mark holds the current APK
	 * version. A mark with another version is deleted, the folders are copied again and the mark
	 * is rewritten.
	 */
	public static void unzipFirstAsserts() {
		// Example: the mark holds 12 and GetAPKVersion() returns 13, so the mark is deleted, both
		// folders are copied and the mark is rewritten as "13\n"; with 13 in the mark the method
		// returns at once. The mark is written only after both copies, so a start interrupted
		// mid-copy finds no mark and copies again.
		String path = sgxx.szRootPath + File.separator + PackMark.pack0UnzipMarkFile;
		File f = new File(path);
		if (f.exists()) {
			int markver = packmark.GetPackMarkFileVersion(path);
			if (markver == packmark.GetAPKVersion()) {
				return;
			} else {
				packmark.deleteFile(path);
			}
		}
		sgxx._CopyAssets("pack0", szResPath+"/pack0/");
		sgxx._CopyAssets("config_w", szResPath+ "/config_w/");
		
    	packmark.createFile(path);
		
		try {
			File  mark = new File(path);
			// Writes the version only if createFile produced the file; a write failure is only
			// printed.
			if (mark.exists()) {
				FileWriter fw = new FileWriter(mark);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(Integer.toString(packmark.GetAPKVersion()));
				bw.write("\n");
				bw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    }
	
	public static void unzipSplashAsserts()
	{
		Log.i("unzip Splash Aeests Type :", packmark.GetMarkType().toString());
		int nLoadID = 0;
		boolean ret = true;
		// Extraction happens only for mark types FristInstall and APKHighVersionCopy. Any other
		// type reports progress 100 for load ID 0 at once, so the native side sees this pack as
		// done.
		if(packmark.GetMarkType() != PackMark.MarkType.FristInstall &&
				packmark.GetMarkType() != PackMark.MarkType.APKHighVersionCopy)
		{
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
			return;
		}
		if(sgxx.eAssetCopyType == EAssetsCopyType.EUnzipAssets){
			String path  = sgxx.szRootPath + File.separator + PackMark.pack1UnzipMarkFile;
			
			File  f = new File(path);
			
			// The mark is created, or recreated when its version differs, before extraction
			// starts, and a matching mark is left as it is. The thread is then given the APK
			// version and this path.
			if (f.exists()) {
				int markver = packmark.GetPackMarkFileVersion(path);
				if (markver != packmark.GetAPKVersion()) {
					packmark.deleteFile(path);
					packmark.createFile(path);
				}
			} else {
				packmark.createFile(path);
			}
			
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
			
			assertUnzipSplashThr = new UnzipAssets.UnzipAssetsThread(sgxx, "pack1.zip", szResPath, nLoadID);
			assertUnzipSplashThr.setPackMarkFileData(packmark.GetAPKVersion(), path);
			// If init() fails, the thread is not started and the reported progress stays at 0.
			ret = assertUnzipSplashThr.init();
			if(ret){
				assertUnzipSplashThr.start();
			}
		}else if(sgxx.eAssetCopyType == EAssetsCopyType.ECopyFoldors){
			// The copy runs synchronously on the calling thread, so progress goes straight from 0
			// to 100 around it.
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
			sgxx._CopyAssets("pack1", szResPath + "/");
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
		}
	}
	
	/**
	 * Mirrors unzipSplashAsserts, but for CrazySprite.zip with load ID 1, the pack2 mark and
	 * assertUnzipLoadingThr. That thread's reference is what lets the handler's success case write
	 * the first-install success file.
	 */
	public static void unzipSecondAsserts() throws IOException
	{
		boolean ret = false;
		Log.i("unzip Second Aeests Type :", packmark.GetMarkType().toString());
		int nLoadID = 1;
		if(packmark.GetMarkType() != PackMark.MarkType.FristInstall &&
				packmark.GetMarkType() != PackMark.MarkType.APKHighVersionCopy)
		{
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
			return;
		}
		if(sgxx.eAssetCopyType == EAssetsCopyType.EUnzipAssets){
			String path = sgxx.szRootPath + File.separator
					+ PackMark.pack2UnzipMarkFile;
			File f = new File(path);

			if (f.exists()) {
				int markver = packmark.GetPackMarkFileVersion(path);
				if (markver != packmark.GetAPKVersion()) {
					packmark.deleteFile(path);
					packmark.createFile(path);
				}
			} else {
				packmark.createFile(path);
			}

			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
			assertUnzipLoadingThr = new UnzipAssets.UnzipAssetsThread(sgxx,
					"CrazySprite.zip", szResPath, nLoadID);
			assertUnzipLoadingThr
					.setPackMarkFileData(packmark.GetAPKVersion(), path);
			ret = assertUnzipLoadingThr.init();

			if (ret) {
				assertUnzipLoadingThr.start();
			}
		}else if(sgxx.eAssetCopyType == EAssetsCopyType.ECopyFoldors){
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
			sgxx._CopyAssets("CrazySprite", szResPath + "/");
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		System.out.println("===---------------GAME OVER---------------===");
		
		// Only flags the threads for interruption and drops the references after super.finish();
		// the threads are not joined here.
		if (assertUnzipLoadingThr != null) {
			assertUnzipLoadingThr.SetInterrupt(true);
			assertUnzipLoadingThr = null;
		}
		if (assertUnzipSplashThr != null) {
			assertUnzipSplashThr.SetInterrupt(true);
			assertUnzipSplashThr = null;
		}
	}
	
	private boolean isAppForeground = true;
    /**
     * Reports foreground when a running process named like the package has IMPORTANCE_FOREGROUND.
     * A null process list counts as background.
     */
    public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		// isAppForeground is cleared only when no foreground process of this package remains after
		// the stop.
		if (!isAppOnForeground()){
	    	isAppForeground = false;	
	    	
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Volume keys are forwarded to native code and consumed by returning true, so the default
    	// key handling never sees them. All other keys go to super.
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
    		CrazySpriteLib.nativeKeyVolumeUp();
    	}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
    		CrazySpriteLib.nativeKeyVolumeDown();
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
    	
        return true;
    }
    
	/**
	 * Copies pack1 and then CrazySprite into the storage root rather than szResPath. Each duration
	 * is logged as the difference of two MyLog.scond() readings, in _sgxx_log_copyfile_cost.txt in
	 * that root.
	 */
	private void copyAssertsFolders(){
		
		File   SDFile	 = android.os.Environment.getExternalStorageDirectory();
		String SdPath    = SDFile.getAbsolutePath();
		String LogFile = SdPath + File.separator + "_sgxx_log_copyfile_cost.txt";
		MyLog.setLogFile(LogFile);
		float starttime = 0;
		float endtime = 0;
		float	passTime = 0;
		
		MyLog.append("-----------------------------------------------------");
		MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
		MyLog.append("-----------------------------------------------------");
		MyLog.append("start copy");
		MyLog.appendScond();
		
		starttime = MyLog.scond();		 
		_CopyAssets("pack1", SdPath+"/");
		endtime  = MyLog.scond();
		
		passTime = endtime - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();
		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		MyLog.append("-----------------------------------------------------");
		MyLog.append("start copy");
		MyLog.appendScond();
		
		starttime = MyLog.scond();
		
		_CopyAssets("CrazySprite", SdPath+"/");
		
		endtime  = MyLog.scond();
		
		passTime = endtime - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();
		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		MyLog.close();
	}
	
	/**
	 * For pack1.zip and then CrazySprite.zip, times counting the entries and then extracting into
	 * the storage root, and logs both durations. An IOException ends the run early, skips
	 * MyLog.close and is only printed.
	 */
	private void _testUnZipTime()
	{
		float starttime = 0;
		float endtime = 0;
		float	passTime = 0;
		File   SDFile	 = android.os.Environment.getExternalStorageDirectory();
		String SdPath    = SDFile.getAbsolutePath();
		String LogFile = SdPath + File.separator + "_sgxx_log_unzip_cost.txt";
		MyLog.setLogFile(LogFile);
		int    filecount = 0;
		try
		{
			MyLog.append("-----------------------------------------------------");
			MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
			MyLog.append("start count");
			MyLog.appendScond();
			
			starttime = MyLog.scond();
			
			filecount = UnzipAssets.CountZipFiles(this, "pack1.zip", SdPath);
			
			MyLog.append("file count = " + Integer.toString(filecount));
			
			endtime = MyLog.scond();
			
			passTime = endtime - starttime;
			
			MyLog.append("cound end");
			MyLog.appendScond();
			MyLog.append("cound need time = " + Float.toString(passTime));
			MyLog.append("start unzip");
			MyLog.appendScond();
			
			starttime = MyLog.scond();
			
			UnzipAssets.unZip(this, "pack1.zip", SdPath);
			
			endtime  = MyLog.scond();
			
			passTime = endtime - starttime;
			
			MyLog.append("unzip end");
			MyLog.appendScond();
			MyLog.append("unizp need time = " + Float.toString(passTime));
			MyLog.append("--------------------- unzip pack1.zip success--------------------------------");
			MyLog.append("-----------------------------------------------------");
			MyLog.append("--------------------- unzip CrazySprite.zip start--------------------------------");
			MyLog.append("start count");
			MyLog.appendScond();
			
			starttime = MyLog.scond();
			
			filecount = UnzipAssets.CountZipFiles(this, "CrazySprite.zip", SdPath);
			
			MyLog.append("file count = " + Integer.toString(filecount));
			
			endtime = MyLog.scond();
			
			passTime = endtime - starttime;
			
			MyLog.append("cound end");
			MyLog.appendScond();
			MyLog.append("cound need time = " + Float.toString(passTime));
			MyLog.append("start unzip");
			MyLog.appendScond();
			
			starttime = MyLog.scond();
			
			UnzipAssets.unZip(this, "CrazySprite.zip", SdPath);
			
			endtime  = MyLog.scond();
			
			passTime = endtime - starttime;
			
			MyLog.append("unzip end");
			MyLog.appendScond();
			MyLog.append("unizp need time = " + Float.toString(passTime));
			MyLog.append("--------------------- unzip CrazySprite.zip success--------------------------------");
			MyLog.close();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
    /**
     * Same steps and log file name as copyAssertsFolders, so each run writes to the same file.
     */
    private void _testCopyFileTime(){
    	File   SDFile	 = android.os.Environment.getExternalStorageDirectory();
		String SdPath    = SDFile.getAbsolutePath();
		String LogFile = SdPath + File.separator + "_sgxx_log_copyfile_cost.txt";
		MyLog.setLogFile(LogFile);
		
		float starttime = 0;
		float endtime = 0;
		float	passTime = 0;
		
		MyLog.append("-----------------------------------------------------");
		MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
		MyLog.append("-----------------------------------------------------");
		MyLog.append("start copy");
		MyLog.appendScond();
		
		starttime = MyLog.scond();
		 
		_CopyAssets("pack1", SdPath+"/");
		
		endtime  = MyLog.scond();
		
		passTime = endtime - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();
		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		MyLog.append("-----------------------------------------------------");
		MyLog.append("start copy");
		MyLog.appendScond();
		
		starttime = MyLog.scond();
		
		_CopyAssets("CrazySprite", SdPath+"/");
		
		endtime  = MyLog.scond();
		
		passTime = endtime - starttime;
		
		MyLog.append("copy end");
		MyLog.appendScond();
		MyLog.append("copy need time = " + Float.toString(passTime));
		MyLog.append("------------------------end-----------------------------");
		MyLog.close();
    }
}
