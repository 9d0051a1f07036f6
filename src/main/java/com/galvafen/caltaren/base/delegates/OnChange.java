package com.galvafen.caltaren.base.delegates;

/**
 * Told the old and the new value each time an ObservableProperty is set.
 */
public interface OnChange<T> {

    void onChange(T oldValue, T newValue);
}
