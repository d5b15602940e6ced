/*
 * Holds permission name constants under the cn.sina.youxi namespace, for download manager access
 * and for sending completed-download intents.
 */
package com.prisavo.iloveguessmusic;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="cn.sina.youxi.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="cn.sina.youxi.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="cn.sina.youxi.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
