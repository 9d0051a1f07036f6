package com.galvafen.caltaren.base.delegates;

/**
 * A value holder that reports every set to its OnChange.
 */
public class ObservableProperty<T> {

    private T value;

    private final OnChange<T> onChange;

    public ObservableProperty(T initialValue, OnChange<T> onChange) {
        this.value = initialValue;
        this.onChange = onChange;
    }

    public void setValue(T newValue) {
        T oldValue = value;
        value = newValue;
        if (onChange != null) {
            onChange.onChange(oldValue, newValue);
        }
    }
}
