/*
 * Sets a Toolbar's title and logs it; only the one-argument constructor sets toolbar, which
 * setToolbarTitle needs.
 */
package com.dorlatix.buyers;

import android.support.v7.widget.Toolbar;
import android.util.Log;

public class ToolbarTitle {
	Toolbar toolbar;

	public ToolbarTitle() {
	}

	public ToolbarTitle(Toolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void setToolbarTitle(CharSequence title) {
		Log.e("Title", "" + title);
		toolbar.setTitle(title);
	}

}
