package com.dorlatix.buyers;

import android.support.v7.app.ActionBarActivity;

/**
 * Common parent of the app's toolbar screens.
 */
public class BaseActivity extends ActionBarActivity {

}
