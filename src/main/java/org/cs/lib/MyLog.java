/*
 * Mirrors log lines to Logcat under the tag "mylog:". Once setLogFile has opened a file, lines
 * also go to that file; until then append reaches only Logcat.
 */
package org.cs.lib;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MyLog {
	/**
	 * Captured when the class is first loaded, so scond measures seconds since then; for example,
	 * 2,500,000,000 ns elapsed gives 2.5.
	 */
	public static long startTime = System.nanoTime();
	public static String logfile;
	public static BufferedWriter output;
	
	static public void setLogFile(String _logfile){
		logfile=_logfile;
		try{
			File futils = new File(logfile);
		
			if (!futils.exists()) {
				futils.createNewFile();	
			}
			// FileWriter without the append flag truncates the file, so every call starts the log
			// empty.
			output = new BufferedWriter(new FileWriter(logfile));
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	static public void clear(){
		try{
			close();
			output=new BufferedWriter(new FileWriter(logfile));
			output.write("");
			output.flush();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	static public void close(){
		if(output!=null)
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	public static float scond(){
		return (float) ((System.nanoTime() - startTime) / 1e9);
	}
	public static void appendScond(){
		append("application second:" + Float.toString(scond()));
	}
	public static void append(String str) {
		// Log Cat中的输出
		Log.i("mylog:", str);
		if (output == null)
			return;

		// Writes are buffered and not flushed here, so lines reach the file only when the buffer
		// fills or close runs.
		try {
			output.write(str);
			output.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
