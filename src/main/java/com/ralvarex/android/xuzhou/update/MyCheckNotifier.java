/*
 * Builds the dialog that announces an available update, based on the update held by the
 * CheckNotifier base class. The update's flags decide which buttons appear. Each button reports
 * the user's choice through a base-class send method and then dismisses the dialog.
 */
package com.ralvarex.android.xuzhou.update;

import android.app.Activity;
import android.app.Dialog;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lzh.framework.updatepluginlib.base.CheckNotifier;

public class MyCheckNotifier extends CheckNotifier {

    @Override
    public Dialog create(Activity activity) {
        String msg = "最新版本: " + update.getVersionName() + "\n\n\n" + update.getUpdateContent();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                                                .title("你有新版本需要更新")
                                                .content(msg)
                                                .positiveText("立即更新")
                                                .onPositive((dialog, which) -> {
                                                    sendDownloadRequest();
                                                    dialog.dismiss();
                                                });
        // The ignore button appears only when the update can be ignored and is not forced; for
        // example, isIgnore true with isForced true shows no ignore button.
        if (update.isIgnore() && !update.isForced()) {
            builder.neutralText("忽略此版本")
                    .onNeutral((dialog, which) -> {
                        sendUserIgnore();
                        dialog.dismiss();
                    });
        }
        if(!update.isForced()) {
            builder.negativeText("取消")
                    .onNegative((dialog, which) -> {
                        sendUserCancel();
                        dialog.dismiss();
                    });
        }
        // cancelable(false) blocks back presses and outside taps, so a forced update leaves only
        // the download button. The dialog is built here but not shown.
        return builder
                .cancelable(false)
                .build();
    }
}
