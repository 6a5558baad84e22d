package com.umeng.commonsdk;

/**
 * Stand-in for the analytics SDK's configuration entry, which no registry serves. The analytics
 * agent here sends nothing, so its settings have no effect.
 */
public class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
