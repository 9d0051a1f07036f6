package com.galvafen.caltaren.base.interfaces;

import android.view.View;

/**
 * Callback with a value and the view it came from.
 */
public interface OnViewNextAction<T> {

    void onNext(T t, View view);
}
