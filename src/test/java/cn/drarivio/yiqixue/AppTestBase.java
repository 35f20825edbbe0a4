/*
 * Shares the Robolectric plumbing of the app's tests. The static initializer starts the stub
 * server once, and the helpers keep the main looper running until a condition holds or a screen's
 * progress dialog has closed. Other helpers launch an activity or follow the one a screen started,
 * and flatten the visible texts of a view tree. Tests pair every tap that reaches the server with
 * waitFor or waitLoaded, because the answers only reach the screens when the main looper is idled.
 */
package cn.drarivio.yiqixue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server runs once per test JVM, and the app is pointed at it
 * (yqx.server) before any app class that reads the setting is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static {
		// A static initializer cannot throw checked exceptions, so a failed start is rethrown
		// unchecked; the class then fails to initialize and every test that extends it errors.
		try {
			StubServer.startInProcess();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, waiting for the server's answers, until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		// Each wait has a deadline of 15 seconds from the first check.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling runs the work posted to the main thread, such as response callbacks,
				// before each check of the condition.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The short sleep gives background threads time to progress between looper runs.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition or from the sleep becomes an AssertionError that
			// carries the description.
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Waits, as a user would, until the screen's modal load dialog has closed: the request sent
	 * behind it has been answered. Call it after a tap or result that reloads, before the next tap.
	 */
	protected static void waitLoaded(final Activity screen) {
		waitFor("the load dialog of " + screen.getClass().getSimpleName() + " to close", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				Context c = d.getContext();
				// Peels context wrappers until the screen itself or a plain context is reached, so
				// a dialog built on a wrapped context of the screen still counts as that screen's
				// dialog.
				while (c != screen && c instanceof ContextWrapper) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				// Only a ProgressDialog of this screen that is still showing keeps the wait going;
				// other dialogs, and other screens' progress dialogs, are ignored.
				if (d instanceof ProgressDialog && c == screen && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that the given one started last, launched from its intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A null intent fails before getComponent is reached, thanks to the short-circuit.
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		// The new activity is launched from the recorded intent, so it receives the extras the
		// first screen put in.
		return launch(expected, next);
	}

	/** The visible texts of a view tree, one string. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is invisible or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped and each text is followed by " | ", so the labels "A" and "B"
		// give "A | B | ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
