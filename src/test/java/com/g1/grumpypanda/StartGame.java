package com.g1.grumpypanda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the game in its host: mvn -B test -Dtest=StartGame. The device's part is a mounted
 * card; the tests launch the game through launch() too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	public static MyLoveWarA launch() {
		// This must be set before setup, because launch decides by the storage state. A test that
		// needs no card builds the activity itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyLoveWarA game = Robolectric.buildActivity(MyLoveWarA.class).setup().get();
		// Idling runs what launch posted, so callers see a finished launch.
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	@Test
	public void start() {
		MyLoveWarA game = launch();
		System.out.println("Started " + game.getClass().getName() + ", data folder " + game.szRootPath + ":");
		list(new File(game.szRootPath), "  ");
	}

	private static void list(File folder, String indent) {
		// listFiles returns null for a path that is not a folder. The root is created by launch.
		for (File file : folder.listFiles()) {
			System.out.println(indent + file.getName() + (file.isDirectory() ? "/" : ""));
			if (file.isDirectory()) {
				list(file, indent + "  ");
			}
		}
	}
}
