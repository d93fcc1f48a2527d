/*
 * Reuses Iseet's screen but sends each package tap to EamcetMed with a "neet" extra that holds a
 * code for the package. A tap on any other view opens EamcetMed with no extra.
 */
package com.zalvitra.cetpracticemobile;

import android.content.Intent;
import android.view.View;

// The medical packages: Iseet's list, each package opening EamcetMed.
public class Neet extends Iseet {

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(this,EamcetMed.class);
		if(v.getId() == R.id.tv_iseet1){
			intent.putExtra("neet", "cp");
		}
		else if(v.getId() == R.id.tv_iseet2){
			intent.putExtra("neet", "st");
		}
		else if(v.getId() == R.id.tv_iseet3){
			intent.putExtra("neet", "sm");
		}
		// If EamcetMed is already in the task, the activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
