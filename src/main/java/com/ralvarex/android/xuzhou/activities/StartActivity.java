/*
 * Shows a three-page swipeable guide built from image resources, with one dot indicator per page,
 * and forwards to PermissionsActivity when the start button is tapped. onCreate binds the views,
 * reads the optional "open" and "param" extras, wires the button, then builds the pages and only
 * after that the dots. initPoint depends on viewList, which initViewPager fills, so that order
 * must hold. onPageSelected keeps exactly one dot highlighted and shows start_layout only on the
 * last page.
 */
package com.ralvarex.android.xuzhou.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
    @BindView(R.id.guide_ib_start)
    ImageButton ib_start;

    @BindView(R.id.guide_ll_point)
    ViewGroup vg;             //小圆点区域

    @BindView(R.id.guide_vp)
    ViewPager vp;

    /**
     * One dot per page, at the same index as its page in viewList; onPageSelected indexes it
     * directly by page position.
     */
    private ImageView[] ivPointArray; //小圆点组的图片数组
    private List<View> viewList;      //存放View的集合
    private int[] imageIdArray;       //图片组

    /**
     * Stays "" unless the "open" extra is true; then it takes the "param" extra, which is null if
     * that extra was not sent.
     */
    private String param = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        // Defaults to false when the launching intent has no "open" extra.
        boolean open = getIntent().getBooleanExtra("open",false);

        if (open){
            param = getIntent().getStringExtra("param");
            System.out.println("start"+param);
        }

        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // Passes open, param and the incoming "msg" extra on to PermissionsActivity, then finishes
        // so that Back does not return to the guide.
        ib_start.setOnClickListener(view->{
            String msg = getIntent().getStringExtra("msg");
            Intent intent = new Intent(StartActivity.this,PermissionsActivity.class);
            intent.putExtra("open",open);
            intent.putExtra("param",param);
            intent.putExtra("msg",msg);
            startActivity(intent);
            finish();
        });
        // Must run before initPoint, because initPoint sizes ivPointArray from viewList.
        initViewPager();
        initPoint();
    }

    private void initPoint() {
        ivPointArray = new ImageView[viewList.size()];

        for (int i = 0; i < viewList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // The dot's width, height and left and right margins all use the touch_raise
            // dimension; getDimension returns pixels as a float, and the cast truncates them.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.touch_raise),(int) getResources().getDimension(R.dimen.touch_raise));
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.touch_raise),0,(int) getResources().getDimension(R.dimen.touch_raise),0);
            imageView.setLayoutParams(layoutParams);
            ivPointArray[i] = imageView;

            if (i == 0) { //默认选中第一张图片
                imageView.setBackgroundResource(R.mipmap.dian);
            } else {
                imageView.setBackgroundResource(R.mipmap.dian2);
            }
            vg.addView(ivPointArray[i]);
        }
    }

    private void initViewPager(){

        // The order of these ids sets the page order, and their count sets the page and dot count.
        imageIdArray = new int[]{
                R.mipmap.s01,
                R.mipmap.s02,
                R.mipmap.s03};

        viewList = new ArrayList<>();

        // A single LayoutParams instance is shared by every page view.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        //将图片装载到数组中
        for (int i : imageIdArray) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setBackgroundResource(i);
            viewList.add(imageView);
        }

        GuidePageAdapter guidePageAdapter = new GuidePageAdapter(viewList);  //适配器
        vp.setAdapter(guidePageAdapter);
        vp.setOnPageChangeListener(this);       //设置一个监听器, 当ViewPage中页面改变时的回调

    }

    /**
     * Scroll progress is not used; only page selection drives the dots.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Each pass re-marks the selected dot and dims every other one. For example, with i=1 dots
        // 0 and 2 get dian2 and dot 1 gets dian. imageIdArray.length equals ivPointArray.length,
        // because both come from the same three images.
        for (int j = 0; j < imageIdArray.length; j++) {
            ivPointArray[i].setBackgroundResource(R.mipmap.dian);

            if (i != j) {
                ivPointArray[j].setBackgroundResource(R.mipmap.dian2);
            }
        }
        RelativeLayout relativeLayout = findViewById(R.id.start_layout);
        // With three pages only i==2 makes the start layout visible; swiping back hides it again.
        if (i == imageIdArray.length - 1) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
