/*
 * Walks a student who bought the Practice package through chapter practice: home page, practice
 * type, subject, chapter, then the questions one at a time and the report at the end. Answers,
 * attempts and report numbers come from the service's record of each attempt, which lasts for the
 * whole test. So a second practice of the same chapter sees the first. The last test opens the bar
 * report directly with intent extras and checks the four bars it draws.
 */
package com.zalvitra.cetpracticemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PracticeTest extends ScreenTestBase {

	@Before
	public void student() throws Exception {
		loggedIn("asha@mail.example", "secret12", "6");
		// Without this purchase, the practice entry shows the not-purchased message instead of the
		// practice types.
		service.recordPurchase("asha@mail.example", "Practice");
	}

	/** Practice on the home page, the practice type, then Physics: its chapters. */
	private static PracticeChapters physicsChapters() {
		StudentHomePage home = open(StudentHomePage.class);
		click(home, R.id.ivstudent_practice);
		ExamsList types = next(home, ExamsList.class);
		waitForList(types);
		// The practice types and subjects are the ones the service lists for branch id "6", the
		// branch that loggedIn saved.
		assertEquals("ISEET Chapter Practice", text(row(types, 0), R.id.lststudentinflate));
		clickRow(types, 0);
		PracticeSubjects subjects = next(types, PracticeSubjects.class);
		waitForList(subjects);
		assertEquals("Physics", text(row(subjects, 0), R.id.lststudentinflate));
		assertEquals("Mathematics", text(row(subjects, 1), R.id.lststudentinflate));
		clickRow(subjects, 0);
		PracticeChapters chapters = next(subjects, PracticeChapters.class);
		assertEquals("Physics", text(chapters, R.id.tv_title));
		waitForList(chapters);
		return chapters;
	}

	private static PracticeExam practise(PracticeChapters chapters) {
		assertEquals("Units and Measurement", text(row(chapters, 0), R.id.lststudentinflate));
		clickRow(chapters, 0);
		PracticeExam exam = next(chapters, PracticeExam.class);
		// The question number is filled only once the first question has arrived from the service.
		waitFor(() -> text(exam, R.id.tv_questionnumber).startsWith("Question No"));
		assertEquals("Units and Measurement", text(exam, R.id.tv_ctitle));
		return exam;
	}

	private static void answer(PracticeExam exam, int option) {
		String question = text(exam, R.id.tv_questionnumber);
		// option runs from 1 to 4 and picks one of the four option images; any other value throws
		// here.
		click(exam, new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 }[option - 1]);
		click(exam, R.id.btnnextquestion);
		// After the last answer the question number does not change, so the wait also ends once
		// exam.builder is no longer null.
		waitFor(() -> !text(exam, R.id.tv_questionnumber).equals(question) || exam.builder != null);
	}

	@Test
	public void practiseAChapterSeeTheReportAndTryAgain() {
		PracticeExam exam = practise(physicsChapters());
		// Attempt is one more than the finished attempts the service holds for this chapter, so a
		// first practice shows 1.
		assertEquals("Attempt : 1", text(exam, R.id.tv_total_attempts));
		assertEquals("Question No: 1", text(exam, R.id.tv_questionnumber));
		assertEquals("kelvin", ((TextView) ((LinearLayout) exam.findViewById(R.id.ll_three)).getChildAt(0))
				.getText().toString());

		// Moving on with no option ticked only shows a toast and stays on question 1.
		click(exam, R.id.btnnextquestion);
		assertEquals("please tick the option", ShadowToast.getTextOfLatestToast());
		answer(exam, 3);
		assertEquals("Question No: 2", text(exam, R.id.tv_questionnumber));
		// Three answers finish the chapter's three questions, after which the end alert shows
		// instead of a fourth question.
		answer(exam, 2);
		answer(exam, 2);
		AlertDialog done = waitForAlert();
		assertEquals("Click yes to see exam report", message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PracticeReports report = next(exam, PracticeReports.class);
		// The report gets its numbers as string extras: rtqa for attempted, rtc for correct and
		// rtis for incorrect, here 3, 2 and 1.
		Intent numbers = report.getIntent();
		assertEquals("3", numbers.getStringExtra("rtqa"));
		assertEquals("2", numbers.getStringExtra("rtc"));
		assertEquals("1", numbers.getStringExtra("rtis"));
		assertEquals("Total Questions: 3", text(report, R.id.tv_totalscore));
		// The service counts My Marks as the marks for right answers less those for wrong ones,
		// which gives 2 here.
		assertEquals("My Marks: 2", text(report, R.id.tv_myscore));
		assertTrue(((LinearLayout) report.findViewById(R.id.llreport)).getChildAt(0) instanceof GraphicalView);

		// The first attempt is over, so the service counts it and starts a new attempt at question
		// 1.
		PracticeExam second = practise(physicsChapters());
		assertEquals("Attempt : 2", text(second, R.id.tv_total_attempts));
		assertEquals("Question No: 1", text(second, R.id.tv_questionnumber));
	}

	@Test
	public void aReportThatCannotBeHadSaysSo() {
		PracticeExam exam = practise(physicsChapters());
		answer(exam, 1);
		answer(exam, 1);
		answer(exam, 1);
		AlertDialog done = waitForAlert();
		// Stopping the service before yes makes the report request fail, and the screen reports
		// that by toast.
		service.stop();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("server not responding please check your internet connection and try again...");
	}

	@Test
	public void whenTheTimeRunsOutTheReportShows() {
		PracticeExam exam = practise(physicsChapters());
		answer(exam, 1);
		// Advances the main looper's clock by 181 seconds with one question answered, past the
		// chapter's time limit, as the alert confirms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		AlertDialog timeUp = waitForAlert();
		assertEquals("Time Completed", message(timeUp));
		timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PracticeReports report = next(exam, PracticeReports.class);
		assertEquals("1", report.getIntent().getStringExtra("rtqa"));
		// The answer given as option 1 was wrong, so the report has one attempted and none
		// correct.
		assertEquals("0", report.getIntent().getStringExtra("rtc"));
		// The timed-out attempt counts as over at the service, so the next practice shows attempt
		// 2.
		assertEquals("Attempt : 2", text(practise(physicsChapters()), R.id.tv_total_attempts));
	}

	@Test
	public void theBarReportShowsTheFourBarsGiven() {
		// The screen gets these extras as strings, as the practice flow passes them; rts gives the
		// marks and totalmarks their maximum.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeReportNew.class)
				.putExtra("rtotalquest", "10").putExtra("rtqa", "8").putExtra("rtc", "6").putExtra("rtis", "2")
				.putExtra("rts", "22").putExtra("totalmarks", "40");
		PracticeReportNew report = open(PracticeReportNew.class, intent);
		ViewGroup bars = (ViewGroup) ((ViewGroup) report.findViewById(R.id.listview)).getChildAt(0);
		assertEquals(4, bars.getChildCount());
		// Each bar shows its title, its maximum and its value as floats: the question counts are
		// shown against rtotalquest and the marks against totalmarks.
		String[][] expected = { { "Attempted Questions", "10.0", "8.0" }, { "Correct Questions", "10.0", "6.0" },
				{ "Incorrect Questions", "10.0", "2.0" }, { "Toatal Marks", "40.0", "22.0" } };
		for (int i = 0; i < 4; i++) {
			View bar = bars.getChildAt(i);
			assertEquals(expected[i][0], text(bar, R.id.title));
			assertEquals(expected[i][1], text(bar, R.id.text01));
			assertEquals(expected[i][2], text(bar, R.id.text02));
		}
	}
}
