/*
 * Declares string constants naming custom permissions for receiving push messages, processing
 * them, and the push provider and its write access, all under one shared name prefix.
 */
package com.minonix.iportal;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.minonix.iportal.sudy.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="cn.minonix.iportal.sudy.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="cn.minonix.iportal.sudy.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="cn.minonix.iportal.sudy.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="cn.minonix.iportal.sudy.permission.PUSH_WRITE_PROVIDER";
    }
}
