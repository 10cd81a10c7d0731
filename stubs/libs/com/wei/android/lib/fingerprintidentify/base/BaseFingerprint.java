// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify), which no registry serves: only the members the app calls.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {
    /** Identification results, delivered on the main thread. */
    public interface IdentifyListener {
        void onSucceed();

        /** A finger did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** Identification ended without success; isDeviceLocked when the sensor locked out. */
        void onFailed(boolean isDeviceLocked);

        /** The sensor could not start, e.g. locked after too many tries. */
        void onStartFailedByDeviceLocked();
    }
}
