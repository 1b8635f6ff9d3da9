/*
 * Extracts zip archives stored in the app's assets into directories on disk, and copies files or
 * directory trees between file-system paths. The resumable path goes through UnzipAssetsThread:
 * construct it, call setPackMarkFileData to name the progress file, call init to read that file
 * and skip entries already extracted, then start the thread so run extracts the rest. Progress
 * goes to the native side through CrazySpriteLib and is saved to the progress file every 50 files
 * and at the end. Completion is signalled by a message to MyLoveWar.handler.
 */
package org.cs.lib;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets {

	/**
	 * 解压缩功能. 将zipFile文件解压到Path目录下.
	 */
	public static void unZip(Context pContext, String zipFile, String Path) {
		File fdir = new File(Path);
		if (!fdir.exists()) {
			fdir.mkdirs();
		}

		// Entries are handled in archive order. Each file entry is drained through a 1 MB buffer
		// until read stops returning bytes at the end of that entry, so each inner loop copies
		// exactly one entry. Any IOException ends the whole extraction after printing the stack
		// trace.
		try {
			InputStream in = pContext.getAssets().open(zipFile);
			ZipInputStream inZip = new ZipInputStream(in);
			ZipEntry zipEntry = inZip.getNextEntry();
			byte[] buffer = new byte[1024 * 1024];
			int count = 0;
			while (zipEntry != null) {
				if (!zipEntry.isDirectory()) {
					String szName = Path + File.separator + zipEntry.getName();
					File file = new File(szName);
					// Folders are created only when their own directory entries come up, so a
					// file's folder must appear earlier in the archive than the file itself.
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);
					while ((count = inZip.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
					out.close();
				} else {
					String szName = Path + File.separator
							+ zipEntry.getName();
					File folder = new File(szName);
					folder.mkdir();
				}

				zipEntry = inZip.getNextEntry();
			}

			inZip.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the non-directory entries and creates the directory entries under Path as it goes;
	 * for example, an archive with 2 folders and 5 files returns 5. Unlike unZip, it lets
	 * IOException reach the caller.
	 */
	public static int CountZipFiles(Context pContext, String zipFile, String Path)
			throws IOException {
		File fdir = new File(Path);
		if (!fdir.exists()) {
			fdir.mkdirs();
		}

		InputStream in = pContext.getAssets().open(zipFile);
		ZipInputStream inZip = new ZipInputStream(in);
		ZipEntry zipEntry = inZip.getNextEntry();
		int count = 0;
		while (zipEntry != null) {
			if (!zipEntry.isDirectory()) {
				++count;
			} else {
				String szName = Path + File.separator
						+ zipEntry.getName();
				File folder = new File(szName);
				folder.mkdir();
			}

			zipEntry = inZip.getNextEntry();
		}

		inZip.close();

		return count;
	}
	/**
	 * Resumable extraction of one asset pack, whose nLoadID (0 or 1) selects its slot in the
	 * two-element arrays.
	 */
	public static class UnzipAssetsThread extends Thread {
		ZipInputStream zipInputStream;
		ZipEntry zipEntry;
		File file;
		public Context mContext;
		byte[] buffer = new byte[1024 * 1024];
		public String packname;
		public String outdirectory;
		int count = 0;
		int countall = 0;
		
		/**
		 * File entries extracted or skipped so far; this is both the progress numerator and the
		 * resume point saved to disk.
		 */
		int countUnzipFileNum = 0;
		public int[] allUnzipFileNum=new int[2];
		/**
		 * These static arrays are shared by all instances and indexed by pack id, so two threads
		 * on the same pack share one slot.
		 */
		public static String[] predatafile=new String[2];
		public static int[] preProgress=new int[2];
		public static int[] preUnzipFileNum=new int[2];
		private int nCurLoadID = 0;
		private int nAPKVersion = 0;
		/**
		 * Checked before each entry in run. It is set by SetInterrupt or by a write error, and
		 * when set, run stops without reporting success.
		 */
		private boolean bInterrupt = false;
		public UnzipAssetsThread self;
		public final static int UNZIP_ASSERT_PROGRESS_SUCCESS = 2001;
		/**
		 * Static and set by unzipSuccess; once true, getUnzipProgress returns 100 for any
		 * instance.
		 */
		public static boolean finish;
		public UnzipAssetsThread(Context pContext, String zipFile, String Path, int nLoadID) {
			// resetdata zeroes nCurLoadID, so the pack id has to be assigned after this call, as
			// it is below.
			resetdata();
			self = this;
			mContext = pContext;
			packname = zipFile;
			outdirectory = Path;
			finish=false;
			nCurLoadID = nLoadID;
			CrazySpriteLib.nativeSetUnzipPackProgress(nCurLoadID, 0f);
		}
		private void resetdata(){
			count = 0;
			countall = 0;
			countUnzipFileNum = 0;
			bInterrupt = false;
			nCurLoadID = 0;
			allUnzipFileNum[0]=CrazySpriteLib.nativeGetPackFileAmount(0);
			allUnzipFileNum[1]=CrazySpriteLib.nativeGetPackFileAmount(1);
			Log.i("",Integer.toString(allUnzipFileNum[0])+Integer.toString(allUnzipFileNum[1]));			
		}
		/**
		 * Must run before init, which opens the progress file stored here under the current pack
		 * id.
		 */
		public void setPackMarkFileData(int nAPKVersion, String predatafile)
		{
			UnzipAssetsThread.predatafile[nCurLoadID] = predatafile;			
			this.nAPKVersion = nAPKVersion;
		}
		public void SetInterrupt(boolean bInterrupt)
		{
			this.bInterrupt = bInterrupt;
		}
		/**
		 * Returns true only when there is work left and the thread should be started. It returns
		 * false if the progress file cannot be opened or the pack is already complete. The file's
		 * three lines are the version, the percent and the file count, as written by
		 * writeProgressData. A non-numeric line throws NumberFormatException, which is not caught
		 * here.
		 */
		public boolean init() {
			this.setPriority(MAX_PRIORITY);
			try {
				BufferedReader br = new BufferedReader(new FileReader(predatafile[nCurLoadID]));
		        String lineString = br.readLine();
		        int nLine=0;
		        while (lineString != null) {
		        	if(nLine==0){
		        		Integer.valueOf(lineString);
		        	}
		        	if(nLine==1){
		        		preProgress[nCurLoadID] = Integer.valueOf(lineString);
		        	}
		        	if(nLine==2){
		        		preUnzipFileNum[nCurLoadID] = Integer.valueOf(lineString);
		        	}
		        	lineString = br.readLine();
		        	nLine++;
		        }
		        br.close();

		        // A saved 100 means an earlier run finished, so success is signalled at once
		        // without reopening the archive.
		        if(preProgress[nCurLoadID]==100){
		        	unzipSuccess();
		        	return false;
		        }
		        file = new File(outdirectory);
		        if (!file.exists()) {
					file.mkdirs();
				}
		        InputStream in = mContext.getAssets().open(packname);
				zipInputStream = new ZipInputStream(in);
				zipEntry = zipInputStream.getNextEntry();
				if (zipEntry.isDirectory()) {
					String szName = outdirectory + File.separator
							+ zipEntry.getName();
					file = new File(szName);
					if (!file.exists()) {
						file.mkdir();
					}
				}
				// Skip the files already unpacked in an earlier run
				if(nLine!=0 && preProgress[nCurLoadID]!=0 && preUnzipFileNum[nCurLoadID]!=0){
					while (zipEntry != null) {
						if (zipEntry.isDirectory()) {
						}else{
							if(countUnzipFileNum>=preUnzipFileNum[nCurLoadID])
								break;
							
							countUnzipFileNum++;
						}
						zipEntry = zipInputStream.getNextEntry();
					}
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		public void run() {

			
			if (Thread.currentThread().isInterrupted())
				return;
			if(self==null)				
				return;	
			byte[] buffer = new byte[1024 * 1024];
			while (zipEntry != null) {
				// Also read by run when SetInterrupt is called from another thread.
				if (bInterrupt)
					break;

				if (zipEntry.isDirectory()) {
					file = new File(outdirectory + File.separator + zipEntry.getName());
					if (!file.exists()) {
						file.mkdir();
					}
				} else {
					String szName = outdirectory + File.separator + zipEntry.getName();		
					file = new File(szName);
					try {
						if (!file.exists()) {
							file.createNewFile();
						}
						FileOutputStream out = new FileOutputStream(file);
						// countall accumulates the bytes written across all files of this run.
						while ((count = zipInputStream.read(buffer)) > 0) {
							out.write(buffer, 0, count);
							countall += count;

						}
						out.close();
						Log.i("","write file:" + szName);
					} catch (IOException e) {
						// A failed write marks the run as interrupted so that unzipSuccess is not
						// called, but what was saved so far still gets written after the loop.
						szName =(outdirectory + File.separator
								+ zipEntry.getName());
						Log.i("","error not folder exist:" + szName);
						e.printStackTrace();
						bInterrupt = true;
						break;
					}
					countUnzipFileNum++;
					// Saving only every 50 files means a restart redoes at most the files since
					// the last save. For example, if the run stops after 173 files, the saved
					// count is 150, and the next init skips 150 entries and extracts 23 again.
					if(countUnzipFileNum % 50==0){
						writeProgressData();
					}
					CrazySpriteLib.nativeSetUnzipPackProgress(nCurLoadID, getUnzipProgress());
				
				}
				try {
					zipEntry = zipInputStream.getNextEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Saved before unzipSuccess, so the stored percent is the count over the native total;
			// it reaches 100 when every counted file was extracted, which lets the next init
			// report success at once.
			writeProgressData();
			if (!bInterrupt)
				unzipSuccess();
		}
		
		/**
		 * Only saves progress; stopping the loop is done through SetInterrupt.
		 */
		public void shutdown() {
			
			writeProgressData();
		}
		
		/**
		 * Forces the count to the pack total and reports 100. If MyLoveWar.handler is null, no
		 * completion message is sent.
		 */
		private void unzipSuccess() {
			finish=true;
			countUnzipFileNum = allUnzipFileNum[nCurLoadID];
			CrazySpriteLib.nativeSetUnzipPackProgress(nCurLoadID, 100);
			Message msg = new Message();
			msg.what = UNZIP_ASSERT_PROGRESS_SUCCESS;
			msg.obj = "";
			if (MyLoveWar.handler != null){
				MyLoveWar.handler.sendMessage(msg);
				Log.i("unzip assert progress","success"+Integer.toString(nCurLoadID));
			}
		}
		
		/**
		 * Rewrites the whole file on each call in the three-line format init reads. The percent is
		 * truncated to an int, so 66.7 is stored as 66.
		 */
		private void writeProgressData() {
			try {
				BufferedWriter output = new BufferedWriter(new FileWriter(predatafile[nCurLoadID]));
		        output.write(Integer.toString(nAPKVersion));
				output.write("\n");
				output.write(Integer.toString((int)getUnzipProgress()));
				output.write("\n");
				output.write(Integer.toString(countUnzipFileNum));
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Returns 100 once finish is set or when the native total is 0 or less; otherwise it
		 * returns count over total, so 150 of 400 gives 37.5.
		 */
		private float getUnzipProgress(){
			float progress=100;
        	if(!finish && allUnzipFileNum[nCurLoadID]>0){
        		progress = countUnzipFileNum * 100f / allUnzipFileNum[nCurLoadID];
        		Log.i("progress","progress:"+progress+"count:"+countUnzipFileNum+"all:"+allUnzipFileNum[nCurLoadID]);
        	}
        	
        	return progress;
        	
		}
	}

	/**
	 * copyFile returns false when the source is missing or not a file, when the destination exists
	 * and overlay is off, when its parent folder cannot be made, or on any I/O error.
	 * copyDirectory recurses through the tree and stops at the first failed child.
	 */
	public static class CopyFileUtil {
		// 复制单个文件
		public static boolean copyFile(String srcFileName, String destFileName,
				boolean overlay) {
			File srcFile = new File(srcFileName);
			// 判断源文件是否存在
			if (!srcFile.exists()) {
				return false;
			} else if (!srcFile.isFile()) {
				return false;
			}

			// 判断目标文件是否存在
			File destFile = new File(destFileName);
			if (destFile.exists()) {
				// 如果目标文件存在并允许覆盖
				if (overlay) {
					// 删除已经存在的目标文件，无论目标文件是目录还是单个文件
					new File(destFileName).delete();
				} else {
					return false;
				}
			} else {
				if (!destFile.getParentFile().exists()) {
					// 目标文件所在路径不存在，准备创建
					if (!destFile.getParentFile().mkdirs()) {
						return false;
					}
				}
			}

			// 准备复制文件
			int byteread = 0;
			InputStream in = null;
			OutputStream out = null;

			try {
				in = new FileInputStream(srcFile);
				out = new FileOutputStream(destFile);
				// Copies in 1 KB chunks until read returns -1; finally closes both streams, output
				// first.
				byte[] buffer = new byte[1024];

				while ((byteread = in.read(buffer)) != -1) {
					out.write(buffer, 0, byteread);
				}
				return true;
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			} finally {
				try {
					if (out != null)
						out.close();
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 复制整个目录的内容
		public static boolean copyDirectory(String srcDirName, String destDirName,
				boolean overlay) {
			// 判断源目录是否存在
			File srcDir = new File(srcDirName);
			if (!srcDir.exists()) {
				return false;
			} else if (!srcDir.isDirectory()) {
				return false;
			}

			// 如果目标文件夹名不以文件分隔符结尾，自动添加文件分隔符
			if (!destDirName.endsWith(File.separator)) {
				// The trailing separator lets child paths be built by plain concatenation, so
				// "/a/b" plus "x.png" becomes "/a/b/x.png".
				destDirName = destDirName + File.separator;
			}
			File destDir = new File(destDirName);
			// 如果目标文件夹存在
			if (destDir.exists()) {
				// 如果允许覆盖则删除已存在的目标目录
				if (overlay) {
					// File.delete removes a directory only when it is empty.
					new File(destDirName).delete();
				} else {
					return false;
				}
			} else {
				// 创建目的目录
				System.out.println("");
				if (!destDir.mkdirs()) {
					System.out.println("");
					return false;
				}
			}

			boolean flag = true;
			File[] files = srcDir.listFiles();
			// Recursion passes the same overlay flag down. Children copied before a failure stay
			// in place.
			for (int i = 0; i < files.length; i++) {
				// 复制文件
				if (files[i].isFile()) {
					flag = CopyFileUtil.copyFile(files[i].getAbsolutePath(),
							destDirName + files[i].getName(), overlay);
					if (!flag)
						break;
				} else if (files[i].isDirectory()) {
					flag = CopyFileUtil.copyDirectory(files[i].getAbsolutePath(),
							destDirName + files[i].getName(), overlay);
					if (!flag)
						break;
				}
			}
			if (!flag) {
				return false;
			} else {
				return true;
			}
		}

	}

}
