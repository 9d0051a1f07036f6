/*
 * Factory for ObservableProperty that pairs an initial value with the listener told of each later
 * set.
 */
package com.galvafen.caltaren.base.delegates;

public final class Delegates {

    private Delegates() {
    }

    public static <T> ObservableProperty<T> observable(T initialValue, OnChange<T> onChange) {
        return new ObservableProperty<>(initialValue, onChange);
    }
}
