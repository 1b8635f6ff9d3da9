/*
 * Declares the Java side of a JNI bridge. Every member besides the empty constructor is a static
 * native method whose body lives in a native library, and that library must be loaded before any
 * call or the JVM throws UnsatisfiedLinkError. Calls pass only primitives, strings and byte
 * arrays. UnzipAssetsThread uses nativeGetPackFileAmount to get the file totals of packs 0 and 1,
 * and nativeSetUnzipPackProgress to report each pack's percentage.
 */
package org.cs.lib;

public class CrazySpriteLib {

	public CrazySpriteLib() {
	}
	public native static void nativeNotifyRepairComplete();
	public static native boolean nativeInit(int nRenderWidth, int nRenderHeight);
	public static native void nativeResize(int nOldWidth, int nOldHeight);
	public static native void nativeDone();
	public static native void nativeRender();
	public static native void nativeSetEditboxText(byte[] text);
	public static native void nativeReload();
	
	/**
	 * 字符路径设置
	 */
	public static native void nativeSetDefaultPath(String szPath);
	
	public static native void nativeSetPaths(String szPath);
	
	public static native void nativeKeyVolumeUp();
	public static native void nativeKeyVolumeDown();
	public static native void nativeOnBackKeyDown();
	public static native boolean nativeCheckSafeFinish();
	public static native void nativeGuiControlCancelFocus();
	
	public static native void nativeSendAPKVersion(int nPackageType, String szPath, int nAPKVersion);
	public static native void nativeSetDefaultAssetPath(String szDefaultPath, String szPath);
	public static native void nativeSendGameEvent(String szPath, String szAction);
	public static native int nativeGetPackFileAmount(int packType);
	public static native void nativeSetUnzipPackProgress(int nPackType, float value);
	public static native void nativeConsumeFinish(String szPath, int nFileNum);
	public static native void nativeTest(String szTest);
	public static native void nativeSetRepairMode();
}
