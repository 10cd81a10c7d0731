/*
 * Runs the picture steps of a registration one fragment at a time. onCreate takes the record and
 * the first picture descriptor from the intent, and the public upload method takes a descriptor
 * and a photo. Each upload is a JSON body encrypted with MimaUtil.jiami and posted as "postData",
 * behind a progress dialog that blocks the screen until the reply. The reply is decrypted on the
 * OkHttp callback thread, and every dialog or fragment change is posted back to the UI thread. The
 * close icon and the back key both ask before leaving.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picture upload of the remote-treatment registration, opened by YdjybaActivity once the form is
 * saved, with the record ("userItem_data") and the first picture the server asks for
 * ("picItem_Data"). Each picture is one FirstFragment. An upload sends the picture's nextPicType
 * as picType; the reply to a picture that is not the last ("last" is not "1") is the descriptor of
 * the next picture.
 */
public class YdActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_yd)
    Toolbar mToolbar;

    /**
     * Supplies app.account, sent as the upload's username.
     */
    private XuzhoussApplication app;
    /**
     * The record from the intent; only its idCard is read here.
     */
    private UserItem userItem;
    /**
     * One non-cancelable spinner reused for every upload; each reply path dismisses it, directly
     * or through showNetworkError.
     */
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yd);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        userItem = (UserItem) getIntent().getSerializableExtra("userItem_data");
        PictureItem pictureItem = (PictureItem) getIntent().getSerializableExtra("picItem_Data");

        mToolbar.setNavigationIcon(R.drawable.ic_close);
        // Closing asks first, since leaving drops the pictures not yet sent.
        mToolbar.setNavigationOnClickListener(v -> confirmLeave());
        mToolbar.setTitle("异地就医备案");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();

        // After a re-creation the fragment manager restores the current step itself.
        if (savedInstanceState == null) {
            showPicture(pictureItem);
        }
    }

    /**
     * replace without addToBackStack, so the container holds only the current step and the back
     * key never returns to an earlier picture.
     */
    private void showPicture(PictureItem pictureItem) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.yd_container, FirstFragment.newInstance(pictureItem))
                .commit();
    }

    /**
     * Uploads the photo for pictureItem (uploadpic.ke, Style M). Reply "0" opens the next picture,
     * or ends the registration after the last one; "-1" shows the server's message.
     */
    public void upload(PictureItem pictureItem, Bitmap photo) {
        JSONObject object = new JSONObject();
        try {
            object.put("username", app.account);
            object.put("idCard", userItem.getIdCard());
            object.put("picType", pictureItem.getNextPicType());
            // The photo is compressed before encoding, and any line breaks in the Base64 text are
            // removed so the value stays one unbroken string inside the encrypted JSON.
            object.put("picBase64", BitmapUtils.BitmapToString(BitmapUtils.compressImage(photo)).replaceAll("\n", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDialog.show();
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getYdUploadpic())
                .addParam("postData", MimaUtil.jiami(object)).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                runOnUiThread(() -> showNetworkError());
            }

            @Override
            public void onSuccess(HttpInfo info) {
                String msgflag;
                String msg;
                // Decided from the descriptor that was just sent: a success reply to the last
                // picture ends the flow instead of being parsed as a next step.
                boolean last = "1".equals(pictureItem.getLast());
                PictureItem next = null;
                try {
                    JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());
                    // A missing key becomes "", which matches no branch below and so ends as a
                    // network error.
                    msgflag = jsonObject.has("msgflag") ? jsonObject.get("msgflag").toString() : "";
                    msg = jsonObject.has("msg") ? jsonObject.get("msg").toString() : "";
                    if ("0".equals(msgflag) && !last) {
                        // Only a success on a non-last picture is parsed. For example, msgflag "0"
                        // with last "0" turns msg into the next descriptor; an empty msg gives
                        // null from Gson and later falls to the network error.
                        next = new Gson().fromJson(msg, PictureItem.class);
                    }
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                    // The return keeps the UI lambda below from running, and it also lets msgflag
                    // and msg count as assigned there.
                    runOnUiThread(() -> showNetworkError());
                    return;
                }
                // A final copy, because next is reassigned above and the lambda needs an
                // effectively final value.
                final PictureItem nextItem = next;
                runOnUiThread(() -> {
                    // The last-picture case is checked first; the server's msg is shown if
                    // present, else a default text, and OK closes the activity.
                    if ("0".equals(msgflag) && last) {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(YdActivity.this).title("提交成功")
                                .content(msg.isEmpty() ? "备案资料已提交，请耐心等待审核" : msg)
                                .positiveText(R.string.OK)
                                .onPositive((dialog, which) -> finish())
                                .cancelable(false)
                                .show();
                    } else if ("0".equals(msgflag) && nextItem != null) {
                        mDialog.dismiss();
                        showPicture(nextItem);
                    } else if ("-1".equals(msgflag)) {
                        // "-1" keeps the current step open, so the same picture can be uploaded
                        // again.
                        mDialog.dismiss();
                        new MaterialDialog.Builder(YdActivity.this).title("温馨提示").content(msg)
                                .positiveText(R.string.OK).cancelable(false).show();
                    } else {
                        // Any other flag, or a success whose next descriptor is null.
                        showNetworkError();
                    }
                });
            }
        });
    }

    private void showNetworkError() {
        mDialog.dismiss();
        new MaterialDialog.Builder(this).title("网络错误").content("网络似乎出现了某些问题")
                .positiveText(R.string.OK).cancelable(false).show();
    }

    private void confirmLeave() {
        new MaterialDialog.Builder(this).title("警告！").content("您正试图离开此界面。确定继续吗？")
                .positiveText(R.string.OK).onPositive((dialog, which) -> finish())
                .negativeText(R.string.NO).negativeColor(ContextCompat.getColor(this, R.color.NO)).show();
    }

    @Override
    public void onBackPressed() {
        // The back key gets the same confirmation instead of finishing at once.
        confirmLeave();
    }
}
