/*
 * Receives callbacks from the WeChat SDK after a WeChat operation returns to the app. onCreate
 * builds the IWXAPI with the app id of the screen that started payment and passes the launching
 * intent to handleIntent, which calls onReq or onResp; onNewIntent does the same for a reused
 * instance. onResp turns the error code into a toast, adds detail toasts for some response types
 * and finishes, and onReq also finishes after dispatching, so each launch handles one callback.
 */
package com.ralvarex.android.xuzhou.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.HtmlActivity;
import com.ralvarex.android.xuzhou.activities.HtmlBActivity;

import java.lang.ref.WeakReference;

/**
 * 接收从微信端操作完成后回调过来的数据。
 */

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI api;

    private MyHandler handler;

    /**
     * Assumes the message's mediaObject is a WXAppExtendObject, so any other media type makes the
     * cast throw; the text gathered here joins the description, extInfo and filePath.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app id is the one stored by the screen whose WeChat payment started, and false turns
        // off the SDK signature check.
        api = WXAPIFactory.createWXAPI(this, JiaofeiPayActivity.getPayFlag() == 1 ? JiaofeiPayActivity.getWxappid()
                : HtmlActivity.getPayFlag() == 1 ? HtmlActivity.getWxappid() : HtmlBActivity.getWxappid(), false);
        handler = new MyHandler(this);

        // handleIntent dispatches to onReq or onResp. If it throws, the error is logged and
        // the activity is finished.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent before it is dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Type 4 is handled as ShowMessageFromWX.Req, type 3 goes to goToGetMsg and other types
        // are ignored; the activity finishes in every case.
        switch (req.getType()) {
            case 3:
                goToGetMsg();
                break;
            case 4:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    // 作为第三方消息请求发送方处理回调
    // 微信处理完第三方应用的请求后回调此方法
    @Override
    public void onResp(BaseResp resp) {
        // Each known errCode maps to a string resource and anything else to errcode_unknown; for
        // ERR_USER_CANCEL the toast shows the errcode_cancel text followed by ", type=" and the
        // response type.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, getString(result) + ", type=" + resp.getType(), Toast.LENGTH_SHORT).show();
        // Each numeric type check below is paired with the response class it casts to, so a new
        // check needs both to agree.
        if (resp.getType() == 18) {
            //  订阅消息跳转后回调处理
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            String text = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
                    subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.action,
                    subscribeMsgResp.reserved);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        if (resp.getType() == 19) {
            // 微信小程序回调通知
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String text = String.format("openid=%s\nextMsg=%s\nerrStr=%s",
                    launchMiniProgramResp.openId,
                    launchMiniProgramResp.extMsg,
                    launchMiniProgramResp.errStr);
            String openId = launchMiniProgramResp.extMsg;
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        if (resp.getType() == 26) {
            // 打开商圈回调
            WXOpenBusinessView.Resp launchMiniProgramResp = (WXOpenBusinessView.Resp) resp;
            String text = String.format("openid=%s\nextMsg=%s\nerrStr=%s\nbusinessType=%s",
                    launchMiniProgramResp.openId,
                    launchMiniProgramResp.extMsg,
                    launchMiniProgramResp.errStr,
                    launchMiniProgramResp.businessType);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        if (resp.getType() == 25) {
            // 打开一个webview页面
            WXOpenBusinessWebview.Resp response = (WXOpenBusinessWebview.Resp) resp;
            String text = String.format("businessType=%d\nresultInfo=%s\nret=%d",
                    response.businessType,
                    response.resultInfo,
                    response.errCode);
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }

        // Finishing here keeps the activity from staying on screen after a single response.
        finish();
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep a finished activity alive.
         */
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            super();
            wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
         }
        }
    }

    /**
     * Empty, so a type 3 request only leads to finish.
     */
    private void goToGetMsg() {
    }
}
