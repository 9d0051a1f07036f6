/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves:
 * the result of a registration, read by XGPushBaseReceiver from the feedback broadcast.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    String token;
    String account;

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
