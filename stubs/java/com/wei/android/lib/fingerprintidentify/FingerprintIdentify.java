package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

/**
 * Stand-in for the fingerprint identification library, which no registry serves. It does not
 * talk to any sensor and reports the hardware as absent, so the app treats fingerprint unlock as
 * unsupported.
 */
public class FingerprintIdentify {

    public FingerprintIdentify(Context context) {
    }

    public void setSupportAndroidL(boolean supportAndroidL) {
    }

    public void init() {
    }

    /** No fingerprint hardware is available through this stand-in. */
    public boolean isHardwareEnable() {
        return false;
    }

    /** True only with hardware and at least one enrolled fingerprint, so never here. */
    public boolean isFingerprintEnable() {
        return false;
    }
}
