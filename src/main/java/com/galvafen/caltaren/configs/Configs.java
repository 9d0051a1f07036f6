/*
 * Preference file name and key constants, plus a default interval of 86,400,000 milliseconds,
 * which is one day.
 */
package com.galvafen.caltaren.configs;

public interface Configs {
    String KEY_LAST_CHECK_INVITE_TIME = "KeyLastTestTime";
    String SP_NAME = "galvafen_sp";

    int DEFAULT_INVITE_INTERVAL = 60*60*24*1000;
}
