/*
 * Stand-in for the private library com.jsinfo.jslibrary (AutoLayoutActivity), written from the
 * app's calls. BaseActivity only extends it and uses plain Activity members, so it adds nothing.
 */
package com.jsinfo.jslibrary.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
