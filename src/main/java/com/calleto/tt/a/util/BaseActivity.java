/*
 * An Activity base whose TAG holds the simple name of the runtime subclass.
 */
package com.calleto.tt.a.util;

import android.app.Activity;

public class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
}
