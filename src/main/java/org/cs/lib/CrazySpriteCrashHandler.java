package org.cs.lib;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends the stack trace of an uncaught exception to the log file set by setLogCatPath, then
 * hands the exception on to the handler that was installed before.
 */
public class CrazySpriteCrashHandler implements Thread.UncaughtExceptionHandler {
	private static String logCatFile;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private CrazySpriteCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	public static void setLogCatPath(String folder, String fileName) {
		logCatFile = folder + fileName;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The instanceof check stops a second call from wrapping the handler in itself, so each
		// crash is logged once and then passed to the earlier handler.
		if (!(current instanceof CrazySpriteCrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrazySpriteCrashHandler(current));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Append mode keeps traces from earlier crashes. If writing fails, the error is only
			// printed and the exception still goes on.
			PrintWriter output = new PrintWriter(new FileWriter(logCatFile, true));
			ex.printStackTrace(output);
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
