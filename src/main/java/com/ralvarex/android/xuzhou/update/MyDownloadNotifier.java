/*
 * Shows a modal progress dialog while an update downloads and returns a callback that drives it.
 * create shows the dialog at once. The callback sets the progress as data arrives and dismisses
 * the dialog when the download completes or fails.
 */
package com.ralvarex.android.xuzhou.update;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.model.Update;

public class MyDownloadNotifier implements DownloadNotifier {
    @Override
    public DownloadCallback create(Update update, Activity activity) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                                            .title("下载中...")
                                            .cancelable(false)
                                            .progress(false, 100)
                                            .build();
        dialog.show();
        return new DownloadCallback() {

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadComplete(File file) {
                dialog.dismiss();
            }

            @Override
            public void onDownloadProgress(final long current, final long total) {
                // Float division gives a fraction that is scaled to a percent, and the int cast
                // truncates it: 512 of 2048 gives 0.25 * 100 = 25, and 1000 of 3000 gives 33.33,
                // stored as 33. With total 0 the result is NaN when current is 0, which casts to
                // 0, and Infinity otherwise, which casts to Integer.MAX_VALUE.
                dialog.setProgress((int) (current * 1.0f / total * 100));
            }

            @Override
            public void onDownloadError(Throwable t) {
                dialog.dismiss();
            }

        };
    }
}
