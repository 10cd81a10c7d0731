/*
 * Shows the activity_show layout and nothing more; it keeps no state and returns no result.
 */
package com.ralvarex.android.xuzhou.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvarex.android.xuzhou.R;

public class ShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
    }
}
