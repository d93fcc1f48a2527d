/*
 * Drives the register, login, forgotten-password and logout screens through Robolectric, against
 * the service held in ScreenTestBase's service field. Each test checks what a screen shows, which
 * screen it starts next, and what ends up in the userdetails preferences. Most tests first call
 * loggedIn with an id, a password and a branch id, then act on the screens. Several tests wait for
 * toasts or alerts instead of asserting at once, because the screens reach the service off the
 * main thread.
 */
package com.zalvitra.cetpracticemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenTestBase {

	/**
	 * Opens the same preferences file that the activities read, so the tests can see and change
	 * what the app saved.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE);
	}

	/**
	 * Only the id and the two password fields vary. The name, mobile number and city are fixed,
	 * valid values, so each call exercises just the id and password checks.
	 */
	private static void fillRegister(RegisterActivity form, String uid, String password, String confirm) {
		type(form, R.id.edt_uid, uid);
		type(form, R.id.edt_password, password);
		type(form, R.id.edt_confirmpassword, confirm);
		type(form, R.id.edt_name, "Ravi Kumar");
		type(form, R.id.edt_mobnum, "9123456780");
		type(form, R.id.edt_city, "Hyderabad");
	}

	@Test
	public void registerThenLoginWithTheNewAccount() {
		RegisterActivity form = open(RegisterActivity.class);
		fillRegister(form, "ravi@mail.example", "secret12", "secret12");
		click(form, R.id.btnRegister);
		// A successful registration is reported in an alert, and its negative button is the one
		// that moves on to LoginActivity.
		AlertDialog done = waitForAlert();
		assertEquals("User successfully registered", message(done));
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LoginActivity login = next(form, LoginActivity.class);

		type(login, R.id.et_username, "ravi@mail.example");
		type(login, R.id.et_regpassword, "secret12");
		click(login, R.id.tv_login);
		next(login, StudentHomePage.class);
		// A successful login stores the user id, the password and the branch id. The branch id is
		// expected to be "6", even though registration never typed one.
		assertEquals("ravi@mail.example", saved().getString("uname", ""));
		assertEquals("secret12", saved().getString("password", ""));
		assertEquals("6", saved().getString("bid", ""));
	}

	@Test
	public void registerRefusesAnIdAlreadyTaken() throws Exception {
		// loggedIn sets this id up first, so registering the same id must be refused.
		loggedIn("taken@mail.example", "secret12", "7");
		RegisterActivity form = open(RegisterActivity.class);
		fillRegister(form, "taken@mail.example", "secret12", "secret12");
		click(form, R.id.btnRegister);
		assertEquals("Invalid username or User already registered", message(waitForAlert()));
	}

	@Test
	public void registerChecksTheFormBeforeSending() {
		// Each step leaves one fault in the form and expects the matching message: empty fields, a
		// password that is too short, a confirmation that differs, and an invalid email.
		RegisterActivity form = open(RegisterActivity.class);
		click(form, R.id.btnRegister);
		assertEquals("Fields cannot be empty", ShadowToast.getTextOfLatestToast());

		fillRegister(form, "new@mail.example", "abc", "abc");
		click(form, R.id.btnRegister);
		assertEquals("Password should contain more than 6 letters",
				((EditText) form.findViewById(R.id.edt_password)).getError().toString());

		fillRegister(form, "new@mail.example", "secret12", "secret13");
		click(form, R.id.btnRegister);
		// The expected text ends in a space, and it must match exactly.
		assertEquals("Password should be same ",
				((EditText) form.findViewById(R.id.edt_confirmpassword)).getError().toString());

		fillRegister(form, "not-an-email", "secret12", "secret12");
		click(form, R.id.btnRegister);
		assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
		// No screen is started after the invalid email.
		assertNull(shadowOf(form).getNextStartedActivity());

		click(form, R.id.btnClear);
		assertEquals("", text(form, R.id.edt_uid));
		assertEquals("", text(form, R.id.edt_city));
	}

	@Test
	public void loginRefusesAWrongPasswordAndEmptyFields() throws Exception {
		loggedIn("asha@mail.example", "secret12", "6");
		// Clearing the preferences after loggedIn leaves the account in place but no saved user on
		// the device, so the final check shows that a failed login saves nothing.
		saved().edit().clear().commit();
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_login);
		assertEquals("Fields cannot be empty", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_username, "asha@mail.example");
		type(login, R.id.et_regpassword, "wrong-one");
		click(login, R.id.tv_login);
		waitForToast("Login Failed");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", saved().getString("uname", ""));
	}

	@Test
	public void loginFromHomeUsesTheSavedUser() throws Exception {
		MainActivityThree home = open(MainActivityThree.class);
		click(home, R.id.login);
		next(home, LoginActivity.class);

		loggedIn("asha@mail.example", "secret12", "6");
		home = open(MainActivityThree.class);
		click(home, R.id.login);
		next(home, StudentHomePage.class);

		saved().edit().putString("password", "changed1").commit();
		home = open(MainActivityThree.class);
		click(home, R.id.login);
		waitForToast("Login Failed");
		next(home, LoginActivity.class);
	}

	@Test
	public void forgotPasswordAsksTheServiceForTheId() throws Exception {
		loggedIn("asha@mail.example", "secret12", "6");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_forgotpassword);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.iv_ok).performClick();
		assertEquals("Please enter user id", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.emailalert)).setText("nobody@mail.example");
		dialog.findViewById(R.id.iv_ok).performClick();
		waitForToast("Enter correct user id");
		assertEquals(true, dialog.isShowing());

		((EditText) dialog.findViewById(R.id.emailalert)).setText("asha@mail.example");
		dialog.findViewById(R.id.iv_ok).performClick();
		waitForToast("Your password has been sent to your email id");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loginBeforeBuyingOpensTheCartOrShowsTheServiceMessage() throws Exception {
		// LoginActivityTwo words a wrong password differently from LoginActivity, and a correct
		// login lands on CartPackage instead of the home page.
		loggedIn("asha@mail.example", "secret12", "6");
		LoginActivityTwo login = open(LoginActivityTwo.class);
		type(login, R.id.et_username, "asha@mail.example");
		type(login, R.id.et_regpassword, "nope1234");
		click(login, R.id.tv_login);
		waitForToast("Invalid user id or password");

		type(login, R.id.et_regpassword, "secret12");
		click(login, R.id.tv_login);
		next(login, CartPackage.class);
	}

	@Test
	public void logoutForgetsTheUserAndGoesHome() throws Exception {
		loggedIn("asha@mail.example", "secret12", "6");
		StudentHomePage page = open(StudentHomePage.class);
		// Both menu items are clicked on the same page, and the two next calls expect
		// MyAccountActivity and then MainActivityThree.
		shadowOf(page).clickMenuItem(R.id.profile);
		next(page, MyAccountActivity.class);
		shadowOf(page).clickMenuItem(R.id.logout);
		assertEquals("Logged out....", ShadowToast.getTextOfLatestToast());
		assertEquals("", saved().getString("uname", ""));
		next(page, MainActivityThree.class);
	}

	@Test
	public void anUnreachableServiceSaysSo() {
		// With the service stopped, the login shows the same text that CartPackage and
		// PracticeChapters show when their exception field is set.
		service.stop();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, "asha@mail.example");
		type(login, R.id.et_regpassword, "secret12");
		click(login, R.id.tv_login);
		waitForToast("server not responding please check your internet connection and try again...");
	}
}
