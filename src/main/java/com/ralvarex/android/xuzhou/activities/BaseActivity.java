package com.ralvarex.android.xuzhou.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import smartisanos.api.OneStepHelper;

/**
 * Base of the app's screens. Provides the OneStep helper used for drag-to-share.
 */
public class BaseActivity extends AppCompatActivity {

    protected OneStepHelper mOneStepHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOneStepHelper = OneStepHelper.getInstance(this);
    }
}
