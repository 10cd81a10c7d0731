// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib.base;

import java.io.File;

/** Download progress; every call comes on the main thread. */
public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadComplete(File file);

    void onDownloadProgress(long current, long total);

    void onDownloadError(Throwable t);
}
