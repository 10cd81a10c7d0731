// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateStrategy {
    /** Whether to ask the user (CheckNotifier dialog) before downloading. */
    boolean isShowUpdateDialog(Update update);

    /** Whether to install right after the download, without the InstallNotifier dialog. */
    boolean isAutoInstall();

    /** Whether to report download progress through the DownloadNotifier. */
    boolean isShowDownloadDialog();
}
