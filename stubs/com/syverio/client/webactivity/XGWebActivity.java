package com.syverio.client.webactivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the SDK's web activity page, started by SYVERIO.openWebActivity by this class
 * name. There is no web page: it logs the extras it was started with.
 */
public class XGWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("StandinWebActivity", String.valueOf(getIntent().getExtras()));
    }
}
