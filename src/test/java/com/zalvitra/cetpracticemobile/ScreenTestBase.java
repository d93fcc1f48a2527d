package com.zalvitra.cetpracticemobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.CetService;

/** Runs the app's screens under Robolectric against the web service stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected CetService service;

	@Before
	public void startService() throws Exception {
		// A new service for every test, so each test starts from the seeded data with no students,
		// purchases or tests.
		service = CetService.start();
		// only over HTTPS: a call in clear text does not reach the stand-in
		service.reachFromThisJvm();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Lets the main looper run until the condition holds (AsyncTasks work on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds of real time; the failure gives the latest toast, which often tells why the
		// screen did not get there.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling comes before the check, so results posted by background threads reach the
			// screen first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for the screen; latest toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				// Lets the background threads of the AsyncTasks get on before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String expected) {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for an alert (not a progress dialog) to show, and gives its message. */
	protected static AlertDialog waitForAlert() {
		// ProgressDialog is a kind of AlertDialog, so the loading dialogs shown during requests
		// are left out.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the activity to start another one, asserts which, and opens it as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each start is seen once; the
		// array carries it out of the lambda.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		org.junit.Assert.assertEquals(expected.getName(), started[0].getComponent().getClassName());
		// A new activity is built from the intent; `from` is left as it was.
		return open(expected, started[0]);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Waits for the screen's list to be filled. */
	protected static void waitForList(Activity screen) {
		// All the list screens tested use the same list id.
		waitFor(() -> ((ListView) screen.findViewById(R.id.listqptypes)).getAdapter() != null);
	}

	/** A row of a list as its adapter makes it. */
	protected static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listqptypes);
		// A new row each call, not the one on screen; a click on it passes the position as the id
		// as well.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listqptypes);
		list.performItemClick(row(activity, position), position, position);
	}

	/** Registers a student with the service and saves the login as LoginActivity does. */
	protected static void loggedIn(String uid, String password, String branch) throws Exception {
		SoapObject request = new SoapObject("http://www.examprep.example/", "register");
		// Every student gets the same name, mobile and city, and the profile test expects that
		// name.
		String[][] fields = { { "uid", uid }, { "pwd", password }, { "cnfmpwd", password }, { "name", "Asha Rao" },
				{ "mbno", "9876543210" }, { "city", "Pune" }, { "cid", branch } };
		for (String[] field : fields) {
			PropertyInfo pi = new PropertyInfo();
			pi.setName(field[0]);
			pi.setValue(field[1]);
			request.addProperty(pi);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// Made from the test itself through the same proxy and certificate settings as the app's
		// calls, so the service must already be started.
		new HttpTransportSE(WebService.siteAddress + "login.asmx").call("http://www.examprep.example/register", envelope);
		// commit writes at once, so the screens opened next read this login.
		RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit()
				.putString("uname", uid).putString("password", password).putString("bid", branch).commit();
	}
}
