/*
 * Drives the student's account screens under Robolectric against a CetService started for each
 * test, with a student registered and saved as logged in before every test. The tests reach
 * MyAccountActivity from the home page or open it directly. They switch its tabs by clicking the
 * tab labels, fill fields, and read what the screen and its toasts show, waiting on the main
 * looper for answers from background tasks. Two tests hold the screens' background tasks in a list
 * and run them on the test thread, which fixes when each answer arrives relative to the clicks.
 */
package com.zalvitra.cetpracticemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MyAccountTest extends ScreenTestBase {

	@Before
	public void student() throws Exception {
		// Every test here starts with this student registered under branch id "6", whose branch
		// the profile later shows by name; loggedIn always registers the same name, which the
		// profile tests wait for.
		loggedIn("asha@mail.example", "secret12", "6");
	}

	private static void waitForText(Activity screen, int id, String expected) {
		// A tab's views can be absent until the tab is built, so the null check comes first;
		// without it, text would throw on the missing view instead of waiting.
		waitFor(() -> screen.findViewById(id) != null && expected.equals(text(screen, id)));
	}

	@Test
	public void myAccountShowsTheProfileAndEditingChangesIt() {
		StudentHomePage page = open(StudentHomePage.class);
		click(page, R.id.ivstudent_myaccount);
		MyAccountActivity account = next(page, MyAccountActivity.class);
		// The profile comes from the service's StudentDetails answer, so its text can appear only
		// after the looper has delivered that answer.
		waitForText(account, R.id.tv_name, "Asha Rao");
		assertEquals("asha@mail.example", text(account, R.id.tv_emailid));
		assertEquals("ENGINEERING", text(account, R.id.tv_branch));

		click(account, R.id.tv_tabedit);
		waitFor(() -> account.findViewById(R.id.et_name) != null);
		// The empty-form toast is already there right after the click, so a plain assertEquals is
		// enough and no wait is needed.
		click(account, R.id.tv_submit);
		assertEquals("Fields Cannot be Empty", ShadowToast.getTextOfLatestToast());
		type(account, R.id.et_name, "Asha R. Rao");
		type(account, R.id.et_phone, "9000000001");
		type(account, R.id.et_city, "Nagpur");
		type(account, R.id.et_inst, "City College");
		// Gender is never typed, yet the edit succeeds; the toast text is the service's own answer
		// to EditProfile.
		click(account, R.id.tv_submit);
		waitForToast("Your profile successfully updated");

		// Back on the profile tab the details are fetched again, so the edited name, city and
		// phone show that the service stored them.
		click(account, R.id.tv_tabprofile);
		waitForText(account, R.id.tv_name, "Asha R. Rao");
		assertEquals("Nagpur", text(account, R.id.tv_city));
		assertEquals("9000000001", text(account, R.id.tv_mobileno));
	}

	/** Holds the screens' requests until the test runs them, as a busy background thread would. */
	private static List<Runnable> holdRequests() {
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on, every AsyncTask the screens execute is added to the list instead of
		// running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	private static void run(List<Runnable> held) {
		// Runs the held tasks in the order the clicks queued them, on the test thread, then clears
		// the list so a later run does not repeat them.
		held.forEach(Runnable::run);
		held.clear();
	}

	@Test
	public void leavingATabBeforeItsAnswerComesShowsNothing() {
		MyAccountActivity account = open(MyAccountActivity.class);
		waitForText(account, R.id.tv_name, "Asha Rao");
		// Requests are held only after the profile has loaded, so its first load runs as usual.
		List<Runnable> held = holdRequests();
		click(account, R.id.tv_tabedit);
		waitFor(() -> account.findViewById(R.id.et_name) != null);
		type(account, R.id.et_name, "Asha R. Rao");
		type(account, R.id.et_phone, "9000000001");
		type(account, R.id.et_city, "Nagpur");
		type(account, R.id.et_inst, "City College");
		// Both the submit and the profile tab's reload are held, so both answers arrive after the
		// edit tab was left; the submit runs first, which is why the reload already shows the new
		// city.
		click(account, R.id.tv_submit);
		click(account, R.id.tv_tabprofile);
		waitFor(() -> account.findViewById(R.id.tv_name) != null);
		run(held);
		waitForText(account, R.id.tv_city, "Nagpur");

		// With the service stopped, the next held profile request fails.
		service.stop();
		click(account, R.id.tv_tabedit);
		waitFor(() -> account.findViewById(R.id.et_name) != null);
		click(account, R.id.tv_tabprofile);
		waitFor(() -> account.findViewById(R.id.tv_name) != null);
		// Keeps a reference to the profile tab's progress bar, so the wait below watches that view
		// even after the test leaves the tab again.
		View loading = account.findViewById(R.id.progressBar);
		click(account, R.id.tv_tabedit);
		waitFor(() -> account.findViewById(R.id.et_name) != null);
		run(held);
		waitFor(() -> loading.getVisibility() == View.GONE);
		// No toast was shown at all in this test: neither the edit's success, answered after its
		// tab was left, nor the failed load, answered while the edit tab showed.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void referAFriendOnceAndNotTwice() {
		MyAccountActivity account = open(MyAccountActivity.class);
		click(account, R.id.tv_tabrefer);
		// The refer tab takes the friend's email, name and phone in the fields with ids
		// et_currentpassword, et_newpassword and et_newconfirmpassword.
		waitFor(() -> account.findViewById(R.id.et_currentpassword) != null);
		click(account, R.id.tv_submit);
		assertEquals("Fields cannot be empty", ShadowToast.getTextOfLatestToast());

		// Each submit's request is held and then run before the next submit, so the second one
		// reaches the service after the first referral is recorded.
		List<Runnable> held = holdRequests();
		for (String expected : new String[] { "Successfully referred a friend",
				"friend@mail.example has already been referred" }) {
			type(account, R.id.et_currentpassword, "friend@mail.example");
			type(account, R.id.et_newpassword, "Meena");
			type(account, R.id.et_newconfirmpassword, "9000000002");
			click(account, R.id.tv_submit);
			run(held);
			// The service wraps the address in b tags, but the toast text compared here has none.
			waitFor(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		}
	}

	@Test
	public void askAnExpert() {
		StudentHomePage page = open(StudentHomePage.class);
		click(page, R.id.ivstudent_askexpert);
		AskExpertActivity ask = next(page, AskExpertActivity.class);
		click(ask, R.id.tv_submit);
		assertEquals("Fields cannot be empty", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.et_question, "How is the percentage in the report worked out?");
		click(ask, R.id.tv_submit);
		// The service accepts the question only because the student is registered and the text is
		// not empty.
		waitForToast("Your question has been sent to our experts. You will get the answer by email.");
	}
}
