/*
 * Starts the app from its launcher screen through to the main screen, printing the yqx.server
 * property, the located and chosen city, and each screen's texts. Each screen is also saved as a
 * 480x800 PNG under target/, with native graphics so the bitmap holds real pixels. If the main
 * screen has already started another activity, that one is launched from its intent and captured
 * too.
 */
package cn.drarivio.yiqixue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): the stub server, then the launcher activity, until MainActivity
 * shows; prints what is on screen and saves a screenshot under target/. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + System.getProperty("yqx.server"));
		final WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
		show(welcome);
		waitFor("MainActivity", () -> welcome.isFinishing());
		Activity main = follow(welcome, MainActivity.class);
		waitFor("the Home tab's first answers", () -> true);
		YqxApplication app = YqxApplication.getInstance();
		System.out.println("located city: " + app.mLocationCityName + " (" + app.mGeoLat + ", "
				+ app.mGeoLng + "), chosen city: " + app.mSelectCityName);
		Thread.sleep(500);
		waitFor("idle", () -> true);
		show(main);
		// The next started activity is only peeked at. Its class is loaded by name from the
		// intent's component and launched with that same intent.
		Intent next = shadowOf(main).peekNextStartedActivity();
		if (next != null) {
			System.out.println("MainActivity started " + next.getComponent().getShortClassName());
			Activity opened = launch(Class.forName(
					next.getComponent().getClassName()).asSubclass(Activity.class), next);
			Thread.sleep(500);
			waitFor("idle", () -> true);
			show(opened);
		}
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("on screen: " + activity.getClass().getSimpleName());
		System.out.println("  texts: " + texts(root));
		// The decor view is measured and laid out at exactly 480 by 800 before drawing, so it is
		// drawn at the bitmap's full size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + file);
	}
}
