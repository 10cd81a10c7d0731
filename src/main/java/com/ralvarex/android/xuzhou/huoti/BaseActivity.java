/*
 * Base for screens that supply a layout id and an init hook. onCreate sets the layout, tints the
 * status bar, then calls baseInit, so subclasses can already use their views there. It also offers
 * toast and activity-launch helpers.
 */
package com.ralvarex.android.xuzhou.huoti;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void baseInit(Bundle savedInstanceState);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A zero or negative id skips setContentView, which leaves the subclass to set content
        // itself.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        baseInit(savedInstanceState);
    }

    protected void openActivity(Class<? extends BaseActivity> pClass) {
        openActivity(pClass, null);
    }
    protected void showShortToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
    protected void openActivity(Class<? extends BaseActivity> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        // Extras are copied only when a bundle is given; the one-argument overload passes null.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

}
