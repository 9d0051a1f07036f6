/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: the listener every
 * QQ sign-in/share call answers through.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
