package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Stand-in for the fingerprint identification library, which no registry serves, with only the
 * members the app calls. It asks Android's FingerprintManager whether the device has a sensor and
 * an enrolled fingerprint.
 */
public class FingerprintIdentify {

    private final FingerprintManager manager;

    public FingerprintIdentify(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public void setSupportAndroidL(boolean supportAndroidL) {
    }

    public void init() {
    }

    public boolean isHardwareEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    /** The device has a sensor and at least one enrolled fingerprint. */
    public boolean isFingerprintEnable() {
        return isHardwareEnable() && manager.hasEnrolledFingerprints();
    }
}
