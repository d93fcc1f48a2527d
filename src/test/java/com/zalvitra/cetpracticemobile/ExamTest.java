/*
 * Takes exam papers end to end through Robolectric, against ScreenTestBase's service: from the
 * student's home page to the paper list, through the questions, and on to the report screens.
 * Every test starts with a logged-in student through the @Before method, and most record an Exam
 * purchase first. The helper methods navigate and answer questions. The tests then check scores,
 * resuming a paper, the payment and empty-paper checks, a service failure mid-exam, and the exam
 * timer both when it runs out and after the screen is left.
 */
package com.zalvitra.cetpracticemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.CetService;

public class ExamTest extends ScreenTestBase {
	static final String STUDENT = "ravi@mail.example";
	static final String NOT_RESPONDING = "server not responding please check your internet connection and try again...";

	@Before
	public void student() throws Exception {
		loggedIn(STUDENT, "secret12", "6");
	}

	/** The ISEET mock exam papers, as Exam on the student's home page lists them. */
	private static PracticeSubjects papers() {
		StudentHomePage home = open(StudentHomePage.class);
		click(home, R.id.ivstudent_exam);
		ExamsList types = next(home, ExamsList.class);
		// Waits before reading rows, because these lists are filled by a background call after the
		// screen opens.
		waitForList(types);
		assertEquals("ISEET Mock Exams", text(row(types, 0), R.id.lststudentinflate));
		clickRow(types, 0);
		PracticeSubjects papers = next(types, PracticeSubjects.class);
		waitForList(papers);
		return papers;
	}

	private static ExamStart start(PracticeSubjects papers, int button) {
		View paper = row(papers, 0);
		assertEquals("ISEET Mock Exam 1", text(paper, R.id.tv_chaptername));
		paper.findViewById(button).performClick();
		ExamStart exam = next(papers, ExamStart.class);
		// Waits for the question label, because the first question arrives after the screen opens.
		waitFor(() -> text(exam, R.id.tv_questionnumber).startsWith("Question No"));
		return exam;
	}

	private static void answer(ExamStart exam, int option) {
		String question = text(exam, R.id.tv_questionnumber);
		// option is 1-based: 1 taps imageView1 and 4 taps imageView4, while 0 or 5 throws
		// ArrayIndexOutOfBoundsException.
		click(exam, new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 }[option - 1]);
		click(exam, R.id.btnnextquestion);
		// The wait ends when the label moves to another question or when exam.builder is set. The
		// second case covers the last question, where the label stays the same and the completion
		// alert comes up instead.
		waitFor(() -> !text(exam, R.id.tv_questionnumber).equals(question) || exam.builder != null);
	}

	private static void assertReport(Intent report, String attempted, String notAttempted, String correct,
			String incorrect) {
		// Maps the report's extras: rtqa is attempted, notattempted is not attempted, rtc is
		// correct, and rtis is incorrect.
		assertEquals(attempted, report.getStringExtra("rtqa"));
		assertEquals(notAttempted, report.getStringExtra("notattempted"));
		assertEquals(correct, report.getStringExtra("rtc"));
		assertEquals(incorrect, report.getStringExtra("rtis"));
	}

	@Test
	public void takeAnExamThenSeeItsReportAgainAndTheQuestionWiseReport() {
		service.recordPurchase(STUDENT, "Exam");
		PracticeSubjects papers = papers();
		assertEquals(View.VISIBLE, row(papers, 0).findViewById(R.id.btn_startexam).getVisibility());
		ExamStart exam = start(papers, R.id.btn_startexam);
		assertEquals("Question No: 1", text(exam, R.id.tv_questionnumber));
		assertEquals("B) newton", ((android.widget.TextView) ((LinearLayout) exam.findViewById(R.id.ll_two))
				.getChildAt(0)).getText().toString());

		// Pressing next with no option ticked only shows a toast and stays on question 1.
		click(exam, R.id.btnnextquestion);
		assertEquals("please tick the option", ShadowToast.getTextOfLatestToast());

		answer(exam, 2);
		assertEquals("Question No: 2", text(exam, R.id.tv_questionnumber));
		answer(exam, 1);
		answer(exam, 3);
		AlertDialog done = waitForAlert();
		assertEquals("Exam Completed", message(done));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ReportsDisplayActivity report = next(exam, ReportsDisplayActivity.class);
		// Options 2, 1 and 3 give three attempted questions, two right and one wrong.
		assertReport(report.getIntent(), "3", "0", "2", "1");
		assertEquals("Total Marks: 12", text(report, R.id.tv_totalscore));
		assertEquals("My Marks: 7", text(report, R.id.tv_myscore));
		// 7 of 12 is 0.58333, shown as 58.33 % with two decimals.
		assertEquals("Percentage: 58.33 %", text(report, R.id.tv_totalpercentage));
		assertTrue(((LinearLayout) report.findViewById(R.id.llreport)).getChildAt(0) instanceof GraphicalView);

		papers = papers();
		View paper = row(papers, 0);
		assertEquals(View.VISIBLE, paper.findViewById(R.id.btn_completedexam).getVisibility());
		assertEquals("View Report", text(paper, R.id.btn_completedexam));
		paper.findViewById(R.id.btn_completedexam).performClick();
		ReportsDisplayActivity again = next(papers, ReportsDisplayActivity.class);
		assertEquals("My Marks: 7", text(again, R.id.tv_myscore));
		assertReport(again.getIntent(), "3", "0", "2", "1");

		// Opens QuestionsList directly with a paper id instead of navigating to it.
		QuestionsList questions = open(QuestionsList.class,
				new Intent(RuntimeEnvironment.getApplication(), QuestionsList.class).putExtra("qpid", "149"));
		waitForList(questions);
		View picture = row(questions, 2);
		assertEquals(View.GONE, picture.findViewById(R.id.tv_questionname).getVisibility());
		ListView list = (ListView) questions.findViewById(R.id.listqptypes);
		// Passing row 2's view as the convert view makes the adapter reuse a row whose question
		// text was hidden. The checks show that the adapter turns the text back on for a text
		// question.
		View second = list.getAdapter().getView(1, picture, list);
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_questionname).getVisibility());
		assertEquals("The derivative of x2 is", text(second, R.id.tv_questionname));
		assertEquals("x", text(second, R.id.tv_questionyoutranswer));
		assertEquals("2x", text(second, R.id.tv_questioncorrectanswer));
		assertEquals("Easy", text(second, R.id.tv_questionlevel));
	}

	@Test
	public void aPaperLeftHalfWayContinuesAtTheNextQuestion() {
		service.recordPurchase(STUDENT, "Exam");
		answer(start(papers(), R.id.btn_startexam), 2);
		PracticeSubjects papers = papers();
		// After one answer and leaving, the row offers continue instead of start, and continuing
		// lands on question 2.
		assertEquals(View.VISIBLE, row(papers, 0).findViewById(R.id.btn_continueexam).getVisibility());
		ExamStart exam = start(papers, R.id.btn_continueexam);
		assertEquals("Question No: 2", text(exam, R.id.tv_questionnumber));
	}

	@Test
	public void startingAPaperChecksThePaymentAndTheQuestions() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeSubjects.class)
				.putExtra("type", "Exam").putExtra("QpTypeID", "1").putExtra("QpTypeName", "ISEET Mock Exams");
		PracticeSubjects papers = open(PracticeSubjects.class, intent);
		waitForList(papers);
		// Without a purchase, the start button only shows a toast.
		row(papers, 0).findViewById(R.id.btn_startexam).performClick();
		waitForToast("You have not purchased the Exam package");

		service.recordPurchase(STUDENT, "Exam");
		// Row 1 is a paper for which the service returns no questions.
		View empty = row(papers, 1);
		assertEquals("ISEET Mock Exam 2", text(empty, R.id.tv_chaptername));
		empty.findViewById(R.id.btn_startexam).performClick();
		waitForToast("NoQuestions");
	}

	@Test
	public void whenTheServiceDropsTheScreensSaySoAndCarryOnAfter() throws Exception {
		service.recordPurchase(STUDENT, "Exam");
		PracticeSubjects papers = papers();
		service.stop();
		row(papers, 0).findViewById(R.id.btn_startexam).performClick();
		waitForToast(NOT_RESPONDING);

		// The stopped service is replaced by a new instance, and the student is logged in and the
		// purchase recorded again before the exam is retaken.
		service = CetService.start();
		service.reachFromThisJvm();
		student();
		service.recordPurchase(STUDENT, "Exam");
		ExamStart exam = start(papers, R.id.btn_startexam);
		answer(exam, 1);
		answer(exam, 1);
		answer(exam, 1);
		AlertDialog done = waitForAlert();
		service.stop();
		// Reset so that the earlier not-responding toast cannot satisfy the wait below.
		ShadowToast.reset();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(NOT_RESPONDING);
	}

	@Test
	public void leavingTheExamStopsItsTimer() {
		service.recordPurchase(STUDENT, "Exam");
		PracticeSubjects papers = papers();
		row(papers, 0).findViewById(R.id.btn_startexam).performClick();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(papers).getNextStartedActivity()) != null);
		// Built through an ActivityController rather than next, so the test can pause, stop and
		// destroy the exam itself.
		ActivityController<ExamStart> exam = Robolectric.buildActivity(ExamStart.class, started[0]).setup();
		waitFor(() -> text(exam.get(), R.id.tv_questionnumber).startsWith("Question No"));
		exam.pause().stop().destroy();
		// 181 seconds of main looper time goes past the point where the time-up test gets its
		// alert, so no alert here means the timer ended with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void whenTheTimeRunsOutTheReportShows() {
		service.recordPurchase(STUDENT, "Exam");
		ExamStart exam = start(papers(), R.id.btn_startexam);
		answer(exam, 2);
		// With one answer given, the time-up report counts that question as attempted and the
		// other two as not attempted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		AlertDialog timeUp = waitForAlert();
		assertEquals("Time Completed", message(timeUp));
		timeUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ReportsDisplayActivity report = next(exam, ReportsDisplayActivity.class);
		assertReport(report.getIntent(), "1", "2", "1", "0");
		assertEquals(View.VISIBLE, row(papers(), 0).findViewById(R.id.btn_completedexam).getVisibility());
	}
}
