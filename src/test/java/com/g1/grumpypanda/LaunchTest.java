/*
 * Checks both launch paths. With a mounted card, the game uses Android/data/com.g1.grumpypanda
 * under external storage as szRootPath, copies pack0 and config_w there, writes 1 into the pack0
 * mark and hides the splash view. Without a card, it shows a non-cancelable exit dialog and
 * creates no data folder.
 */
package com.g1.grumpypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import org.cs.lib.MyLoveWar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchWithCardCopiesPack0AndHidesSplash() throws Exception {
		MyLoveWarA game = StartGame.launch();

		File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.g1.grumpypanda");
		assertEquals(data.getAbsolutePath(), ((MyLoveWar) game).szRootPath);
		assertTrue(new File(data, "pack0/pack0.txt").isFile());
		assertTrue(new File(data, "config_w/config.txt").isFile());
		assertEquals("1\n", new String(Files.readAllBytes(new File(data, "_sgxx_log_init_pack0.txt").toPath())));
		// The splash is the last child of the game's frame, and that frame is the first child of
		// the content view.
		ViewGroup frame = (ViewGroup) game.findViewById(android.R.id.content);
		ViewGroup gameFrame = (ViewGroup) frame.getChildAt(0);
		View splash = gameFrame.getChildAt(gameFrame.getChildCount() - 1);
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void launchWithoutCardShowsNoSdCardDialog() {
		// The state is set before the activity is built, so the launch sees a removed card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The activity is built directly rather than through StartGame.launch, because that would
		// set the card back to mounted.
		Robolectric.buildActivity(MyLoveWarA.class).setup();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("no SDcard。no SDcard。", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/com.g1.grumpypanda").exists());
	}
}
