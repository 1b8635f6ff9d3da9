/*
 * Checks the file helpers on their own inside a temporary folder. It covers counting and unpacking
 * an asset zip, copying files and folders with and without overwrite, and writing, clearing and
 * reopening the MyLog text log, including a log file that cannot be opened.
 */
package org.cs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.cs.lib.UnzipAssets.CopyFileUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void unZipAndCountAnAssetZip() throws Exception {
		File count = new File(temp.getRoot(), "count");
		// CountZipFiles returns 2 for CrazySprite.zip and also creates the CrazySprite folder
		// under the given path.
		assertEquals(2, UnzipAssets.CountZipFiles(RuntimeEnvironment.getApplication(), "CrazySprite.zip", count.getPath()));
		assertTrue(new File(count, "CrazySprite").isDirectory());

		File out = new File(temp.getRoot(), "out");
		UnzipAssets.unZip(RuntimeEnvironment.getApplication(), "CrazySprite.zip", out.getPath());
		// unZip writes the nested file and the top-level file with their contents.
		assertEquals("CrazySprite placeholder data\n", read(new File(out, "CrazySprite/game.txt")));
		assertTrue(new File(out, "CrazySprite.txt").isFile());
	}

	@Test
	public void copyFile() throws Exception {
		File source = temp.newFile("source.txt");
		Files.write(source.toPath(), "data".getBytes());
		File target = new File(temp.getRoot(), "new/dir/target.txt");
		// Missing parent folders of the target are created as part of the copy.
		assertTrue(CopyFileUtil.copyFile(source.getPath(), target.getPath(), false));
		assertEquals("data", read(target));
		Files.write(source.toPath(), "new data".getBytes());
		// Without overwrite, an existing target is left untouched and false is returned; with
		// overwrite it is replaced.
		assertFalse(CopyFileUtil.copyFile(source.getPath(), target.getPath(), false));
		assertEquals("data", read(target));
		assertTrue(CopyFileUtil.copyFile(source.getPath(), target.getPath(), true));
		assertEquals("new data", read(target));

		// A source that does not exist and a source that is a folder both give false.
		assertFalse(CopyFileUtil.copyFile(new File(temp.getRoot(), "missing").getPath(), target.getPath(), true));
		assertFalse(CopyFileUtil.copyFile(temp.getRoot().getPath(), target.getPath(), true));
	}

	@Test
	public void copyDirectory() throws Exception {
		File source = temp.newFolder("source", "sub");
		Files.write(new File(source, "a.txt").toPath(), "a".getBytes());
		File target = new File(temp.getRoot(), "target");
		// Copies the tree under source, subfolder included.
		assertTrue(CopyFileUtil.copyDirectory(source.getParent(), target.getPath(), false));
		assertEquals("a", read(new File(target, "sub/a.txt")));

		assertFalse(CopyFileUtil.copyDirectory(new File(temp.getRoot(), "missing").getPath(), target.getPath(), true));
		// Without overwrite, copying onto an existing target folder fails.
		assertFalse(CopyFileUtil.copyDirectory(source.getParent(), target.getPath(), false));
	}

	@Test
	public void myLogWritesTheLinesItIsGiven() throws Exception {
		File log = new File(temp.getRoot(), "log.txt");
		MyLog.setLogFile(log.getPath());
		MyLog.append("start copy");
		MyLog.append("copy end");
		MyLog.close();
		assertEquals("start copy\ncopy end\n", read(log));

		MyLog.setLogFile(log.getPath());
		MyLog.append("start copy");
		// After clear, the file holds only what is appended later.
		MyLog.clear();
		MyLog.append("copy end");
		MyLog.close();
		assertEquals("copy end\n", read(log));
	}

	@Test
	public void myLogGoesOnWhenItsFileCannotBeOpened() {
		MyLog.output = null; // as in a new process
		// Passes as long as append throws nothing when the log file's folder does not exist.
		MyLog.setLogFile(new File(temp.getRoot(), "missing/log.txt").getPath());
		MyLog.append("start copy");
	}
}
