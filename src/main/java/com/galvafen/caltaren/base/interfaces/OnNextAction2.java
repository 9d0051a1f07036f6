/*
 * Callback interface that hands over two values of independent types in one call.
 */
package com.galvafen.caltaren.base.interfaces;

/**
 * Two-value callback.
 */
public interface OnNextAction2<T, E> {

    void onNext(T t, E e);
}
