/*
 * Shows a fixed screen: on creation it only inflates the activity_notify layout, and holds no
 * other logic or state.
 */
package com.ralvarex.android.xuzhou.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvarex.android.xuzhou.R;

public class NotifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
    }
}
