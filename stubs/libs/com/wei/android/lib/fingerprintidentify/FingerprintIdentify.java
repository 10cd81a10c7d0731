// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify), which no registry serves: only the members the app calls.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener;

/**
 * Fingerprint identification on Android's FingerprintManager (API 23+); below API 23, and on
 * devices without a sensor or enrolled fingers, fingerprint is not enabled.
 */
@SuppressWarnings("deprecation")
public class FingerprintIdentify {
    private final Context context;
    private FingerprintManager manager;
    private boolean enabled;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    /** The vendor SDKs for Android 5.x sensors are not here, so this changes nothing. */
    public void setSupportAndroidL(boolean support) {
    }

    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        manager = context.getSystemService(FingerprintManager.class);
        try {
            enabled = manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            enabled = false;
        }
    }

    /** True when the device has a fingerprint sensor and at least one enrolled finger. */
    public boolean isFingerprintEnable() {
        return enabled;
    }

    /**
     * Listens for fingers until one matches, maxTimes fingers have not matched (onFailed(false)),
     * the sensor reports an error (onFailed, true for a lockout) or cancelIdentify is called.
     */
    public void startIdentify(int maxTimes, IdentifyListener listener) {
        if (!enabled) return;
        cancelIdentify();
        CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        int[] left = {maxTimes};
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (signal.isCanceled()) return;
                    cancellation = null;
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    if (signal.isCanceled()) return;
                    if (--left[0] > 0) {
                        listener.onNotMatch(left[0]);
                    } else {
                        cancelIdentify();
                        listener.onFailed(false);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (signal.isCanceled() || errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) return;
                    cancellation = null;
                    listener.onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                }
            }, null);
        } catch (RuntimeException e) {
            cancellation = null;
            listener.onStartFailedByDeviceLocked();
        }
    }

    /** Stops listening; no more results reach the listener. */
    public void cancelIdentify() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
