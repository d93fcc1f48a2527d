/*
 * Runs the app interactively in one JVM. main hands its arguments to a JUnit run of the single
 * test, which starts CetService, opens the first screen and then reads lines from standard input.
 * Screens are kept on a stack whose top receives each action. After an action, the main looper is
 * idled until the screen's service calls finish or it starts another screen, which is then opened
 * and pushed; finished screens are popped. Views are found and printed by walking the view tree,
 * with list rows made afresh by their adapters, and a showing dialog takes clicks and typing in
 * place of its screen.
 */
package com.zalvitra.cetpracticemobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.CetService;

/**
 * The start (not a test): runs the app as the host would, against the web service stand-in on this
 * machine, opening the launcher or the activity named first on the command line with the key=value
 * string extras after it. It prints what the screen shows, then reads actions from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	/**
	 * Printed at the start and for any word act does not know; quit is handled by the reading
	 * loop, not by act.
	 */
	static final String HELP = "actions: click ID [N] | type ID TEXT | item ID N | menu ID | button yes|no | wait SECONDS | back | quit";

	public static void main(String[] args) {
		// Robolectric then instruments the Android classes itself rather than using its
		// preinstrumented jars.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Robolectric loads this class again in its sandbox: the arguments cross over as a setting.
		System.setProperty("runapp.args", String.join("\n", args));
		// JUnit runs the test through RobolectricTestRunner, which builds the Android sandbox; any
		// failure prints its trace and sets the exit code to 1.
		Result result = new JUnitCore().run(RunApp.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Each run has its own service state, and this JVM's HTTPS calls are pointed at it.
		CetService service = CetService.start();
		service.reachFromThisJvm();
		// With no arguments the property is empty and split gives one empty string, so the
		// launcher MainActivityThree opens.
		String[] arguments = System.getProperty("runapp.args", "").split("\n");
		String name = arguments[0].isEmpty() ? MainActivityThree.class.getSimpleName() : arguments[0];
		// A name without a dot is looked up in this app's package, so EamcetEngg becomes
		// com.zalvitra.cetpracticemobile.EamcetEngg.
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				name.contains(".") ? name : getClass().getPackage().getName() + "." + name);
		for (int i = 1; i < arguments.length; i++) {
			// Splits at the first "=" only, so iseet=cp gives the extra iseet with value cp, and a
			// value may itself hold "="; an argument with no "=" throws.
			String[] extra = arguments[i].split("=", 2);
			intent.putExtra(extra[0], extra[1]);
		}
		Deque<Activity> screens = new ArrayDeque<Activity>();
		screens.push(open(intent));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println(HELP);
		// Stops at the end of input or at a line that reads quit after trimming.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			Activity screen = screens.peek();
			// Kept so that only a toast changed by the action is printed; a new toast with the
			// same text as the last one goes unprinted.
			String toast = ShadowToast.getTextOfLatestToast();
			try {
				// At most three words, so the text given to type keeps its spaces: "type et_name
				// two words" sets et_name to "two words".
				act(screen, line.trim().split(" ", 3));
			} catch (RuntimeException e) {
				// A failed action is printed and the loop goes on, still settling and showing the
				// screen.
				System.out.println("cannot " + line + ": " + e);
			}
			// Typing neither idles the looper nor prints, so several fields can be filled before
			// one submit.
			if (line.startsWith("type ")) {
				continue;
			}
			settle(screen);
			Intent started = shadowOf(screen).getNextStartedActivity();
			// With no new screen, finished screens are dropped from the top, but the bottom one
			// always stays.
			while (started == null && screens.size() > 1 && screens.peek().isFinishing()) {
				screens.pop();
			}
			// A started screen is pushed even if the one below it is finishing; that one is popped
			// later, once it is back on top and nothing was started.
			if (started != null) {
				screens.push(open(started));
			} else {
				show(screens.peek());
			}
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		service.stop();
	}

	private static void act(Activity screen, String[] words) {
		// The latest dialog, while showing, takes click and type in place of the screen; item
		// always searches the screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean dialogShown = dialog != null && dialog.isShowing();
		switch (words[0]) {
		case "click":
			// N picks among several shown views with that id, in tree order, such as the same view
			// in each list row; it defaults to the first.
			views(screen, dialogShown ? dialog : null, words[1]).get(words.length > 2 ? Integer.parseInt(words[2]) : 0)
					.performClick();
			break;
		// With no text after the id, the field is set to an empty string.
		case "type":
			((TextView) views(screen, dialogShown ? dialog : null, words[1]).get(0)).setText(words.length > 2 ? words[2] : "");
			break;
		case "item":
			AdapterView<?> list = (AdapterView<?>) views(screen, null, words[1]).get(0);
			int position = Integer.parseInt(words[2]);
			if (list instanceof ListView) {
				// A ListView gets an item click on a row its adapter makes anew; any other
				// AdapterView just has the position selected.
				list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			} else {
				list.setSelection(position);
			}
			break;
		case "menu":
			shadowOf(screen).clickMenuItem(id(words[1]));
			break;
		// Uses the latest dialog whether or not it is still showing; with no dialog, or one that
		// is not an AlertDialog, this throws and the loop prints the error.
		case "button":
			((AlertDialog) dialog).getButton(words[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE
					: AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "wait":
			// Advances the main looper's clock, running any timers due in that span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
			break;
		case "back":
			screen.onBackPressed();
			break;
		default:
			System.out.println(HELP);
		}
	}

	private static int id(String name) {
		// An unknown name gives 0, which matches no view that has an id.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so it is visible before
		// settling.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle(activity);
		show(activity);
		return activity;
	}

	/** Lets the screen's calls to the service finish: a second and a half, or until it starts another screen. */
	private static void settle(Activity screen) throws InterruptedException {
		// peek leaves the started intent in place for run to take with getNextStartedActivity.
		for (int i = 0; i < 30 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void show(Activity screen) {
		// For example, "== PracticeExam (finished)" for a screen that has called finish.
		System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
		print(screen.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// An alert's message goes on the dialog line; other dialogs print only the label.
			System.out.println("  dialog:" + (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null
					? " " + shadowOf((AlertDialog) dialog).getMessage() : ""));
			print(dialog.getWindow().getDecorView(), "    ");
		}
	}

	/** The shown views with that id name, in the screen (or the dialog) and in its lists' rows. */
	private static List<View> views(Activity screen, Dialog dialog, String name) {
		List<View> found = new ArrayList<View>();
		// A showing dialog replaces the screen in the search, so a view that is only on the screen
		// is then not found.
		collect(dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView(), id(name), found);
		if (found.isEmpty()) {
			throw new IllegalArgumentException("no view " + name + " on the screen");
		}
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		for (View child : children(view)) {
			collect(child, id, found);
		}
	}

	private static List<View> children(View view) {
		List<View> children = new ArrayList<View>();
		// The adapter makes a fresh row for every item, so rows not on screen are included, and
		// views found there are not the ones attached to the list; an AdapterView with no adapter
		// falls back to its plain children.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				children.add(adapter.getView(i, null, (ViewGroup) view));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				children.add(((ViewGroup) view).getChildAt(i));
			}
		}
		return children;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		CharSequence text = view instanceof TextView ? ((TextView) view).getText()
				: view instanceof ImageView ? view.getContentDescription() : null;
		// A view is printed if it has an id from the app's own resources (top byte 0x7f) or shows
		// non-empty text; && binds before ||.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f || text != null && text.length() > 0) {
			// A view is named by its resource entry, or else by its class, as in "  tv_title:
			// Physics" or "  Button: Submit".
			String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f
					? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
			System.out.println(indent + name + (text == null ? "" : ": " + text));
		}
		for (View child : children(view)) {
			// Rows of a list get an extra "| " so they stand apart from the screen's own views.
			print(child, view instanceof AdapterView ? indent + "| " : indent);
		}
	}
}
