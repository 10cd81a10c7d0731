// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;
import android.app.Dialog;

import org.lzh.framework.updatepluginlib.model.Update;

/** Builds the "install now" dialog shown after the download; its buttons answer through the send methods. */
public abstract class InstallNotifier {
    /** The downloaded update, set before create is called. */
    protected Update update;
    UpdateFlow flow;

    public abstract Dialog create(Activity activity);

    /** Opens the system installer for the downloaded apk. */
    public void sendToInstall() {
        flow.install();
    }

    /** Ends the flow; the dialog closes itself. */
    public void sendUserCancel() {
    }

    /** Remembers this version so later checks skip it while it stays ignorable. */
    public void sendCheckIgnore() {
        flow.ignore();
    }
}
