package com.ralvarex.android.xuzhou.jingrong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiCxActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JuminYibaoActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JuminYibaoCxActivity;

/**
 * Contributions menu (社保缴费): the three payment screens and the two payment-record queries.
 * The payment tiles go through login first when logged out, the way the home page opens them;
 * the query screens work either way and only prefill the id when logged in.
 */
public class ShebaojiaofeiActivity extends BaseActivity implements View.OnClickListener {

    public XuzhoussApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shebaojiaofei);
        app = (XuzhoussApplication) getApplication();
        Toolbar toolbar = findViewById(R.id.toolbar_shebaojiaofei);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("社保缴费");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        LinearLayout lhyb = findViewById(R.id.sbjf_lhyb);
        LinearLayout lhyl = findViewById(R.id.sbjf_lhyl);
        LinearLayout jmyb = findViewById(R.id.sbjf_jmyb);
        LinearLayout lhcx = findViewById(R.id.sbjf_lhcx);
        LinearLayout jmcx = findViewById(R.id.sbjf_jmcx);
        lhyb.setOnClickListener(this);
        lhyl.setOnClickListener(this);
        jmyb.setOnClickListener(this);
        lhcx.setOnClickListener(this);
        jmcx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbjf_lhyb:
                startPayment(JiaofeiActivity.class, "职工医保", "灵活就业人员医保缴费");
                break;
            case R.id.sbjf_lhyl:
                startPayment(JiaofeiActivity.class, "职工养老", "灵活就业人员养老缴费");
                break;
            case R.id.sbjf_jmyb:
                startPayment(JuminYibaoActivity.class, "00100", "城乡居民医保缴费");
                break;
            case R.id.sbjf_lhcx:
                startActivity(new Intent(this, JiaofeiCxActivity.class));
                break;
            case R.id.sbjf_jmcx:
                // JuminYibaoCxActivity reads its title from the extras.
                Intent intent = new Intent(this, JuminYibaoCxActivity.class);
                intent.putExtra("title", "城乡居民医保缴费查询");
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens a payment screen with its "type" (insurance kind) and "title". When logged out,
     * LoginActivity gets the target class in "activity" and passes type and title on after login.
     */
    private void startPayment(Class<?> target, String type, String title) {
        Intent intent;
        if (app.loginFlag == 0) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("activity", target);
        } else {
            intent = new Intent(this, target);
        }
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
