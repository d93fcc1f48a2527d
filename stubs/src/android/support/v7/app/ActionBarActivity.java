// Stand-in for appcompat-v7's ActionBarActivity (not served by a registry here): the platform
// action bar behind support-v4's FragmentActivity, for the calls CET Practice makes.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
