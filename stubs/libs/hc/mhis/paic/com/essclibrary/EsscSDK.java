// Stand-in for the ESSC e-social-security card SDK (hc.mhis.paic.com.essclibrary), which no registry serves: only the members the app calls.
package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

/**
 * The e-social-security card service is not available here: startSdk opens nothing and answers
 * on the main thread with an actionType ("000") that names no user action.
 */
public class EsscSDK {
    private static final EsscSDK INSTANCE = new EsscSDK();
    private static final String UNAVAILABLE =
            "{\"actionType\":\"000\",\"message\":\"e-social-security card service not available here\"}";

    public static EsscSDK getInstance() {
        return INSTANCE;
    }

    /** Colour of the SDK pages' title bar; there are no pages here. */
    public void setTitleColor(String color) {
    }

    public void startSdk(Activity activity, String url, ESSCCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onESSCResult(UNAVAILABLE));
    }
}
