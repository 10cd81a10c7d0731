/*
 * Builds the dialog that offers to install a downloaded update, based on the update held by the
 * InstallNotifier base class. The ignore and cancel buttons follow the same flag rules as the
 * check dialog. The positive button sends the install request. For a forced update, that handler
 * leaves the dialog on screen instead of dismissing it.
 */
package com.ralvarex.android.xuzhou.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;

import org.lzh.framework.updatepluginlib.base.InstallNotifier;

public class MyInstallNotifier extends InstallNotifier {

    /**
     * 阻止dialog自动消失，强制更新时使用
     */
    private void preventDismissDialog(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog create(Activity activity) {
        String msg = "最新版本: " + update.getVersionName() + "\n\n\n" + update.getUpdateContent();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                                                .title("你有新版本需要更新")
                                                .content(msg)
                                                .positiveText("立即安装")
                                                .onPositive((dialog, which) -> {
                                                    // In the forced case this handler never calls
                                                    // dismiss. Otherwise the dialog closes before the
                                                    // install request is sent.
                                                    if(update.isForced()) {
                                                        preventDismissDialog(dialog);
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                    sendToInstall();
                                                });
        if (update.isIgnore() && !update.isForced()) {
            builder.neutralText("忽略此版本")
                    .onNeutral((dialog, which) -> {
                        // Reports the ignore through sendCheckIgnore, whereas the check dialog
                        // uses sendUserIgnore.
                        sendCheckIgnore();
                        dialog.dismiss();
                    });
        }
        if (!update.isForced()) {
            builder.negativeText("取消")
                    .onNegative((dialog, which) -> {
                        sendUserCancel();
                        dialog.dismiss();
                    });
        }
        return builder
                .cancelable(false)
                .build();
    }
}
