/*
 * Checks the public home screen with Robolectric: the slideshow advances its image, its timer
 * thread ends when the screen closes, and the engineering, medicine, about and contact entries
 * open screens with the expected text.
 */
package com.zalvitra.cetpracticemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends ScreenTestBase {

	private static int picture(MainActivityThree home) {
		ImageView slide = (ImageView) home.findViewById(R.id.imageView1);
		// Returns the resource id that the slide's drawable was created from, so it can be
		// compared with R.drawable values.
		return shadowOf(slide.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensHomeAndTheSlideshowMovesOn() {
		MainActivityThree home = open(MainActivityThree.class);
		assertEquals("Login", text(home, R.id.login));
		// Each wait follows currentimageindex, so every picture check runs right after the index
		// reaches that slide.
		waitFor(() -> home.currentimageindex == 1);
		assertEquals(R.drawable.neet_womenone, picture(home));
		waitFor(() -> home.currentimageindex == 2);
		assertEquals(R.drawable.seating_menone, picture(home));
	}

	private static long slideshowTimers() {
		// java.util.Timer names its threads Timer-0, Timer-1 and so on, so this counts every live
		// timer in the JVM, not only this screen's.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void closingHomeStopsTheSlideshowTimer() {
		long before = slideshowTimers();
		ActivityController<MainActivityThree> home = Robolectric.buildActivity(MainActivityThree.class).setup();
		// The comparison is against a count taken just before, so timers left over from other
		// tests do not matter, and setup must add exactly one.
		assertEquals(before + 1, slideshowTimers());
		home.pause().stop().destroy();
		// This is polled rather than asserted, because a cancelled timer's thread ends on its own
		// schedule.
		waitFor(() -> slideshowTimers() == before);
	}

	@Test
	public void engineeringListsThePackagesAndEachOpensItsText() {
		MainActivityThree home = open(MainActivityThree.class);
		click(home, R.id.ivhome_eamcet_engg);
		Iseet packages = next(home, Iseet.class);
		assertEquals("Success Track", text(packages, R.id.tv_iseet2));
		click(packages, R.id.tv_iseet2);
		EamcetEngg page = next(packages, EamcetEngg.class);
		assertEquals("Success Track", text(page, R.id.tv_eamcetengg));
		assertTrue(text(page, R.id.tv_eamcetengg1).startsWith("Have you just finished your class XI exams"));
	}

	@Test
	public void medicineListsThePackagesAndEachOpensItsText() {
		MainActivityThree home = open(MainActivityThree.class);
		click(home, R.id.ivhome_eamcet_med);
		Neet packages = next(home, Neet.class);
		click(packages, R.id.tv_iseet3);
		EamcetMed page = next(packages, EamcetMed.class);
		assertEquals("Success Must", text(page, R.id.tv_eamcetengg));
		assertTrue(text(page, R.id.tv_eamcetengg1).contains("the NEET Exam needs you to answer 180 questions"));
	}

	@Test
	public void aboutUsAndContactUsShowTheirText() {
		MainActivityThree home = open(MainActivityThree.class);
		click(home, R.id.ivhome_aboutus);
		AboutUs about = next(home, AboutUs.class);
		assertEquals(home.getString(R.string.about_text), text(about, R.id.tv_infotext));
		// Contact is opened from the same home screen while the about screen still exists.
		// ContactUs reuses the AboutUs layout, so both texts are read from tv_infotext and only
		// the titles differ.
		click(home, R.id.ivhome_contactus);
		ContactUs contact = next(home, ContactUs.class);
		assertEquals(home.getString(R.string.contact_text), text(contact, R.id.tv_infotext));
		assertNotEquals(text(about, R.id.tv_infotitle), text(contact, R.id.tv_infotitle));
	}
}
