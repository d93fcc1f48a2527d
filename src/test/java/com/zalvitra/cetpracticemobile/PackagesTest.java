/*
 * Checks the purchase paths: the package pages' buy button, the cart built from the service's
 * package status, and the exam and practice entries for a student with no purchase. No student is
 * logged in until a test calls loggedIn. So each package test first reaches the login screen, then
 * the cart, and then a failed login once the saved password is changed.
 */
package com.zalvitra.cetpracticemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PackagesTest extends ScreenTestBase {

	private static Intent packagePage(Class<?> page, String key) {
		// Both package pages get one string extra set to "cp", under the key the test passes:
		// "iseet" for engineering, "neet" for medical.
		return new Intent(RuntimeEnvironment.getApplication(), page).putExtra(key, "cp");
	}

	@Test
	public void buyOnAnEngineeringPackageLogsInFirst() throws Exception {
		EamcetEngg page = open(EamcetEngg.class, packagePage(EamcetEngg.class, "iseet"));
		click(page, R.id.btn_eamcetengg);
		// With nothing saved in the userdetails preferences, buying leads to LoginActivityTwo.
		next(page, LoginActivityTwo.class);

		loggedIn("asha@mail.example", "secret12", "6");
		page = open(EamcetEngg.class, packagePage(EamcetEngg.class, "iseet"));
		click(page, R.id.btn_eamcetengg);
		next(page, CartPackage.class);

		// Only the saved password changes, while the one registered by loggedIn stays, so the
		// login made with the saved credentials fails, a toast says so, and the login screen
		// opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit()
				.putString("password", "wrong-one").commit();
		page = open(EamcetEngg.class, packagePage(EamcetEngg.class, "iseet"));
		click(page, R.id.btn_eamcetengg);
		waitForToast("Login Failed");
		next(page, LoginActivityTwo.class);
	}

	@Test
	public void buyOnAMedicalPackageLogsInFirst() throws Exception {
		EamcetMed page = open(EamcetMed.class, packagePage(EamcetMed.class, "neet"));
		click(page, R.id.btn_eamcetengg);
		next(page, LoginActivityTwo.class);

		// A second student under branch id "7", showing that the medical page follows the same
		// path.
		loggedIn("meena@mail.example", "secret12", "7");
		page = open(EamcetMed.class, packagePage(EamcetMed.class, "neet"));
		click(page, R.id.btn_eamcetengg);
		next(page, CartPackage.class);

		RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit()
				.putString("password", "wrong-one").commit();
		page = open(EamcetMed.class, packagePage(EamcetMed.class, "neet"));
		click(page, R.id.btn_eamcetengg);
		waitForToast("Login Failed");
		next(page, LoginActivityTwo.class);
	}

	@Test
	public void theCartShowsWhatIsBoughtAndLeadsToThePaymentOptions() throws Exception {
		loggedIn("asha@mail.example", "secret12", "6");
		// The service knows only the purchases a test records; here that is the Practice type, so
		// the cart's Exam row stays unbought.
		service.recordPurchase("asha@mail.example", "Practice");
		StudentHomePage home = open(StudentHomePage.class);
		click(home, R.id.ivstudent_buynow);
		CartPackage cart = next(home, CartPackage.class);
		waitForList(cart);
		assertEquals("Exam package: Not bought, see the purchase options", text(row(cart, 0), R.id.lststudentinflate));
		assertEquals("Practice package: Bought", text(row(cart, 1), R.id.lststudentinflate));
		// A bought row starts nothing; only an unbought one leads to the payment options.
		clickRow(cart, 1);
		assertNull(shadowOf(cart).getNextStartedActivity());
		clickRow(cart, 0);
		PaymentOptions options = next(cart, PaymentOptions.class);
		assertEquals(options.getString(R.string.payment_text), text(options, R.id.tv_infotext));

		// The home page's own purchase options button opens the same screen, even after the cart
		// flow.
		click(home, R.id.ivstudent_purchaseoptions);
		next(home, PaymentOptions.class);
	}

	@Test
	public void examAndPracticeAskAStudentWhoBoughtNothingToBuy() throws Exception {
		loggedIn("asha@mail.example", "secret12", "6");
		StudentHomePage home = open(StudentHomePage.class);
		// Both buttons open ExamsList, which shows the not-purchased message because no purchase
		// is recorded; its buy button leads to the cart. next consumes each started intent, so the
		// second pass sees only its own.
		for (int button : new int[] { R.id.ivstudent_exam, R.id.ivstudent_practice }) {
			click(home, button);
			ExamsList list = next(home, ExamsList.class);
			assertEquals("You have not purchased any packages....", text(list, R.id.tv_tempstatus));
			click(list, R.id.tv_tempbuynow);
			next(list, CartPackage.class);
		}
	}

	@Test
	public void theEngineeringListScreenOpens() {
		EamcetEnggList list = open(EamcetEnggList.class);
		assertEquals("2 Year College Plus", text(list, R.id.tv_iseet1));
	}
}
