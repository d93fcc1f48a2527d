/*
 * Screen that only displays the iseet layout, with no state or logic of its own.
 */
package com.zalvitra.cetpracticemobile;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class EamcetEnggList extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.iseet);		
	}
}
