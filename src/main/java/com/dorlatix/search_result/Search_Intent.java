/*
 * Records a search query through the attribute helper, then opens Search_Result with the query in
 * the "query" extra. When finishCurrent is true, the new screen clears the task and the caller
 * finishes, so a results screen replaces itself instead of stacking.
 */
package com.dorlatix.search_result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorlatix.moEngage.MoEngage_Attributes_Helper;

public class Search_Intent {
	private static Intent in;

	@SuppressLint("InlinedApi")
	public void search_result_intent(Activity activity, boolean finishCurrent, String q) {
		Log.e("Query1", q);
		MoEngage_Attributes_Helper attributes_Helper = new MoEngage_Attributes_Helper(activity);
		attributes_Helper.searchedQuery(q);
		if (finishCurrent) {
			in = new Intent(activity, Search_Result.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			in.putExtra("query", q);
			activity.startActivity(in);
			activity.finish();
		} else {
			in = new Intent(activity, Search_Result.class);
			in.putExtra("query", q);
			activity.startActivity(in);
		}
	}

}
