/*
 * Shows one insured person's pension-eligibility record, lets the person edit the contact fields
 * while the record is still open for review, and uploads a face photo with device and location
 * data for certification. onCreate reads the record JSON and identifiers from the launching
 * intent, starts periodic location updates and fills the screen through initViews. Pressing the
 * button runs submit, which checks the device id, the location and the phone number, then asks for
 * permissions and launches DetectorActivity. Its result arrives in onActivityResult, which
 * encrypts the payload and posts it on a background callback. The callback stores the server text
 * in msg and signals the main-thread handler by message code, and the handler dismisses the
 * progress dialog and opens ResultActivity.
 */
package com.ralvarex.android.xuzhou.zgrz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.permissionx.guolindev.PermissionX;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.ResultActivity;
import com.ralvarex.android.xuzhou.base.PermissionTool;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.huoti.DetectorActivity;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZgxinxiYLActivity extends BaseActivity {
    /**
     * Index of the default camera, read from and written to the "cameraSetting" preferences when
     * the menu dialog is used.
     */
    private int cameraMode;
    public LocationClient mLocationClient = null;
    private MaterialDialog mDialog;
    public XuzhoussApplication app;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * message is the raw record JSON from the intent; sbh, rysbh and flag are copied unchanged
     * into the upload payload. jiange is passed to the detector and is set only by initViews. jd,
     * wd and address start empty and are filled by MyLocationListener, so submit refuses to
     * proceed until a usable fix has arrived.
     */
    private String message, sbh, rysbh, flag, jiange, jd = "", wd = "", address = "";
    private TextView lxdh_tv, xjzd_tv, yzbm_tv;
    /**
     * deviceid becomes "0" when reading the device identifier fails, and stays null if initViews
     * returns early; both cases block submit and the upload. msg is shared: the network callback
     * writes it and the handler reads it.
     */
    private String lxdh, xjzd, yzbm, deviceid, msg, nd;
    private LinearLayout lxdh_ib, xjzd_ib, yzbm_ib, xingming_ib, zgxx_btn_ll;
    private MaterialButton next;
    private String xingming, sfzhm;
    private String shzt;
    /**
     * True only for the "00" and "03" statuses; it decides whether edit listeners are attached and
     * whether onResume restarts location updates. It defaults to false, so an unknown status
     * leaves the screen read-only.
     */
    private boolean click_flag;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            Intent intent = new Intent(ZgxinxiYLActivity.this, ResultActivity.class);
            super.handleMessage(msg1);
            // A reply can arrive after the user has left, and showing dialogs or starting
            // activities from a finishing activity would fail, so the reply is dropped.
            if (isFinishing()) return;
            switch (msg1.what) {
                // Server answered msgflag "-1": its msg is shown as a failure page, and this
                // screen stays open, so the user can return and try again.
                case -11:
                    mDialog.dismiss();
                    intent.putExtra("title", "养老待遇资格认证");
                    intent.putExtra("result", "提交失败");
                    intent.putExtra("body", msg);
                    intent.putExtra("button", "返   回");
                    intent.putExtra("flag", -1);
                    startActivity(intent);
                    break;
                // Shows msg in a plain dialog instead of the result page, leaving the screen in
                // place.
                case -1:
                    mDialog.dismiss();
                    MaterialDialog.Builder netFail = new MaterialDialog.Builder(ZgxinxiYLActivity.this)
                            .title("温馨提示")
                            .content(msg)
                            .positiveText(R.string.OK)
                            .cancelable(false);
                    netFail.show();
                    break;
                case 1://传过来json值，显示到页面
                    mDialog.dismiss();
                    // Reuses the same parsing path as onCreate, so a JSON array held in msg would
                    // refill every field and reset the listeners.
                    initViews(msg);
                    break;
                case 0:
                    mDialog.dismiss();
                    // Goes straight to the permission and camera flow without the checks that
                    // submit makes.
                    requestPermission2();
                    break;
                case 11:
                    mDialog.dismiss();
                    // Server success with an empty msg still gives the user a body text, namely a
                    // notice that the data was submitted and results will follow.
                    if (msg.equals("")) {
                        msg = "资料已提交，请耐心等待认证结果通知，或于十个工作日后再次查询";
                    }
                    intent.putExtra("title", "养老待遇资格认证");
                    intent.putExtra("result", "提交成功");
                    intent.putExtra("body", msg);
                    intent.putExtra("button", "返   回");
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    // Only the success path closes this screen, so pressing back on the result
                    // page cannot lead to a second upload of the same record.
                    ZgxinxiYLActivity.this.finish();
                    break;
                case 100:
                    mDialog.dismiss();
                    MaterialDialog.Builder netBreak = new MaterialDialog.Builder(ZgxinxiYLActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题，请稍后重试")
                            .positiveText(R.string.OK)
                            .cancelable(false);
                    netBreak.show();
                    break;
                // Used for HTTP failure, an unreadable or undecryptable reply, and any msgflag
                // other than "1", "0" or "-1". The body text is fixed because msg may be stale in
                // these cases.
                case 1100:
                    mDialog.dismiss();
                    intent.putExtra("title", "养老待遇资格认证");
                    intent.putExtra("result", "提交失败");
                    intent.putExtra("body", "网络似乎出现了某些问题，请稍后重试");
                    intent.putExtra("button", "返   回");
                    intent.putExtra("flag", -1);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Edit dialog for the phone number, prefilled with the current text. The allowed input range
     * is exactly 11 characters, matching the length check in submit. Only the positive callback
     * writes back to lxdh_tv, so cancelling keeps the old number, and the upload reads the number
     * from that view.
     */
    private void changePhone() {
        MaterialDialog.Builder phone = new MaterialDialog.Builder(this)
                .title("手机号码")
                .content("请填写一个手机号码，用于接收短信通知")
                .inputRangeRes(11, 11, R.color.red3)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .input("", lxdh_tv.getText().toString().trim(),
                        (dialog, input) -> lxdh_tv.setText(input))
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .cancelable(false);
        phone.show();
    }

    /**
     * Configures the location client before onCreate starts it: high-accuracy mode using GPS,
     * results in the gcj02 coordinate system, with address and location description but no POI
     * list.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        //设置返回的定位结果坐标系
        int span = 10000;
        // 10000 ms, so MyLocationListener is called roughly every ten seconds and jd, wd and
        // address keep being refreshed until the client is stopped.
        option.setScanSpan(span);
        //设置发起定位请求的间隔
        option.setIsNeedAddress(true);
        //设置是否需要地址信息
        option.setOpenGps(true);
        //设置是否使用gps
        option.setLocationNotify(false);
        //设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(false);
        //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        //设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(false);
        //设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void initViews(String results) {
        TextView tv;
        // Without a record nothing is set, deviceid stays null and no button listener is attached,
        // so the screen cannot submit.
        if (results == null) return;
        try {
            JSONArray jsonArray = new JSONArray(results);
            JSONObject jsonObject;

            // Each element overwrites the same fields, so with several elements the last one wins.
            // An empty array leaves xingming, shzt and the other fields null, and the views show
            // empty text.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                xingming = jsonObject.getString("zza004");
                sfzhm = jsonObject.getString("zza005");
                // Status code: "00" (not yet reviewed) and "03" (rejected) stay editable; "01"
                // (under review) and "02" (approved) recolor the button, turn it into a notice and
                // make the screen read-only.
                switch (jsonObject.getString("zza009")) {
                    case "00":
                        shzt = "未资格审核";
                        click_flag = true;
                        break;
                    case "01":
                        shzt = "审核中";
                        next.setText("审核中，信息不可修改");
                        next.setBackgroundColor(ContextCompat.getColor(this, R.color.red2));
                        zgxx_btn_ll.setBackgroundColor(ContextCompat.getColor(this, R.color.red2));
                        click_flag = false;
                        // Location is only needed for a submission, so updates stop as soon as the
                        // record can no longer be submitted.
                        if (mLocationClient != null)
                            mLocationClient.stop();
                        break;
                    case "02":
                        shzt = "审核通过";
                        next.setText("审核已通过，信息不可修改");
                        next.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                        zgxx_btn_ll.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                        click_flag = false;
                        if (mLocationClient != null)
                            mLocationClient.stop();
                        break;
                    case "03":
                        shzt = "审核未通过";
                        click_flag = true;
                        break;
                    // Unknown codes leave shzt and click_flag as they were, which on first load
                    // means no status text and a read-only screen.
                    default:
                        break;
                }
                if (jsonObject.has("nd"))
                    nd = jsonObject.getString("nd");
                else
                    nd = "";
                lxdh = jsonObject.getString("zza007");
                xjzd = jsonObject.getString("zza006");
                yzbm = jsonObject.getString("zza008");
                // An empty zza010 falls back to "1200". A missing zza010, or any other missing key
                // above, throws JSONException, which stops parsing and keeps whatever fields were
                // already set.
                if (!TextUtils.isEmpty(jsonObject.getString("zza010")))
                    jiange = jsonObject.getString("zza010");
                else
                    jiange = "1200";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // From Android 10 (API 29) on, the Settings.Secure ANDROID_ID is used, because the
            // telephony device id is no longer available to ordinary apps there. Older versions
            // read the telephony id, which needs the phone-state permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                deviceid = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            // "0" is the marker that submit and onActivityResult both check, so a failed read
            // blocks the upload instead of sending an empty id.
            deviceid = "0";
            Log.d("ZgxinxiYLActivity", "获取deviceid：" + e);
            new MaterialDialog.Builder(this).title("重要提示").content("无法获取手机IMEI码，请到手机设置中给予相应权限").positiveText(R.string.OK).cancelable(false)
                    .show();
        }
        tv = findViewById(R.id.zza004);
        tv.setText(xingming);
        tv = findViewById(R.id.zza005);
        tv.setText(sfzhm);
        tv = findViewById(R.id.zza009);
        tv.setText(shzt);
        // Hides the whole nd row when the record had no nd key, rather than showing an empty
        // value.
        if ("".equals(nd)) {
            View ll = findViewById(R.id.nd_ll);
            ll.setVisibility(View.GONE);
        } else {
            tv = findViewById(R.id.nd);
            tv.setText(nd);
        }


        lxdh_tv.setText(lxdh);
        xjzd_tv.setText(xjzd);
        yzbm_tv.setText(yzbm);
        // Edit listeners are attached only for editable statuses; the else branch also stops
        // location updates, in case the status came from an earlier load.
        if (click_flag) {
            lxdh_ib.setOnClickListener(v -> changePhone());

            xjzd_ib.setOnClickListener(v -> {
                MaterialDialog.Builder addr = new MaterialDialog.Builder(this)
                        .title("现居住地")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 50, R.color.red3)
                        .input("", xjzd_tv.getText().toString().trim(),
                                (dialog, input) -> xjzd_tv.setText(input))
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                        .cancelable(false);
                addr.show();
            });

            yzbm_ib.setOnClickListener(v -> {
                MaterialDialog.Builder addr = new MaterialDialog.Builder(this)
                        .title("邮政编码")
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 6, R.color.red3)
                        .input("", yzbm_tv.getText().toString().trim(),
                                (dialog, input) -> yzbm_tv.setText(input))
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                        .cancelable(false);
                addr.show();
            });

            next.setOnClickListener(v -> {
                submit();
            });
        } else {
            // Clearing clickability also matters on a reload, because listeners from an earlier
            // editable load would otherwise still fire.
            lxdh_ib.setClickable(false);
            xjzd_ib.setClickable(false);
            yzbm_ib.setClickable(false);
            xingming_ib.setClickable(false);
            next.setClickable(false);
            if (mLocationClient != null)
                mLocationClient.stop();
        }
    }

    @SuppressLint("CheckResult")
    private void requestForCameraPermission() {
        // Camera-only permission path. When permission is missing, a persistent top snackbar
        // explains why before the system prompt; it is dismissed only on a grant. After a grant,
        // or when permission was already held, PermissionTool.isCameraCanUse must also pass before
        // the detector starts, since a granted permission does not prove the camera opens.
        if (!new RxPermissions(this).isGranted(Manifest.permission.CAMERA)) {
            //动态申请前先用snackbar提示用户给予权限
            TSnackbar snackbar1 = TSnackbar.make(findViewById(android.R.id.content), "允许应用程序拍摄照片和录制视频，以便正常使用扫码、拍摄等服务", TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_TOP_TO_DOWN);
            snackbar1.setPromptThemBackground(Prompt.WARNING);
            snackbar1.show();
            new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {//起动动态权限申请
                if (granted) {//申请成功
                    snackbar1.dismiss();
                    if (PermissionTool.isCameraCanUse()) {
                        startLiness();
                    } else {
                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("使用此功能必须获取相机权限，请手动给予权限后重试")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    }

                } else {
                    new MaterialDialog.Builder(this)
                            .title("警告")
                            .content("使用此功能必须获取相机权限，请手动给予权限后重试")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                }

            });
        } else if (PermissionTool.isCameraCanUse()) {
            //否则检测相机权限是否能正常使用，如果正常使用
            startLiness();
        } else {
            //相机无法正常使用
            new MaterialDialog.Builder(this)
                    .title("警告")
                    .content("使用此功能必须获取相机权限，请手动给予权限后重试")
                    .positiveText(R.string.OK)
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Requests camera, microphone and both storage permissions together, showing the reason dialog
     * before the system prompt. With all granted, the detector starts only if external storage is
     * mounted and the camera is usable. A partial grant shows a dialog whose OK button calls this
     * method again, so the user can retry as often as they like.
     */
    private void requestPermission2() {
        PermissionX.init(this)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .onExplainRequestReason((scope, deniedList) -> {
                    // deniedList holds only the permissions still missing, so the reason dialog
                    // lists just those.
                    scope.showRequestReasonDialog(deniedList, "应用将申请以下权限，以便正常使用扫码、拍摄等服务", "好的", "取消");
                })
                .explainReasonBeforeRequest()
                .request((allGranted, grantedList, deniedList) -> {
                    //申请成功
                    if (allGranted) {
                        // External storage must be in the MEDIA_MOUNTED state; otherwise the photo
                        // flow is refused even though permissions were granted.
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            new MaterialDialog.Builder(this)
                                    .title("警告")
                                    .content("没有存储照片的权限，无法进行拍照")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                        } else {
                            //检测相机权限是否正常
                            if (PermissionTool.isCameraCanUse()) {
                                startLiness();
                            } else {
                                new MaterialDialog.Builder(this)
                                        .title("警告")
                                        .content("使用此功能必须获取相机权限，请手动给予权限后重试")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                            }
                        }
                    } else {
                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("使用此功能必须获取相机权限和存储照片权限，请给予权限后重试")
                                .positiveText(R.string.OK)
                                .onPositive((dialog, action) -> requestPermission2())
                                .negativeText(R.string.NO)
                                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                .cancelable(false)
                                .show();
                    }
                });
    }

    /**
     * Launches the liveness detector. The Bundle carries jiange, which is the record's zza010 or
     * "1200", and the camera facing is fixed to "back" here.
     */
    private void startLiness() {
        Bundle bundle = new Bundle();
        bundle.putString("jiange", jiange);
        Intent intent = new Intent(this, DetectorActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("camerafacing", "back");
        // Request code 3 has to match the check in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests other than the detector, and cancelled detector runs, fall through to super
        // without any upload.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // Checked again here because case 0 of the handler reaches the detector without
                // going through submit.
                if ("0".equals(deviceid)) {
                    new MaterialDialog.Builder(this)
                            .title("警告")
                            .content("无法获取设备码，请检查设备")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    return;
                }
                // The "face" extra is a Bitmap from DetectorActivity; it is compressed first so
                // that the Base64 text posted below stays small.
                Bitmap bmp = BitmapUtils.compressImage(data.getParcelableExtra("face"));
                String byteStr = BitmapUtils.BitmapToString(bmp);
                // Line breaks from the Base64 conversion are removed so the picture is a single
                // unbroken string inside the JSON.
                byteStr = byteStr.replaceAll("\n", "");

                // Payload: face picture, "latitude,longitude" text, device id, the identifiers and
                // flag from the launching intent, a fixed code "0", and the current values of the
                // three editable views, so unsaved dialog edits are not sent. A JSONException
                // leaves a partly filled object, which is still sent.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("picBase64", byteStr)
                            .put("gps", address)
                            .put("shebeima", deviceid)
                            .put("shenfenzhenghao", sbh)
                            .put("gerenbianma", rysbh)
                            .put("flag", flag)
                            .put("code", "0")
                            .put("dz", xjzd_tv.getText().toString().trim())
                            .put("lxdh", lxdh_tv.getText().toString().trim())
                            .put("yb", yzbm_tv.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole JSON object is encrypted by MimaUtil.jiami and sent as the single form
                // field postData.
                String jiami = MimaUtil.jiami(jsonObj);
                // Progress dialog is shown before the asynchronous post; each code the callbacks
                // send (11, -11, 1100) dismisses it in the handler.
                mDialog.show();
                OkHttpUtil.getDefault(this).doPostAsync(
                        HttpInfo.Builder().setUrl(URLget.getUploadpic())
                                .addParam("postData", jiami)
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                // HTTP-level failure, such as no connection or a timeout, maps to
                                // the generic network failure page.
                                handler.sendEmptyMessage(1100);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) {
                                try {
                                    Log.d("养老", "onSuccess: " + info.getRetDetail());
                                    JSONObject jO = new JSONObject(info.getRetDetail());
                                    String s = "";
                                    // Without resultData an empty string is decrypted; if that or
                                    // any later step throws, the catch sends 1100.
                                    if (jO.has("resultData")) {
                                        s = jO.get("resultData").toString();
                                    }
                                    // The reply field is decrypted with BackAES using the fixed
                                    // key argument and mode 1, and the result is parsed as a
                                    // second JSON object holding msgflag and msg.
                                    s = BackAES.decrypt(s, "YOUR_AES_KEY", 1);
                                    Log.d("养老", "onSuccess: " + s);
                                    jO = new JSONObject(s);
                                    String tempa = "";
                                    if (jO.has("msgflag")) {
                                        tempa = jO.get("msgflag").toString();
                                    }
                                    if (jO.has("msg")) {
                                        msg = jO.get("msg").toString();
                                    } else
                                        msg = "";
                                    // msg is assigned before the code is posted, so the handler
                                    // reads this reply's text. Example: {"msgflag":"0","msg":""}
                                    // sends 11 and shows the default success text; a missing
                                    // msgflag sends 1100.
                                    if (!tempa.equals("")) {
                                        switch (tempa) {
                                            case "1":
                                            case "0":
                                                handler.sendEmptyMessage(11);
                                                break;
                                            case "-1":
                                                handler.sendEmptyMessage(-11);
                                                break;
                                            default:
                                                handler.sendEmptyMessage(1100);
                                                break;
                                        }
                                    } else {
                                        handler.sendEmptyMessage(1100);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(1100);
                                }
                            }
                        });
            }

        }
        // Called for every request code, so results meant for other requests still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgxinxi);
        // The application object is cast to XuzhoussApplication; a different application class
        // would throw here.
        app = (XuzhoussApplication) getApplication();
        // -----------location config ------------
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        Toolbar myToolbar = findViewById(R.id.toolbar_zgxx);
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        myToolbar.setTitle("详细信息");
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationOnClickListener(v -> finish());

        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        zgxx_btn_ll = findViewById(R.id.zgxx_btn_ll);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // The launching intent must carry extras; msg holds the record JSON array, and the other
        // three values are used only in the upload payload.
        Bundle bundle = getIntent().getExtras();
        message = bundle.getString("msg");
        rysbh = bundle.getString("rysbh");
        sbh = bundle.getString("sbh");
        flag = bundle.getString("flag");

        lxdh_tv = findViewById(R.id.zza007);
        xjzd_tv = findViewById(R.id.zza006);
        yzbm_tv = findViewById(R.id.zza008);
        lxdh_ib = findViewById(R.id.zza007_edit);
        xjzd_ib = findViewById(R.id.zza006_edit);
        yzbm_ib = findViewById(R.id.zza008_edit);
        next = findViewById(R.id.zgxx_btn);
        xingming_ib = findViewById(R.id.xingming_edit);
        // Location starts before initViews, so a read-only status can stop it again right away;
        // for editable records it keeps running so a fix exists before submit.
        initLocation();
        mLocationClient.start();
        initViews(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (Camera.getNumberOfCameras() == 1) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_camera_setting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null)
            mLocationClient.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.app_bar_camera_setting) {
            // The choice is stored under "cameraMode" in the private "cameraSetting" preferences;
            // 0 is used when nothing has been saved yet.
            SharedPreferences sp_camera = getSharedPreferences("cameraSetting", MODE_PRIVATE);
            cameraMode = sp_camera.getInt("cameraMode", 0);
            SharedPreferences.Editor editor = sp_camera.edit();
            new MaterialDialog.Builder(this)
                    .title("摄像头设置")
                    .content("请选择默认摄像头")
                    .items(R.array.camera_select)
                    .positiveText(R.string.OK)
                    .negativeText(R.string.NO)
                    .negativeColor(ContextCompat.getColor(this, R.color.NO))
                    .itemsCallbackSingleChoice(cameraMode, (dialog, itemView, which, text) -> {
                        // Returning true from the single-choice callback accepts the selection.
                        // apply writes the value asynchronously, which is enough because it is
                        // only read again later.
                        cameraMode = which;
                        editor.putInt("cameraMode", which);
                        editor.apply();
                        return true;
                    })
                    .cancelable(false)
                    .show();
        }
        // Returns true for every item, so any selected item counts as handled.
        return true;
    }

    /**
     * Validates in order: device id, location fix, then phone number. Each failure shows a short
     * toast and stops; the phone checks also reopen the phone dialog. Passing all checks only
     * starts the permission flow, and the actual upload happens after the detector returns.
     */
    private void submit() {
        if (deviceid == null || deviceid.equals("") || deviceid.equals("0")) {
            Toast.makeText(getApplication(), "无法获取手机IMEI码，请检查您的设备", Toast.LENGTH_SHORT).show();
            return;
        }
        // jd and wd stay "" until MyLocationListener stores a fix, so pressing the button too soon
        // after opening the screen is refused.
        if (jd.equals("") || wd.equals("") || jd.equals("0") || wd.equals("0")) {
            Toast.makeText(getApplication(), "无法获取地理位置，请检查您的设备", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: "1381234567" has 10 characters and fails the second check; only exactly 11
        // characters pass.
        if (lxdh_tv.getText().toString().trim().equals("")) {
            Toast.makeText(getApplication(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            changePhone();
            return;
        } else if (lxdh_tv.getText().toString().trim().length() != 11) {
            Toast.makeText(getApplication(), "手机号码必须为11位", Toast.LENGTH_SHORT).show();
            changePhone();
            return;
        }
        // Permissions are requested only at this point, after the cheap checks, so the user is
        // never asked for the camera while the form is invalid.
        requestPermission2();
    }

    /**
     * Receives each periodic fix from the location client. The text assembled in sb reflects the
     * fix type, but only the final block changes activity state: jd, wd and address, which submit
     * and the upload read.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //获取经纬度相关（常用）的结果信息
            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息
            float radius = location.getRadius();    //获取定位精准度
            StringBuilder sb = new StringBuilder(256);
            sb.append("时间: ");
            sb.append(location.getTime());
            sb.append("\n错误代码: ");
            sb.append(location.getLocType());
            sb.append("\n");
            sb.append("纬度: ");
            sb.append(latitude);
            sb.append("\n");
            sb.append("经度: ");
            sb.append(longitude);
            sb.append("\n");
            sb.append("定位精准度: ");
            sb.append(radius);
            // TypeGpsLocation fixes add speed, satellites, altitude, direction and address to the
            // text; network fixes add address and operator; other types add only a description
            // line.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\n");
                sb.append("卫星数: ");
                sb.append(location.getSatelliteNumber());
                sb.append("\n");
                sb.append("海拔高度: ");
                sb.append(location.getAltitude());
                sb.append("\n");
                sb.append("方向信息: ");
                sb.append(location.getDirection());
                sb.append("\n");
                sb.append("地址信息: ");
                sb.append(location.getAddrStr());    //获取地址信息
                sb.append("\n");
                sb.append("describe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\n地址信息: ");
                sb.append(location.getAddrStr());    //获取地址信息
                sb.append("\n");
                sb.append("营商信息: ");
                sb.append(location.getOperators());    //获取运营商信息
                sb.append("\n");
                sb.append("describe : ");
                sb.append("网络定位成功");

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\n");

            sb.append("locationdescribe : ");
            sb.append(location.getLocationDescribe());    //位置语义化信息
            List<Poi> list = location.getPoiList();    // POI信息
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId());
                    sb.append(" ");
                    sb.append(p.getName());
                    sb.append(" ");
                    sb.append(p.getRank());
                }
            }
            // These fields are overwritten on every callback that has a position. The address is
            // latitude first: latitude 34.2 and longitude 117.2 give "34.2,117.2".
            if (location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                // Fixes reach this point only when their type is not server error, network
                // exception or criteria exception, so GPS, network and offline results all update
                // the stored coordinates.
                jd = String.valueOf(location.getLongitude());
                wd = String.valueOf(location.getLatitude());
                address = wd + "," + jd;
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops updates whenever the screen leaves the foreground, so location is never collected
        // in the background.
        super.onPause();
        if (mLocationClient != null)
            mLocationClient.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts updates only for editable records, because read-only statuses never need a
        // location; for those the client stays stopped after initViews.
        if (click_flag) {
            mLocationClient.start();
        }
    }
}
