/*
 * Registers every created subclass with ActivityTracker so finishAll can close it; overrides must
 * call super.onCreate.
 */
package com.pelsatro.goddess.publics.activity;

import android.app.Activity;
import android.os.Bundle;

import app.cleanup.ActivityTracker;

public class BaseAppCompatActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().add(this);
    }
}
