/*
 * Shows the unbind-card layout and adds no behaviour of its own.
 */
package com.ralvarex.android.xuzhou.morecard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvarex.android.xuzhou.R;

public class UnbindCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_card);
    }
}
