package com.syvitia.sdk.invite;

import android.app.Activity;

/**
 * Base of the invite screens.
 */
public class BaseActivity extends Activity {
}
