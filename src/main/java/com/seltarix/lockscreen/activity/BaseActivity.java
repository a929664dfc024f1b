/*
 * Empty Activity base extended by this package's screens.
 */
package com.seltarix.lockscreen.activity;

import android.app.Activity;

public class BaseActivity extends Activity {

}
