// Stand-in for the ESSC e-social-security card SDK (hc.mhis.paic.com.essclibrary), which no registry serves: only the members the app calls.
package hc.mhis.paic.com.essclibrary.listener;

/** Gets the SDK's result as JSON; its "actionType" names what the user did. */
public interface ESSCCallBack {
    void onESSCResult(String json);
}
