package com.bi.mutabaah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bi.mutabaah.activity.Login;
import com.bi.mutabaah.activity.Main;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does: Login first, then whatever it starts. */
public final class App {
	private App() {
	}

	public static ActivityController<Login> login() {
		// The app keeps the ibadah list in a static field; a new process would start it empty.
		GlobalVar.ibadahList.clear();
		return Robolectric.buildActivity(Login.class).setup();
	}

	/** Opens the app with no password and runs Main from the intent that Login starts. */
	public static Main main() {
		Intent next = shadowOf(login().get()).getNextStartedActivity();
		return Robolectric.buildActivity(Main.class, next).setup().get();
	}

	/** Opens the app and runs the screen that an item of Main's menu starts. */
	public static <T extends Activity> T fromMenu(int item, Class<T> type) {
		Main main = main();
		shadowOf(main).clickMenuItem(item);
		return next(main, type);
	}

	/** Runs the screen that an activity started, from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next.getComponent());
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
