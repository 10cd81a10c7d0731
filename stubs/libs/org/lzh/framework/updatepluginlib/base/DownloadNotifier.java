// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib.base;

import android.app.Activity;

import org.lzh.framework.updatepluginlib.model.Update;

public interface DownloadNotifier {
    DownloadCallback create(Update update, Activity activity);
}
