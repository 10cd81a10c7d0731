/*
 * Lists the card records fetched for the current account and lets the user open, switch to or
 * unbind one. onCreate binds views, styles the toolbar by API level and calls getData, which posts
 * the account name through MimaUtil.jiami to the card-list URL. The network callback stores the
 * reply's msg text in data and sends a result code to handler. handler then builds the adapter or
 * an empty view and shows or hides the add-card menu. cardItems, data and adapter are shared
 * between the callback, handler and the click listeners.
 */
package com.ralvarex.android.xuzhou.morecard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.fragment.NewHomeFragment;
import com.ralvarex.android.xuzhou.util.FastScrollManger;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCardActivity extends AppCompatActivity {
    @BindView(R.id.toolbar3)
    Toolbar mToolbar;
    @BindView(R.id.card_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.loading_progress)
    ProgressBar progressBar;
    private XuzhoussApplication app;
    /**
     * Backs the adapter; replaced on each successful load, or set to an empty list when an error
     * arrives before any adapter exists.
     */
    private ArrayList<CardItem> cardItems;
    /**
     * Written by the network callback before it sends a code and read by handler: the JSON card
     * list for code 0, the text to show for code -1.
     */
    private String data;
    /**
     * Null until the first initAdapter call, which is why the error branches check it.
     */
    private CardAdapter adapter;
    /**
     * Captured in onCreateOptionsMenu; initMenu needs it set before the first successful load
     * result arrives.
     */
    private Menu menu;
    /**
     * May be null, so it is checked before each use.
     */
    private Vibrator vibrator;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading is hidden before the switch, so even unknown codes end the loading state.
            showLoading(false);
            switch (msg.what) {
                case -1: {
                    // An error can arrive before any successful load, so an empty list and adapter
                    // are built to host the empty view.
                    if (adapter == null) {
                        cardItems = new ArrayList<>();
                        initAdapter();
                    }
                    // The empty view is attached to the RecyclerView's parent and shows the
                    // server's msg text.
                    adapter.setEmptyView(R.layout.empty_view, (ViewGroup) recyclerView.getParent());
                    final TextView textView_empty = adapter.getEmptyView().findViewById(R.id.empty_view_text);
                    textView_empty.setText(data);
                    textView_empty.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.dp32), 0, 0);
                    break;
                }
                case 0: {
                    // Parses data as a JSON array of CardItem and rebuilds the adapter, so a
                    // reload after switching cards discards the old items.
                    cardItems = new Gson().fromJson(data, new TypeToken<ArrayList<CardItem>>() {
                    }.getType());
                    initAdapter();
                    if (cardItems.size() == 0) {
                        adapter.setEmptyView(R.layout.empty_view, (ViewGroup) recyclerView.getParent());
                        final TextView textView_empty = adapter.getEmptyView().findViewById(R.id.empty_view_text);
                        textView_empty.setText("您还没关联其他社保卡");
                        textView_empty.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.dp32), 0, 0);
                    }
                    // The add item shows only below 6 cards: 5 cards show it, 6 hide it.
                    initMenu(cardItems.size() < 6);
                    break;
                }
                // Same layout as the -1 branch, but with fixed text instead of server text.
                case 100: {
                    if (adapter == null) {
                        cardItems = new ArrayList<>();
                        initAdapter();
                    }
                    adapter.setEmptyView(R.layout.empty_view, (ViewGroup) recyclerView.getParent());
                    final TextView textView_empty = adapter.getEmptyView().findViewById(R.id.empty_view_text);
                    textView_empty.setText("网络错误，请重试");
                    textView_empty.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.dp32), 0, 0);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows the loading state and sends the account name as the postData parameter; the reply
     * reaches the UI only through handler codes.
     */
    private void getData() {
        showLoading(true);
        JSONObject jo = new JSONObject();
        try {
            jo.put("username", app.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jiamiedjson = MimaUtil.jiami(jo);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                .setUrl(URLget.getSearchcardlist())
                .addParam("postData", jiamiedjson)
                .build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        // Any transport failure maps to code 100.
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            // MimaUtil.jiemi turns the raw reply body into a JSONObject; on
                            // JSONException the trace is printed and no code is sent.
                            JSONObject json = MimaUtil.jiemi(info.getRetDetail());
                            System.out.println( json);
                            // A missing msgflag stays empty and maps to code 100; a flag other
                            // than 0, -1 or empty sends nothing.
                            String msgflag = "";
                            if (json.has("msgflag"))
                                msgflag = json.get("msgflag").toString();
                            // Reset before reading so a reply without msg does not leave the
                            // previous text for handler.
                            data = "";
                            if (json.has("msg"))
                                data = json.get("msg").toString();
                            switch (msgflag) {
                                case "0":
                                    //成功查询到数据
                                    handler.sendEmptyMessage(0);
                                    break;
                                case "-1":
                                    handler.sendEmptyMessage(-1);
                                    break;
                                case "":
                                    handler.sendEmptyMessage(100);
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Installs a new layout manager and adapter over cardItems on each call; the listeners read
     * the cardItems field by position when tapped.
     */
    private void initAdapter() {
        recyclerView.setHasFixedSize(true);
        FastScrollManger linearLayoutManager;
        linearLayoutManager = new FastScrollManger(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CardAdapter(R.layout.card_item, cardItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            // The entry that is both master and the current account gets no menu; returning false
            // leaves the long press unhandled.
            if (cardItems.get(position).getMaster() == 1 && app.account.equals(cardItems.get(position).getUsername())) {
                return false;
            }
            // From Android O a 100 ms one-shot effect at amplitude 20 is used; older versions use
            // the plain 100 ms vibrate.
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, 20));
                } else {vibrator.vibrate(100);}
            }
            // Master is checked first: any master card gets operate1 even if it belongs to another
            // account; otherwise the current account's card gets operate3 and any other card
            // operate2.
            int operateArr = cardItems.get(position).getMaster() == 1 ? R.array.operate1
                    : app.account.equals(cardItems.get(position).getUsername()) ? R.array.operate3
                            : R.array.operate2 ;
            new MaterialDialog.Builder(this)
                    .title("操作列表(点击选择)")
                    .content("当前选中 " + cardItems.get(position).getName() + "\n")
                    .contentColorRes(R.color.red)
                    .items(operateArr)
                    .itemsColorRes(R.color.half_black)
                    .itemsCallback((materialDialog, view1, i, charSequence) -> {
                        // Matches on the chosen item's text, so these cases depend on the strings
                        // in the operate arrays.
                        switch (charSequence.toString()) {
                            case "切换为此卡":
                                // Saves the chosen card's username and name, makes that username
                                // app.account, reloads the list for it and sets NewHomeFragment's
                                // card-change flag.
                                SharedPreferences settings= getSharedPreferences("username", MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("username", cardItems.get(position).getUsername());
                                editor.putString("card", cardItems.get(position).getName());
                                editor.apply();
                                app.account = cardItems.get(position).getUsername();
                                Toast.makeText(app, "切换成功", Toast.LENGTH_SHORT).show();
                                getData();
                                NewHomeFragment.setCardChange(true);
                                break;
                            case "解除此卡":
                                startActivity(new Intent(this, UnbindCardActivity.class));
                                break;
                            default:
                                break;
                        }
                    })
                    .positiveText("取消")
                    .show();
            return true;
        });
        // A tap opens CardDetailActivity with the card's name and id as extras.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            Intent intent = new Intent(this, CardDetailActivity.class);
            intent.putExtra("name", cardItems.get(position).getName());
            intent.putExtra("id", cardItems.get(position).getId());
            startActivity(intent);
        });
    }

    /**
     * Clears first so repeated loads never stack duplicate items; the icon matches the toolbar,
     * grey on white from API 23 and white on the primary color below it.
     */
    private void initMenu(boolean visible) {
        menu.clear();
        if (visible) {
            getMenuInflater().inflate(R.menu.menu_card, menu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                menu.getItem(0).setIcon(R.drawable.ic_add_grey);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_add_white_24dp);
            }
        }
    }

    /**
     * Cross-fades list and progress bar over the system short animation time, setting visibility
     * only once each fade ends.
     */
    private void showLoading(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        recyclerView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        progressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_card);
        ButterKnife.bind(this);
        app = XuzhoussApplication.getApplication();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // From API 23 the status bar is white with the light-status-bar flag for dark icons; below
        // that the primary color is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用
            StatusBarUtil.setColor(AllCardActivity.this, ContextCompat.getColor(AllCardActivity.this, R.color.white), 0);
            //白色背景，黑色文字
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            mToolbar.setNavigationIcon(R.drawable.ic_back_grey);
            mToolbar.setBackgroundResource(R.color.white);
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_700));
        } else {
            //23以下使用主题色
            StatusBarUtil.setColor(AllCardActivity.this, ContextCompat.getColor(AllCardActivity.this, R.color.colorPrimary), 0);
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setBackgroundResource(R.color.colorPrimary);
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        }
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("卡包");
        mToolbar.setNavigationOnClickListener(v -> finish());

        // Runs last because it needs app.account and the bound views.
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so initMenu can fill or clear the menu once a load result arrives.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only add_card is handled here; every item still goes on to the superclass.
        if(item.getItemId() == R.id.add_card) {
            startActivity(new Intent(AllCardActivity.this, BindMoreActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
    
}
