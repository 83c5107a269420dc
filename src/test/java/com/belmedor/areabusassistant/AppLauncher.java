/*
 * Drives the real app as a Robolectric test. It sets the server address property to loopback port
 * 17001 and grants location permissions. It then starts the manifest's launcher activity and feeds
 * a location fix from the property "at". Next it replays taps from the property "taps", pressing
 * Back for "back" and otherwise clicking the first visible text containing the tap. After every
 * step, settle runs the main looper in real time and keeps a stack of activity controllers in step
 * with starts and finishes. It prints each screen once it has stayed unchanged and saves it as a
 * PNG.
 */
package com.belmedor.areabusassistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app for stubs/start, outside the normal test run: Robolectric is the host. Points ServerURL at
 * the server's stand-in, gives the location a fix (property at), starts the manifest's launcher, then
 * follows the taps (property taps, split on '|'; "back" presses Back), printing each screen as it settles
 * and saving it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	/**
	 * The top is the most recently opened activity that has not finished.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	/**
	 * The activity that receives taps and whose screen is read.
	 */
	private ActivityController<? extends Activity> resumed;
	/**
	 * Numbers the saved PNGs in order across the whole run.
	 */
	private int screens;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Set before any activity starts, so the first requests already use this address.
		System.setProperty("areabus.ip_main", "http://127.0.0.1:17001");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The launcher intent comes from the package manager, so this is whatever activity the
		// manifest marks as launcher.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Given as "lng,lat"; the default is the same point AppTest uses.
		String[] at = System.getProperty("at", "105.9265,29.3565").split(",");
		AppTest.fix(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
		settle();
		for (String tap : System.getProperty("taps", "").split("\\|")) {
			// Empty entries come from an empty "taps" property or doubled separators; once every
			// activity has finished, the remaining taps are skipped.
			if (tap.isEmpty() || stack.isEmpty()) {
				continue;
			}
			System.out.println("== tap " + tap);
			if (tap.equals("back")) {
				resumed.get().onBackPressed();
			} else if (!click(resumed.get().getWindow().getDecorView(), tap)) {
				System.out.println("  (nothing shows " + tap + ")");
			}
			settle();
		}
	}

	private void open(Intent intent) throws Exception {
		if (resumed != null) {
			resumed.pause();
		}
		// setup runs create, start and resume; the previous activity is paused but stays on the
		// stack.
		resumed = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		stack.push(resumed);
	}

	/** Runs the main looper in real time, following the activities that start and finish, until the screen holds still. */
	private void settle() throws Exception {
		String last = null, printed = null;
		// With nothing scheduled (a zero next task time), stops after 10 unchanged ticks. While
		// delayed tasks are pending, keeps going up to 50 unchanged ticks, about 5 s, so a timer
		// can still fire.
		for (int still = 0; still < 10 || !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero() && still < 50;) {
			// The real sleep lets HttpUtils' background threads finish and post their callbacks
			// before the looper runs.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Drains every intent the resumed activity started: those naming a component are
			// opened, the rest (e.g. ACTION_VIEW links) are only printed.
			for (Intent next; (next = shadowOf(resumed.get()).getNextStartedActivity()) != null;) {
				if (next.getComponent() == null) {
					System.out.println("  -> " + next.getAction() + " " + next.getDataString());
				} else {
					open(next);
				}
			}
			// Finished activities are dropped wherever they sit; if that exposes a different top,
			// the block below resumes it.
			stack.removeIf(controller -> controller.get().isFinishing());
			if (stack.isEmpty()) {
				System.out.println("== the app has closed");
				return;
			}
			if (stack.peek() != resumed) {
				resumed = stack.peek();
				resumed.resume();
			}
			List<String> texts = new ArrayList<String>();
			texts(resumed.get().getWindow().getDecorView(), texts);
			String screen = resumed.get().getClass().getSimpleName() + "\n  " + String.join("\n  ", texts);
			// still counts consecutive identical ticks and any change resets it to 0.
			still = screen.equals(last) ? still + 1 : 0;
			last = screen;
			// Saves at the 10th identical tick, once per distinct screen within one settle call.
			if (still == 10 && !screen.equals(printed)) {
				printed = screen;
				View decor = resumed.get().getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bitmap));
				// Names files like 2-NearLineActivity.png.
				File png = new File("target/screens/" + ++screens + "-" + resumed.get().getClass().getSimpleName() + ".png");
				png.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("== " + screen + "\n  (" + png + ")");
			}
		}
	}

	/** The visible texts under view, a list row's texts on one line. */
	private static void texts(View view, List<String> out) {
		// Hidden views and their subtrees contribute nothing.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children of an AdapterView collect into their own list, so a row with 1路 and 上行
				// prints as "1路  上行".
				List<String> row = view instanceof AdapterView ? new ArrayList<String>() : out;
				texts(((ViewGroup) view).getChildAt(i), row);
				if (row != out && !row.isEmpty()) {
					out.add(String.join("  ", row));
				}
			}
		}
	}

	/** Clicks the first visible view or list row whose text contains tap. */
	private static boolean click(View view, String tap) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(tap)) {
			// Walks from the matching text itself up through its parents. The first level whose
			// parent is an AdapterView becomes an item click; otherwise the first clickable view
			// gets performClick.
			for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					return list.performItemClick(v, position, list.getItemIdAtPosition(position));
				}
				if (v.isClickable()) {
					return v.performClick();
				}
			}
		}
		// Depth-first in child order, so the earliest match in layout order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), tap)) {
				return true;
			}
		}
		return false;
	}
}
