/*
 * Starts the app's launcher activity under Robolectric with Wi-Fi on. It prints the class of the
 * screen that shows, then a flat list of that screen's app-defined views. Each line gives the
 * view's id name, its text if it is a TextView, and whether it is hidden.
 */
package com.prirotro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, on a phone that is on a Wi-Fi network, and prints the screen
 * that shows with its controls. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Phone.onWifi(true);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The first screen is read from the manifest's launch intent, and that same intent is
		// handed to the activity.
		Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(first, launcher).setup().get();
		System.out.println("Showing: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// Ids whose top byte is 0x7f belong to the app's own resources. Framework views and views
		// without an id are not printed, but their children are still walked.
		if ((view.getId() >>> 24) == 0x7f) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId())
					+ text + (view.isShown() ? "" : " (hidden)"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
