/*
 * Pluggable loader: createImageView builds the view for a banner page, and displayImage fills that
 * view from an arbitrary path object.
 */
package com.galvafen.caltaren.widget.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
