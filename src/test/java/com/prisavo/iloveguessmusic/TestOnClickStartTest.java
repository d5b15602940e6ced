/*
 * A single Robolectric test that checks that starting the activity with storage mounted copies the
 * assets 480x800_1.png to 480x800_5.png byte for byte into mnt/sdcard/iloveguessmusic. The folder
 * is emptied first, so copies left by an earlier run cannot make the test pass.
 */
package com.prisavo.iloveguessmusic;

import static org.junit.Assert.assertArrayEquals;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestOnClickStartTest {

	@Test
	public void startCopiesTheFivePicturesIntoTheMusicFolder() throws Exception {
		File folder = new File("mnt/sdcard/iloveguessmusic");
		File[] old = folder.listFiles();
		// The files are deleted before the folder, because File.delete does not remove a directory
		// that still holds files.
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		folder.delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		testOnClick activity = Robolectric.buildActivity(testOnClick.class).setup().get();

		for (int i = 1; i <= 5; i++) {
			String name = "480x800_" + i + ".png";
			try (InputStream in = activity.getAssets().open(name)) {
				assertArrayEquals(name, in.readAllBytes(),
						Files.readAllBytes(new File(folder, name).toPath()));
			}
		}
	}
}
