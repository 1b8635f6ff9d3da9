/*
 * Checks how the game installs its data on the card. pack0 is copied at launch, while pack1.zip
 * and CrazySprite.zip are unpacked by threads held in two static fields, started through
 * unzipSplashAsserts and unzipSecondAsserts. Progress and completion are kept in _sgxx_log_* mark
 * files under szRootPath. At launch, PackMark turns those marks into a MarkType that decides what
 * the next unpack does. Each test joins the threads and then drains the main looper, after which
 * it expects both thread fields to be cleared.
 */
package com.g1.grumpypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.cs.lib.MyLoveWar.PackMark.MarkType;
import org.cs.lib.UnzipAssets.UnzipAssetsThread;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DataInstallTest {
	private MyLoveWarA game;

	@Before
	public void freshProcess() {
		// The unzip threads' progress is static: a new process starts with none.
		Arrays.fill(UnzipAssetsThread.preProgress, 0);
		Arrays.fill(UnzipAssetsThread.preUnzipFileNum, 0);
		// The thread fields are static as well; clearing them here means join sees only threads
		// that this test started.
		MyLoveWarA.assertUnzipSplashThr = null;
		MyLoveWarA.assertUnzipLoadingThr = null;
		game = StartGame.launch();
	}

	/**
	 * Resolves a name under the game's data folder, szRootPath.
	 */
	private File data(String name) {
		return new File(game.szRootPath, name);
	}

	/**
	 * Reads a whole data file as text in the platform charset.
	 */
	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(data(name).toPath()));
	}

	private void write(String name, String text) throws IOException {
		Files.write(data(name).toPath(), text.getBytes());
	}

	/** Does the engine's part: both unpack calls, each thread run to its end and 2001 handled. */
	private void unpackBoth() throws Exception {
		MyLoveWarA.unzipSplashAsserts();
		join(MyLoveWarA.assertUnzipSplashThr);
		MyLoveWarA.unzipSecondAsserts();
		join(MyLoveWarA.assertUnzipLoadingThr);
	}

	/**
	 * A null thread means nothing was started, as when the mark already reports done; the looper
	 * is drained either way so posted results are handled.
	 */
	private static void join(Thread thread) throws InterruptedException {
		if (thread != null) {
			thread.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pack0IsCopiedAgainOnlyWhenTheVersionChanges() throws Exception {
		unpackBoth();
		// With the mark unchanged, a relaunch leaves the deleted pack0 file missing.
		data("pack0/pack0.txt").delete();
		game = StartGame.launch();
		assertFalse(data("pack0/pack0.txt").exists());

		// Setting the mark to 0 makes the next launch copy pack0 and config_w again and write the
		// mark back to 1.
		write("_sgxx_log_init_pack0.txt", "0\n");
		game = StartGame.launch();
		assertTrue(data("pack0/pack0.txt").isFile());
		assertTrue(data("config_w/config.txt").isFile());
		assertEquals("1\n", read("_sgxx_log_init_pack0.txt"));
	}

	@Test
	public void firstInstallUnpacksBothPacksThenTheNextLaunchUpdates() throws Exception {
		// A fresh card reads as FristInstall. After both unpacks, each pack mark begins with 1 and
		// 100, and the success and hapk marks each hold 1.
		assertEquals(MarkType.FristInstall, MyLoveWarA.packmark.GetMarkType());
		unpackBoth();

		assertTrue(data("pack1/splash.txt").isFile());
		assertTrue(data("rVersion.xml").isFile());
		assertTrue(data("CrazySprite/game.txt").isFile());
		assertTrue(data("CrazySprite.txt").isFile());
		assertTrue(read("_sgxx_log_init_pack1.txt").startsWith("1\n100\n"));
		assertTrue(read("_sgxx_log_init_pack2.txt").startsWith("1\n100\n"));
		assertEquals("1\n", read("_sgxx_log_init_success.txt"));
		assertEquals("1\n", read("_sgxx_log_hapk_success.txt"));
		assertNull(MyLoveWarA.assertUnzipSplashThr);
		assertNull(MyLoveWarA.assertUnzipLoadingThr);

		// On the next launch the type is Update and unpacking writes nothing, so the deleted
		// splash file stays gone.
		data("pack1/splash.txt").delete();
		game = StartGame.launch();
		assertEquals(MarkType.Update, MyLoveWarA.packmark.GetMarkType());
		unpackBoth();
		assertFalse(data("pack1/splash.txt").exists());
	}

	@Test
	public void aNewApkDataVersionUnpacksBothPacksAgain() throws Exception {
		// Marks reading 0, 100 and 2 give APKHighVersionCopy at launch; both packs are then
		// unpacked again, restoring the deleted files and setting the hapk mark to 1.
		unpackBoth();
		for (String mark : new String[] { "_sgxx_log_init_pack1.txt", "_sgxx_log_init_pack2.txt",
				"_sgxx_log_init_success.txt", "_sgxx_log_hapk_success.txt" }) {
			write(mark, "0\n100\n2");
		}
		data("pack1/splash.txt").delete();
		data("CrazySprite/game.txt").delete();

		game = StartGame.launch();
		assertEquals(MarkType.APKHighVersionCopy, MyLoveWarA.packmark.GetMarkType());
		unpackBoth();
		assertTrue(data("pack1/splash.txt").isFile());
		assertTrue(data("CrazySprite/game.txt").isFile());
		assertEquals("1\n", read("_sgxx_log_hapk_success.txt"));
	}

	@Test
	public void markTypeRules() throws Exception {
		// A missing success mark and a missing rVersion.xml each make the type FristInstall; in
		// the second case the launch also deletes the success and hapk marks.
		unpackBoth();
		data("_sgxx_log_init_success.txt").delete();
		game = StartGame.launch();
		assertEquals(MarkType.FristInstall, MyLoveWarA.packmark.GetMarkType());

		unpackBoth();
		data("rVersion.xml").delete();
		game = StartGame.launch();
		assertEquals(MarkType.FristInstall, MyLoveWarA.packmark.GetMarkType());
		assertFalse(data("_sgxx_log_init_success.txt").exists());
		assertFalse(data("_sgxx_log_hapk_success.txt").exists());
	}

	/** Unpacks pack1.zip over a progress mark that an earlier run left. */
	private void unpackPack1After(String progressMark) throws Exception {
		// Only pack1's thread runs here; the mark is written before the call so the thread starts
		// from it.
		write("_sgxx_log_init_pack1.txt", progressMark);
		MyLoveWarA.unzipSplashAsserts();
		join(MyLoveWarA.assertUnzipSplashThr);
	}

	@Test
	public void anInterruptedUnpackResumesAfterTheFilesItDid() throws Exception {
		// From this mark, rVersion.xml is written but pack1/splash.txt is not.
		unpackPack1After("1\n50\n1");
		assertFalse(data("pack1/splash.txt").exists());
		assertTrue(data("rVersion.xml").isFile());
	}

	@Test
	public void aFinishedUnpackReportsSuccessWithoutUnpacking() throws Exception {
		// With this mark no thread is started, no file is written and the thread field stays null.
		unpackPack1After("1\n100\n2");
		assertFalse(data("pack1/splash.txt").exists());
		assertFalse(data("rVersion.xml").exists());
		assertNull(MyLoveWarA.assertUnzipSplashThr);
	}

	private AlertDialog showCheckDataDialog() throws Exception {
		// showCheckDataDialog is private, so it is reached by reflection; the dialog it shows is
		// identified by its title.
		Method show = MyLoveWarA.class.getDeclaredMethod("showCheckDataDialog");
		show.setAccessible(true);
		show.invoke(game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复数据", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void repairDeletesTheMarksAndCopiesPack0Again() throws Exception {
		unpackBoth();
		data("pack0/pack0.txt").delete();

		AlertDialog dialog = showCheckDataDialog();
		// The negative button only closes the dialog: the marks stay and pack0 is not copied.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(data("_sgxx_log_init_success.txt").exists());
		assertFalse(data("pack0/pack0.txt").exists());

		dialog = showCheckDataDialog();
		assertEquals("修复", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The positive button deletes the success and hapk marks, so the type reads FristInstall,
		// and it copies pack0 again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(data("_sgxx_log_init_success.txt").exists());
		assertFalse(data("_sgxx_log_hapk_success.txt").exists());
		assertEquals(MarkType.FristInstall, MyLoveWarA.packmark.GetMarkType());
		assertTrue(data("pack0/pack0.txt").isFile());
	}

	@Test
	public void anUncaughtExceptionIsLoggedAndHandedOn() throws Exception {
		AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
		// This is set before launch because CrazySpriteCrashHandler keeps the handler that is
		// current when it is installed and hands every exception on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
		game = StartGame.launch();

		Thread crash = new Thread(() -> {
			throw new IllegalStateException("engine crashed");
		});
		crash.start();
		// The uncaught-exception handler runs on the crashing thread before it ends, so after join
		// the log file can be read.
		crash.join();
		assertTrue(read("_cpplogcat.txt").contains("java.lang.IllegalStateException: engine crashed"));
		assertEquals("engine crashed", handedOn.get().getMessage());
	}

	/**
	 * Builds an unzip thread for the slot with an empty mark and runs init without starting it, so
	 * the test can run it by hand later.
	 */
	private UnzipAssetsThread pendingThread(String zip, int slot, String mark) throws IOException {
		write(mark, "");
		UnzipAssetsThread thread = new UnzipAssetsThread(game, zip, game.szRootPath, slot);
		thread.setPackMarkFileData(1, data(mark).getPath());
		thread.init();
		return thread;
	}

	@Test
	public void finishStopsTheUnpackThreads() throws Exception {
		UnzipAssetsThread splash = pendingThread("pack1.zip", 0, "_sgxx_log_init_pack1.txt");
		UnzipAssetsThread loading = pendingThread("CrazySprite.zip", 1, "_sgxx_log_init_pack2.txt");
		MyLoveWarA.assertUnzipSplashThr = splash;
		MyLoveWarA.assertUnzipLoadingThr = loading;

		// finish() clears both thread fields; running the threads afterwards writes nothing and
		// leaves the static finish flag false.
		game.finish();
		assertNull(MyLoveWarA.assertUnzipSplashThr);
		assertNull(MyLoveWarA.assertUnzipLoadingThr);
		splash.run();
		loading.run();
		assertFalse(data("pack1/splash.txt").exists());
		assertFalse(data("CrazySprite.txt").exists());
		assertFalse(UnzipAssetsThread.finish);
	}

	@Test
	public void anUnpackThatFailsIsNotReportedAsDone() throws Exception {
		UnzipAssetsThread unmarked = new UnzipAssetsThread(game, "pack1.zip", game.szRootPath, 0);
		unmarked.setPackMarkFileData(1, data("missing/_sgxx_log_init_pack1.txt").getPath());
		// init returns false when the mark file's folder does not exist.
		assertFalse(unmarked.init());

		// A plain file named pack1 sits where the folder must go. Extraction then fails, so finish
		// stays false, rVersion.xml is not written and the thread field is not cleared.
		write("pack1", "a file where the folder goes");
		MyLoveWarA.unzipSplashAsserts();
		join(MyLoveWarA.assertUnzipSplashThr);
		assertFalse(UnzipAssetsThread.finish);
		assertFalse(data("rVersion.xml").exists());
		assertNotNull(MyLoveWarA.assertUnzipSplashThr);
	}
}
