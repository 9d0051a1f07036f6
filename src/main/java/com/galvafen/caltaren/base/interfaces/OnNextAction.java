package com.galvafen.caltaren.base.interfaces;

/**
 * One-value callback. The no-argument form is for callers that pass nothing; it hands on null.
 */
public interface OnNextAction<T> {

    void onNext(T t);

    default void onNext() {
        onNext(null);
    }
}
