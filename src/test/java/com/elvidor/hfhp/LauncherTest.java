package com.elvidor.hfhp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvidor.hfhp.testsupport.BackendRule;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as a device does: the backend stand-in, then the activity the manifest's
 * launcher intent names (through the real Application), following the screens it hands on to until
 * one stays; writes that first screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void startsTheProgram() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity shown = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		while (shown.isFinishing()) {
			shown = start(BackendRule.waitForStartedActivity(shown));
		}
		View window = shown.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A new user's first screen: the first guide page's picture fills the middle.
		assertEquals(app.getResources().getColor(R.color.main), screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
	}
}
