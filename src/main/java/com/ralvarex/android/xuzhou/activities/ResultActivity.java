/*
 * Shows the outcome of an earlier step using values passed in the intent: toolbar title, result
 * line, body text and button label. An int flag picks a success or error icon. Both the toolbar's
 * close icon and the button just finish the activity.
 */
package com.ralvarex.android.xuzhou.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;

public class ResultActivity extends AppCompatActivity {

    static {
        // Runs in a static block so it takes effect before any instance inflates views. AppCompat
        // then allows vector drawable resources to load inside other drawables on older Android
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.ImageView)
    ImageView imageView;
    @BindView(R.id.TextView1)
    TextView result;
    @BindView(R.id.TextView2)
    TextView body;
    @BindView(R.id.button)
    MaterialButton button;
    @BindView(R.id.toolbar_result)
    Toolbar toolbar;

    private void initView() {
        // The intent must carry extras; only the title has a fallback value.
        Bundle bundle = getIntent().getExtras();
        toolbar.setTitle(bundle.getString("title", "示例服务"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        result.setText(bundle.getString("result"));
        // flag 1 shows the success icon and -1 the error icon. A missing flag reads as 0 and keeps
        // the layout's own image.
        int flag = bundle.getInt("flag");
        if (flag == 1)
            imageView.setImageResource(R.drawable.ic_success);
        else if (flag == -1)
            imageView.setImageResource(R.drawable.ic_error);
        body.setText(bundle.getString("body"));
        button.setText(bundle.getString("button"));
        button.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result2);
        ButterKnife.bind(this);
        initView();
    }

}
