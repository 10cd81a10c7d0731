/*
 * Shows one payment transaction as label and value rows built from a JSON string passed in the
 * intent extras, and lets the user save the on-screen receipt as a PNG image. onCreate reads the
 * title and data extras. initViews then adds one row per non-empty JSON entry, colors the toolbar
 * and status bar by the status entry, and copies two entries into qrJson for the QR code that
 * setQrcode draws when the status is a completed one. The save button goes through
 * requestPermission2, which calls save only after storage permission is granted. save renders
 * parentLayout to a bitmap with getBitmapByView and writes it with savePic, which makes the button
 * clickable again on each success and failure path it handles.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.jaeger.library.StatusBarUtil;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.WaterMarkBg;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费交易信息查看
 */

public class JiaofeixiangqingActivity extends BaseActivity {
    /**
     * Container that receives the generated rows and, after them, the watermark background.
     */
    @BindView(R.id.mylayout)
    LinearLayout mylayout;
    /**
     * Root that is captured into the saved image; it also anchors every Snackbar.
     */
    @BindView(R.id.parent_layout)
    LinearLayout parentLayout;
    /**
     * Save button, made unclickable by save while a save is in progress and made clickable again
     * by savePic.
     */
    @BindView(R.id.bcpz_btn)
    MaterialButton button;
    @BindView(R.id.toolbar2)
    Toolbar mToolbar;
    @BindView(R.id.qr_code)
    AppCompatImageView qrCodeView;
    /**
     * Filled in pixels by the binding class from appbar_padding_top.
     */
    @BindDimen(R.dimen.appbar_padding_top)
    int dp8;
    private String title;
    private String data;
    /**
     * Set by initViews only for a completed status and never cleared; it is read once, after all
     * rows are built.
     */
    private boolean isShowQrcode = false;
    private final JSONObject qrJson = new JSONObject();  //放置 二维 码 信息的 json

    public XuzhoussApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofeixiangqing);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();

        title = bundle.getString("title");
        data = bundle.getString("data");

        app = (XuzhoussApplication) getApplication();

        button.setVisibility(View.VISIBLE);
        // Starts from the primary color; initViews may repaint the status bar to match a status
        // entry.
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        initViews();

        // Saving starts only from the permission callback, so a denied permission never reaches
        // save.
        button.setOnClickListener(v -> requestPermission2());

    }


    /**
     * Builds the screen from the data extra: one horizontal row per kept entry, in the order the
     * JSON keys iterator returns them.
     */
    private void initViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> JiaofeixiangqingActivity.this.finish());
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // A JSONException stops the loop at the failing entry; rows already added stay, but the
        // watermark and the QR code are skipped.
        try {
            // With no data extra, only the toolbar is set up: no rows, no watermark and no QR
            // code.
            if (data == null) {
                return;
            }
            JSONObject json = new JSONObject(data);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString coerces non-string values to text, so a number 12.5 is shown as
                // "12.5".
                String value = json.getString(key);
                TextView textView = new TextView(this);
                TextView textViewValue = new TextView(this);
                // An entry with an empty key or value gets no row, does not reach qrJson and does
                // not affect the status colors.
                if ("".equals(key) || "".equals(value)) {
                    continue;
                }


                // Either status key recolors the value text, the toolbar and the status bar; if
                // both keys are present, the one iterated later decides the toolbar color.
                if (key.equals("缴费状态")||key.equals("交易状态")) {

                    // Only "缴费成功" and "缴费完成" count as completed; "缴费关闭" gets its own color, and
                    // any other value falls through to red.
                    switch (value) {
                        case "缴费成功":
                        case "缴费完成": {
                            textViewValue.setTextColor(ContextCompat.getColor(this, R.color.green));
                            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                            StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.green), 0);
                            isShowQrcode = true;
                            break;
                        }

                        case "缴费关闭": {
                            textViewValue.setTextColor(ContextCompat.getColor(this, R.color.software_textColor_selected));
                            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.software_textColor_selected));
                            StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.software_textColor_selected),0);
                            break;
                        }
                        default: {
                            textViewValue.setTextColor(ContextCompat.getColor(this, R.color.red3));
                            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.red3));
                            StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.red3),0);
                            break;
                        }

                    }
                }

                // Only these two entries are copied into qrJson.
                if (key.equals("主体名称") || key.equals("订单号")) {
                    qrJson.put(key, value);
                }

                LinearLayout linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                textView.setTextSize(16f);
                textView.setTextColor(ContextCompat.getColor(this, R.color.black));
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                textView.setText(key);
                textView.setPadding((int) getResources().getDimension(R.dimen.margin),
                        (int) getResources().getDimension(R.dimen.indicator_corner_radius),0,
                        (int) getResources().getDimension(R.dimen.indicator_corner_radius));
                // Caps the label width so a long key wraps instead of pushing the value off
                // screen.
                textView.setMaxWidth((int) getResources().getDimension(R.dimen.nav_header_height));

                textViewValue.setGravity(Gravity.CENTER_VERTICAL);
                textViewValue.setPadding((int) getResources().getDimension(R.dimen.margin),
                        (int) getResources().getDimension(R.dimen.indicator_corner_radius),
                        (int)getResources().getDimension(R.dimen.margin),
                        (int) getResources().getDimension(R.dimen.indicator_corner_radius));

                textViewValue.setTextSize(16f);
                textViewValue.setText(value);

                linearLayout.addView(textView, layoutParams1);
                linearLayout.addView(textViewValue, layoutParams1);


                mylayout.addView(linearLayout, layoutParams);
            }

            mylayout.setBackground(new WaterMarkBg("示例单位", 50));
            // Runs after the loop so that qrJson holds both entries, whatever order they appeared
            // in.
            if (isShowQrcode)
                setQrcode();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Storage permission flow that uses RxPermissions. If the permission is already granted it
     * saves at once. Otherwise it shows an indefinite warning bar and requests the permission; on
     * a grant it dismisses the bar and saves, and on a denial it shows a dialog.
     */
    @SuppressLint("CheckResult")
    private void requestForPermission() {
        if (new RxPermissions(JiaofeixiangqingActivity.this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            save();
        } else {
            TSnackbar snackbar = TSnackbar.make(
                    findViewById(android.R.id.content), "允许应用程序存储文件，以便保存文件", TSnackbar.LENGTH_INDEFINITE, 0)
                    .setPromptThemBackground(Prompt.WARNING);
            snackbar.show();

            new RxPermissions(JiaofeixiangqingActivity.this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            // 权限申请成功
                            snackbar.dismiss();
                            save();
                        } else {
                            // 部分或者拒绝
                            new MaterialDialog.Builder(JiaofeixiangqingActivity.this)
                                    .title("警告")
                                    .content("同意权限后才能继续提供服务，请给予权限后重试")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                        }
                    });

        }
    }

    /**
     * explainReasonBeforeRequest shows the reason dialog before the system prompt. Only when every
     * requested permission is granted does it save. Otherwise it shows a dialog with a single OK
     * button, and the user has to tap save again.
     */
    private void requestPermission2() {

        PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> scope.showRequestReasonDialog(deniedList, "应用将申请以下权限，以便保存文件", "好的", "取消"))
                .explainReasonBeforeRequest()
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        // 权限申请成功
                        save();
                    } else {
                        // 部分或者拒绝
                        new MaterialDialog.Builder(JiaofeixiangqingActivity.this)
                                .title("警告")
                                .content("同意权限后才能继续提供服务，请给予权限后重试")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    }
                });
    }

    /**
     * The button is made unclickable first so that repeated taps cannot start overlapping saves.
     * The background step only waits about 200 ms and always returns true. onPostExecute runs on
     * the main thread, so the view capture and the file write both happen there.
     */
    @SuppressLint("StaticFieldLeak")
    private void save() {
        //保存图片
        Snackbar.make(parentLayout, "正在保存...", Snackbar.LENGTH_SHORT).show();
        button.setClickable(false);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    Bitmap bitmap = getBitmapByView(parentLayout);
                    savePic(bitmap);
                }
            }

        }.execute();

    }

    /**
     * Passes qrJson to MimaUtil.jiami, appends the result to the fixed verification URL prefix,
     * and encodes the whole string as a 400 by 400 QR bitmap without a logo.
     */
    private void setQrcode() {
        String central = "https://app.qrcheck.example/sbjf/verifyjf.jsp?postdata=";
        String miwen = MimaUtil.jiami(qrJson);
        Bitmap qrcode = CodeUtils.createImage(central+miwen, 400,
                400, null);
        qrCodeView.setImageBitmap(qrcode);
        qrCodeView.setVisibility(View.VISIBLE);
    }

    /**
     * 压缩位图，保证图片小于 100k
     *
     * @param bitmap 位图
     * @return 压缩过后的位图
     */
    public Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first loop pass compresses again at quality 100, then at 90, 80 and so on. The size
        // check uses integer kilobytes, so 103423 bytes (103423 / 1024 = 100) already passes.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while(baos.toByteArray().length / 1024 >100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // Returns a new bitmap decoded from the last JPEG bytes, not the bitmap that was passed
        // in.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(inputStream, null, null);
    }


    /**
     * 将一个LinearLayout中的内容转换成Bitmap
     *
     * @param linearLayout   传进的LinearLayout
     */
    public Bitmap getBitmapByView(LinearLayout linearLayout) {
        // The height is the sum of the child heights, leaving out margins and the layout's own
        // padding, so the view must already be laid out. A zero width or height makes createBitmap
        // throw IllegalArgumentException.
        int h = 0;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            h += linearLayout.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        linearLayout.draw(canvas);
        return bitmap;
    }


    public void savePic(Bitmap bmp) {
        // The name has one-second resolution, so two saves within the same second get the same
        // name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On this path the name has no "PZ_" prefix and no app subfolder, unlike the older
            // path.
            String displayName =  format.format(new Date())+".png";
            String mimeType = "image/png";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

            // From Android 10 the image goes through MediaStore, so no direct file path is used.
            // If insert returns null, nothing is written and a failure message is shown.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                    if (outputStream != null) {
                        // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                        bmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        Snackbar.make(parentLayout, "图片已保存至：" + uri, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(parentLayout, "保存失败！", Snackbar.LENGTH_SHORT).show();
                    }
                    button.setClickable(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    Snackbar.make(parentLayout, "保存失败！", Snackbar.LENGTH_SHORT).show();
                    button.setClickable(true);
                }
            } else {
                Snackbar.make(parentLayout, "保存失败！", Snackbar.LENGTH_SHORT).show();
                button.setClickable(true);
            }
        } else {

            // Before Android 10 the file is written directly under Pictures/xzrs on external
            // storage, and the folder is created when it is missing.
            File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Pictures/xzrs");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            String fileName = "PZ_" +  format.format(new Date())+ ".png";
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Pictures/xzrs", fileName);
            FileOutputStream fos = null;
            try {
                // FileOutputStream replaces any existing file with the same name.
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos); //将图片保存到 fos
                fos.flush();
                fos.close();

                // Asks the media scanner to index the new file so that gallery apps can show it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);

                Snackbar.make(parentLayout, "图片已保存至：" + file.getAbsolutePath(), Snackbar.LENGTH_SHORT).show();

                button.setClickable(true);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the stream is closed quietly before the failure message is
                // shown.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                Snackbar.make(parentLayout, "保存失败！", Snackbar.LENGTH_SHORT).show();
                button.setClickable(true);
            }
        }
    }

}
