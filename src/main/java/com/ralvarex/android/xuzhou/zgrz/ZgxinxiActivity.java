/*
 * Shows one person's qualification-check record, passed in as a JSON string, lets the phone,
 * residence, postcode and, for the "gscj" type, the name be edited while the status allows it, and
 * submits them together with a face image and a location fix. onCreate reads the extras and picks
 * the URLs, and initViews parses the record, decides whether the form is editable and wires the
 * edit dialogs. A location listener keeps the coordinate fields current. submit checks the device
 * id, the location and the phone number before asking for permissions and starting the liveness
 * detector, whose result onActivityResult encrypts and posts. Network callbacks report back
 * through one Handler, sharing the msg field, which opens ResultActivity or shows a dialog.
 */
package com.ralvarex.android.xuzhou.zgrz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.ralvarex.android.xuzhou.activities.PhotoActivity;
import com.ralvarex.android.xuzhou.activities.ResultActivity;
import com.ralvarex.android.xuzhou.base.PermissionTool;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.huoti.DetectorActivity;
import com.ralvarex.android.xuzhou.util.BitmapUtils;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All mutable state lives in instance fields that are shared by UI callbacks, the location
 * listener and the network callbacks, which pass results on through handler.
 */
public class ZgxinxiActivity extends BaseActivity {
    public XuzhoussApplication app;
    /**
     * Values read from the last record in the passed JSON; nd is set to "" when the record has no
     * nd key, and that hides its row.
     */
    private String lxdh, xjzd, xingming, yzbm, nd;
    /**
     * True only for status "00" or "03". It decides whether edit listeners and submit are
     * installed and whether onResume restarts location.
     */
    private boolean click_flag;
    private LinearLayout lxdh_ib, xjzd_ib, yzbm_ib, zgxx_btn_ll;
    private TextView lxdh_tv, xjzd_tv, yzbm_tv, xingming_tv;
    private MaterialButton next;
    /**
     * jd and wd hold longitude and latitude as text and start empty, so submit refuses until the
     * listener has stored a fix. msg carries a decrypted server message from a network callback to
     * the handler, and code is copied from msg by handler case 0 and then forwarded to
     * PhotoActivity.
     */
    private String jd = "", shzt, wd = "", msg, deviceid, code;
    private String sbh, rysbh, name, sfzhm, message, flag, type;
    /**
     * Holds "latitude,longitude" once a usable fix arrives and is sent as the gps value.
     */
    private String address = "", updateFlag;
    /**
     * Built by refresh on the main thread and read by its worker thread.
     */
    private Map<String, String> requestData = null;
    /**
     * url is chosen in onCreate from the flag extra and is the endpoint refresh posts to.
     */
    private String url, url_up;
    private final JSONObject object = null;
    /**
     * Starts at 1 and grows on every onPause, so refresh returns at once until the activity has
     * been paused at least once.
     */
    private int count = 1;
    private LinearLayout xingming_ib;
    /**
     * Non-cancelable wait dialog shown before each request; every handler branch dismisses it.
     */
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgxinxi);
        app = (XuzhoussApplication) getApplication();
        // The listener is registered before initLocation sets the options and before start, so the
        // first fix already reaches myListener.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        Toolbar toolbar = findViewById(R.id.toolbar_zgxx);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("详细信息");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait)
                .progress(true, 0).cancelable(false).build();
        zgxx_btn_ll = findViewById(R.id.zgxx_btn_ll);

        StatusBarUtil.setColorForSwipeBack(this,
                ContextCompat.getColor(this, R.color.colorPrimary), 0);

        // The extras bundle and the flag and type extras must be present, because equals is called
        // on them directly below and a missing one throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        message = bundle.getString("msg");
        rysbh = bundle.getString("rysbh");
        sbh = bundle.getString("sbh");
        type = bundle.getString("type");

        flag = bundle.getString("flag");
        // "app401" and "app402" each pick a check/upload URL pair; any other flag leaves url and
        // url_up null.
        if (flag.equals("app401")) {
            url = URLget.getCheckuser();
            url_up = URLget.getUploadinfo();
        } else if (flag.equals("app402")) {
            url = URLget.getCheckusergs();
            url_up = URLget.getUploadinfogs();
        }

        lxdh_tv = findViewById(R.id.zza007);
        xjzd_tv = findViewById(R.id.zza006);
        yzbm_tv = findViewById(R.id.zza008);
        lxdh_ib = findViewById(R.id.zza007_edit);
        xjzd_ib = findViewById(R.id.zza006_edit);
        yzbm_ib = findViewById(R.id.zza008_edit);
        next = findViewById(R.id.zgxx_btn);
        xingming_tv = findViewById(R.id.xingming);
        xingming_ib = findViewById(R.id.xingming_edit);
        // For type "gscj" the name row becomes editable while the postcode edit row and the xm_ll
        // row are hidden.
        if (type.equals("gscj")) {
            yzbm_ib.setVisibility(View.GONE);
            xingming_ib.setVisibility(View.VISIBLE);
            LinearLayout xm_ll = findViewById(R.id.xm_ll);
            xm_ll.setVisibility(View.GONE);
        }
        // Location starts before initViews, so a locked status found in the record can stop it
        // again right away.
        initLocation();
        mLocationClient.start();
        initViews(message);
    }

    /**
     * Parses msg as a JSON array of records and fills the screen. Every element overwrites the
     * same fields, so only the last element is shown, and an empty array leaves them null. It also
     * reads the device id sent as shebeima. It is called from onCreate with the intent's msg, and
     * again from handler case 1 with a refreshed msg.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void initViews(String msg) {
        // A null msg returns before the device id is read, so deviceid stays null and submit
        // rejects the form.
        if (msg == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(msg);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                xingming = jsonObject.getString("zza004");
                sfzhm = jsonObject.getString("zza005");
                String zza009 = jsonObject.getString("zza009");
                if (jsonObject.has("nd")) {
                    nd = jsonObject.getString("nd");
                } else {
                    nd = "";
                }
                // zza009 sets the status label and editability: "00" and "03" allow edits, while
                // "01" and "02" lock the form, recolour the button bar and stop location. For
                // example, "02" gives 审核通过 with a green bar. Any other code leaves shzt and
                // click_flag unchanged, so on the first call the form stays locked.
                switch (zza009) {
                    case "00":
                        shzt = "未资格审核";
                        click_flag = true;
                        break;
                    case "01":
                        shzt = "审核中";
                        click_flag = false;
                        next.setText("审核中，信息不可修改");
                        next.setBackgroundColor(ContextCompat.getColor(this, R.color.red2));
                        zgxx_btn_ll
                                .setBackgroundColor(ContextCompat.getColor(this, R.color.red2));
                        if (mLocationClient != null) {
                            mLocationClient.stop();
                        }
                        break;
                    case "02":
                        shzt = "审核通过";
                        click_flag = false;
                        next.setText("审核已通过，信息不可修改");
                        next.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                        zgxx_btn_ll
                                .setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                        if (mLocationClient != null) {
                            mLocationClient.stop();
                        }
                        break;
                    case "03":
                        shzt = "审核未通过";
                        click_flag = true;
                        break;
                }

                lxdh = jsonObject.getString("zza007");
                xjzd = jsonObject.getString("zza006");
                yzbm = jsonObject.getString("zza008");
                // name mirrors the parsed name.
                name = xingming;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // From Android 10 the Settings ANDROID_ID is used; older versions ask TelephonyManager,
        // whose permission check is silenced by the annotation above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        }
        TextView xingmingT_tv = findViewById(R.id.zza004);
        TextView sfzhmT_tv = findViewById(R.id.zza005);
        TextView spzt_tv = findViewById(R.id.zza009);
        xingmingT_tv.setText(xingming);
        sfzhmT_tv.setText(sfzhm);
        spzt_tv.setText(shzt);
        if ("".equals(nd)) {
            findViewById(R.id.nd_ll).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.nd)).setText(nd);
        }

        lxdh_tv.setText(lxdh);
        xjzd_tv.setText(xjzd);
        yzbm_tv.setText(yzbm);
        if (type.equals("gscj")) {
            xingming_tv.setText(xingming);
        }
        TextView chuxianwenti = findViewById(R.id.chuxianwenti);
        // In the editable branch each row opens a dialog; a locked form gets no listeners, so
        // nothing can be changed or submitted.
        if (click_flag) {
            lxdh_ib.setOnClickListener(v -> changePhone());
            // Each edit dialog pre-fills the current text and writes the input back only to its
            // TextView. The parsed strings such as xjzd keep their old values, and the upload
            // reads the TextViews, so edits take effect only through the views.
            xjzd_ib.setOnClickListener(v ->
                    new MaterialDialog.Builder(this)
                            .title("现居住地")
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .inputRangeRes(0, 50, R.color.red3)
                            .input("", xjzd_tv.getText().toString().trim(), (dialog, input) -> xjzd_tv.setText(input))
                            .negativeText(R.string.NO)
                            .negativeColor(ContextCompat.getColor(this, R.color.NO))
                            .cancelable(false)
                            .show());
            yzbm_ib.setOnClickListener(v ->
                    new MaterialDialog.Builder(this)
                            .title("邮政编码")
                            .inputType(InputType.TYPE_CLASS_NUMBER)
                            .inputRangeRes(0, 6, R.color.red3)
                            .input("", yzbm_tv.getText().toString().trim(), (dialog, input) -> yzbm_tv.setText(input))
                            .negativeText(R.string.NO)
                            .negativeColor(ContextCompat.getColor(this, R.color.NO))
                            .cancelable(false)
                            .show());
            if (type.equals("gscj")) {
                xingming_ib.setOnClickListener(v ->
                        new MaterialDialog.Builder(this)
                                .title("姓名")
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .inputRangeRes(0, 20, R.color.red3)
                                .input("", xingming_tv.getText().toString().trim(), (dialog, input) -> xingming_tv.setText(input))
                                .negativeText(R.string.NO)
                                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                .cancelable(false)
                                .show());
            }
            // The button only starts validation; the actual upload happens after the liveness
            // result returns in onActivityResult.
            next.setOnClickListener(v -> {
                submit();
            });
        } else {
            // A locked form disables every row and the button, hides the chuxianwenti view and
            // keeps location off.
            lxdh_ib.setClickable(false);
            xjzd_ib.setClickable(false);
            yzbm_ib.setClickable(false);
            xingming_ib.setClickable(false);
            next.setClickable(false);
            chuxianwenti.setVisibility(View.GONE);
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        }

    }

    /**
     * Opens a phone dialog whose allowed length is exactly 11, pre-filled with the current number;
     * submit reopens it when the number is empty or not 11 characters long.
     */
    private void changePhone() {
        new MaterialDialog.Builder(this)
                .title("手机号码")
                .content("请填写一个手机号码，用于接收短信通知")
                .inputRangeRes(11, 11, R.color.red3)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .input("", lxdh_tv.getText().toString().trim(), (dialog, input) -> lxdh_tv.setText(input))
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .cancelable(false)
                .show();
    }

    /**
     * Created in onCreate; the null checks before stop guard against calls before that.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Builds a readable description of each fix in sb, but only the coordinates and address fields
     * are stored.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuilder sb = new StringBuilder(256);
            sb.append("时间: ");
            sb.append(location.getTime());
            sb.append("\n错误代码: ");
            sb.append(location.getLocType());
            sb.append("\n纬度: ");
            sb.append(location.getLatitude());
            sb.append("\n经度: ");
            sb.append(location.getLongitude());
            sb.append("\n定位精准度: ");
            sb.append(location.getRadius());
            // The loc type chooses the text added: GPS adds speed, satellites, altitude, direction
            // and address, network adds address and operator, and the error types add a reason.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\n卫星数: ");
                sb.append(location.getSatelliteNumber());
                sb.append("\n海拔高度: ");
                sb.append(location.getAltitude());
                sb.append("\n方向信息: ");
                sb.append(location.getDirection());
                sb.append("\n地址信息: ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\n地址信息: ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\n营商信息: ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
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
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());    //位置语义化信息
            List<Poi> list = location.getPoiList();    // POI数据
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
            // Coordinates are stored for every type except the three failure types, so offline
            // fixes count too. For example, latitude 34.26 and longitude 117.18 give wd "34.26",
            // jd "117.18" and address "34.26,117.18".
            if (location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                jd = String.valueOf(location.getLongitude());
                wd = String.valueOf(location.getLatitude());
                address = wd + "," + jd;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an editable form restarts location, so a locked record stays without fixes after
        // returning to the screen.
        if (click_flag) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counting pauses lets refresh tell a return to this screen from the first display.
        count++;
        // Location always stops on pause and is restarted only by onResume.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Configures high-accuracy gcj02 fixes with address and location description but no POI list;
     * it must run before mLocationClient.start to take effect on the first request.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系

        // 10000 ms makes the client repeat its request every 10 seconds while started, so the
        // coordinates keep refreshing.
        int span = 10000;
        option.setScanSpan(span);//设置发起连续定位请求的间隔

        option.setIsNeedAddress(true);//设置需要地址信息

        option.setOpenGps(true);//设置使用gps

        option.setLocationNotify(false);//设置是否当gps有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIsNeedLocationPoiList(false);//设置不需要POI结果

        option.setIgnoreKillProcess(false);//设置定位sdk内部是否在stop后杀死Service（定位进程）

        option.SetIgnoreCacheException(true);

        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Only RESULT_OK is handled. Code 3 is the liveness detector, 2 is the camera and 102 is
     * PhotoActivity; a cancelled result leaves the form as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // A device id of "0" stops the upload with a warning dialog.
                if ("0".equals(deviceid)) {
                    new MaterialDialog.Builder(this)
                            .title("警告")
                            .content("无法获取设备码，请检查设备")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    return;
                }
                // The face bitmap from the detector is compressed and turned into a string, and
                // any line breaks are removed so picBase64 is a single line.
                Bitmap bitmap = data.getParcelableExtra("face");
                bitmap = BitmapUtils.compressImage(bitmap);
                String imageBase641 = BitmapUtils.BitmapToString(bitmap);
                String imageBase64 = imageBase641.replaceAll("\n", "");
                // The TextView contents are submitted, so dialog edits are sent; code is always
                // "0" on this path.
                JSONObject object = new JSONObject();
                try {
                    object.put("picBase64", imageBase64)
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

                // The whole object is encrypted into the postData parameter, and the post goes to
                // URLget.getUploadpicgs for either flag.
                String fwStr = MimaUtil.jiami(object);
                mDialog.show();
                OkHttpUtil.getDefault(this).doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(URLget.getUploadpicgs())
                                .addParam("postData", fwStr)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                // Transport failure is reported the same way as a bad reply, as
                                // handler code 1100.
                                handler.sendEmptyMessage(1100);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) {
                                try {
                                    // resultData holds an encrypted JSON string with msgflag and
                                    // msg. Any parse or decrypt error falls to the catch block and
                                    // becomes 1100.
                                    JSONObject outputJson = new JSONObject(info.getRetDetail());
                                    String jm = "";
                                    if (outputJson.has("resultData")) {
                                        jm = outputJson.get("resultData").toString();
                                    }
                                    org.json.JSONObject inOj = new org.json.JSONObject(BackAES.decrypt(jm, "AES_KEY_16_BYTES", 1));
                                    String msgflag = "";
                                    if (inOj.has("msgflag")) {
                                        msgflag = inOj.get("msgflag").toString();
                                    }
                                    msg = "";
                                    if (inOj.has("msg")) {
                                        msg = inOj.get("msg").toString();
                                    }
                                    // msgflag "1" or "0" sends 11 (success), "-1" sends -11
                                    // (rejected with the server's msg), and any other or missing
                                    // flag sends 1100.
                                    if (!msgflag.equals("")) {
                                        switch (msgflag) {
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
            } else if (requestCode == 2) {
                // After a camera capture, PhotoActivity receives the location, device id, both
                // identifiers, flag, code and fangshi 2, and reports back with code 102.
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("gps", address);
                intent.putExtra("shebeima", deviceid);
                intent.putExtra("shebaohaoma", sbh);
                intent.putExtra("shibiehaoma", rysbh);
                intent.putExtra("flag", flag);
                intent.putExtra("code", code);
                intent.putExtra("fangshi", 2);
                startActivityForResult(intent, 102);
            } else if (requestCode == 102) {
                // A successful PhotoActivity result closes this screen too.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the camera permission with RxPermissions. If it is granted and the camera opens, it
     * starts the liveness check; otherwise it shows a warning snackbar and requests the camera and
     * storage permissions.
     */
    @SuppressLint("CheckResult")
    private void requestForCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        boolean flag = rxPermissions.isGranted(Manifest.permission.CAMERA);
        if (flag) {
            if (PermissionTool.isCameraCanUse()) {
                startLiness();
            } else {
                new MaterialDialog.Builder(this)
                        .title("警告")
                        .content("使用此功能必须获取相机权限和存储照片权限，请给予权限后重试")
                        .positiveText(R.string.OK)
                        .cancelable(false)
                        .show();
            }
        } else {
            TSnackbar snackbar = TSnackbar
                    .make(this.findViewById(android.R.id.content), "允许应用程序拍摄照片和录制视频，以便正常使用扫码、拍摄等服务", -2, 0);
            snackbar.setPromptThemBackground(Prompt.WARNING);
            snackbar.show();
            // RxPermissions emits true only when all three requested permissions are granted.
            rxPermissions
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            snackbar.dismiss();
                            // Even with permissions granted, external storage must be mounted
                            // before the camera is used.
                            String temp = Environment.getExternalStorageState();
                            if (!temp.equals(Environment.MEDIA_MOUNTED)) {
                                new MaterialDialog.Builder(this)
                                        .title("警告")
                                        .content("没有存储照片的权限，无法进行拍照")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                            } else {
                                if (PermissionTool.isCameraCanUse()) {
                                    startLiness();
                                } else {
                                    new MaterialDialog.Builder(this)
                                            .title("警告")
                                            .content("使用此功能必须获取相机权限和存储照片权限，请给予权限后重试")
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
                                    .cancelable(false)
                                    .show();
                        }
                    });
        }
    }

    /**
     * Asks for camera, audio and storage permissions through PermissionX, explaining the reason
     * before the system prompt. When all are granted, storage is mounted and the camera opens, it
     * starts the liveness check.
     */
    private void requestPermission2() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "应用将申请以下权限，以便正常使用扫码、拍摄等服务", "好的", "取消"))
                .explainReasonBeforeRequest()
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        String temp = Environment.getExternalStorageState();
                        if (!temp.equals(Environment.MEDIA_MOUNTED)) {
                            new MaterialDialog.Builder(this)
                                    .title("警告")
                                    .content("没有存储照片的权限，无法进行拍照")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                        } else {
                            if (PermissionTool.isCameraCanUse()) {
                                startLiness();
                            } else {
                                new MaterialDialog.Builder(this)
                                        .title("警告")
                                        .content("使用此功能必须获取相机权限和存储照片权限，请给予权限后重试")
                                        .positiveText(R.string.OK)
                                        .cancelable(false)
                                        .show();
                            }
                        }
                    } else {
                        // On denial the warning dialog's OK calls requestPermission2 again, so the
                        // user can retry as often as they like; NO leaves the form as it is.
                        new MaterialDialog.Builder(this)
                                .title("警告")
                                .content("使用此功能必须获取相机权限和存储照片权限，请给予权限后重试")
                                .positiveText(R.string.OK)
                                .onPositive((dialog, which) -> requestPermission2())
                                .negativeText(R.string.NO)
                                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                                .cancelable(false)
                                .show();
                    }
                });
    }

    /**
     * 跳转至活体检测
     */
    private void startLiness() {
        // The bundle is empty; request code 3 routes the detector's result to the upload branch of
        // onActivityResult.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(ZgxinxiActivity.this, DetectorActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * 调用系统相机拍照，照片保存到固定文件
     */
    private void chuxianwentipaizhao() {
        // The file name is fixed, so each capture overwrites the previous one. The directory is
        // created first, and the FileProvider authority is the package name plus ".fileProvider",
        // which must match a declared provider.
        String root = Environment.getExternalStorageDirectory().toString();
        File dir = new File(root + "/Pictures/xzrs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photo = new File(root + "/Pictures/xzrs/xzrs_photo.jpg");
        Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider",
                photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 2);
    }

    /**
     * 调用系统相机拍照，Android 10 及以上保存到媒体库
     */
    private void launch() {
        Uri photoUri;
        // From Android 10 the photo goes to a new MediaStore row in DCIM named after the current
        // time in milliseconds. Earlier versions use a timestamped file under Pictures/xzrs shared
        // through FileProvider. Both paths return with request code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            String root = Environment.getExternalStorageDirectory().toString();
            File dir = new File(root + "/Pictures/xzrs");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File photo = new File(root + "/Pictures/xzrs/xzrs_photo" + System.currentTimeMillis() + ".jpg");
            photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 2);
    }

    /**
     * Created on the main thread, so network threads post result codes here and all UI work runs
     * there. Codes 1, -1 and 100 come from refresh, and 11, -11 and 1100 from the upload
     * callbacks. Code 0 copies msg into code and starts the permission flow.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msgd) {
            Intent intent = new Intent(ZgxinxiActivity.this, ResultActivity.class);
            super.handleMessage(msgd);
            // Nothing is shown once the activity is finishing, so a late reply cannot open a
            // dialog or screen over a closed form.
            if (isFinishing()) return;
            switch (msgd.what) {
                // A successful refresh redraws the form from the new msg, which can change status
                // and editability.
                case 1:
                    mDialog.dismiss();
                    initViews(msg);
                    break;
                case 0:
                    mDialog.dismiss();
                    code = msg;
                    requestPermission2();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZgxinxiActivity.this)
                            .title("温馨提示")
                            .content(msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 11:
                    mDialog.dismiss();
                    // An empty server message is replaced by a default notice before the success
                    // screen opens.
                    if (msg.equals("")) {
                        msg = "资料已提交，请耐心等待认证结果通知，或于十个工作日后再次查询";
                    }
                    intent.putExtra("title", "工伤津贴和供养人员资格认证");
                    intent.putExtra("result", "提交成功");
                    intent.putExtra("body", msg);
                    intent.putExtra("button", "返   回");
                    // The success screen gets flag 1 and this activity finishes, so Back does not
                    // return to the form. The failure branches pass -1 and stay open.
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    finish();
                    break;
                case -11:
                    mDialog.dismiss();
                    intent.putExtra("title", "工伤津贴和供养人员资格认证");
                    intent.putExtra("result", "提交失败");
                    intent.putExtra("body", msg);
                    intent.putExtra("button", "返   回");
                    intent.putExtra("flag", -1);
                    startActivity(intent);
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZgxinxiActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题，请稍后重试")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 1100:
                    mDialog.dismiss();
                    intent.putExtra("title", "工伤津贴和供养人员资格认证");
                    intent.putExtra("result", "提交失败");
                    intent.putExtra("body", "网络似乎出现了某些问题，请稍后重试");
                    intent.putExtra("button", "返   回");
                    intent.putExtra("flag", -1);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Re-queries the record with the identifiers and flag, encrypted into postData, and posts it
     * to url on a worker thread. msgflag "0" redraws through handler code 1, "-1" shows the
     * server's msg, and anything else, including an exception, shows the network error dialog.
     */
    private void refresh() {
        if (count == 1) {
            return;
        }
        requestData = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("gerenbianma", rysbh);
            object.put("shenfenzhenghao", sbh);
            object.put("flag", flag);
            // The encrypted bytes are turned into a String with the platform default charset
            // before being sent.
            byte[] bt = BackAES.encrypt(object.toString(), "AES_KEY_16_BYTES", 1);
            String strs = new String(bt);
            requestData.put("postData", strs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestData == null) {
            return;
        }
        mDialog.show();
        // The worker waits 1 second before posting; the blocking HTTP call runs here so the main
        // thread stays free.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    String doRegisters = HttpUtils
                            .submitPostMapDataHttps(requestData, "utf-8", url);
                    org.json.JSONObject outputJson = new org.json.JSONObject(doRegisters);
                    String jm = "";
                    if (outputJson.has("resultData")) {
                        jm = outputJson.get("resultData").toString();
                    }
                    org.json.JSONObject inOj = new org.json.JSONObject(BackAES.decrypt(jm, "AES_KEY_16_BYTES", 1));
                    String msgflag = "";
                    if (inOj.has("msgflag")) {
                        msgflag = inOj.get("msgflag").toString();
                    }
                    msg = "";
                    if (inOj.has("msg")) {
                        msg = inOj.get("msg").toString();
                    }
                    // Only "0" and "-1" are known replies; every other flag and a missing flag
                    // both map to code 100.
                    if (!msgflag.equals("")) {
                        switch (msgflag) {
                            case "0":
                                handler.sendEmptyMessage(1);
                                break;
                            case "-1":
                                handler.sendEmptyMessage(-1);
                                break;
                            default:
                                handler.sendEmptyMessage(100);
                                break;
                        }
                    } else {
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(100);
                }
            }
        }.start();
    }

    /**
     * Checks run in order: device id, then location, then phone presence and length, and the first
     * failure shows a toast and stops. Only a fully valid form reaches the permission and liveness
     * flow.
     */
    private void submit() {
        if (deviceid == null || deviceid.equals("") || deviceid.equals("0")) {
            Toast.makeText(getApplication(), "无法获取手机IMEI码，请检查您的设备", Toast.LENGTH_SHORT).show();
            return;
        }
        // jd and wd stay "" until the listener stores a fix, and a value of "0" is rejected as
        // well.
        if (jd.equals("") || wd.equals("") || jd.equals("0") || wd.equals("0")) {
            Toast.makeText(getApplication(), "无法获取地理位置，请检查您的设备", Toast.LENGTH_SHORT).show();
            return;
        }
        if (lxdh_tv.getText().toString().trim().equals("")) {
            Toast.makeText(getApplication(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            changePhone();
            return;
        }
        // The number must be exactly 11 characters: for example, "1381234567" has 10, so a toast
        // appears and the phone dialog reopens.
        if (lxdh_tv.getText().toString().trim().length() != 11) {
            Toast.makeText(getApplication(), "手机号码必须为11位", Toast.LENGTH_SHORT).show();
            changePhone();
            return;
        }
        // Permission approval leads to startLiness, whose result triggers the upload in
        // onActivityResult.
        requestPermission2();
    }
}
