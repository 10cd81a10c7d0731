/*
 * Inflates the card-detail layout, binds its LinearLayout and keeps a reference to the application
 * object. It populates nothing.
 */
package com.ralvarex.android.xuzhou.morecard;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

public class CardDetailActivity extends AppCompatActivity {

    private XuzhoussApplication app;

    @BindView(R.id.linearlayout) LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        ButterKnife.bind(this);
        // Uses the static XuzhoussApplication.getApplication() accessor rather than the activity's
        // getApplication().
        app = XuzhoussApplication.getApplication();
    }
}
