package com.galvafen.caltaren.views;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's one Glide module: from it Glide's annotation processor generates GlideApp in this
 * package. Glide's defaults are kept.
 */
@GlideModule
public final class CaltarenGlideModule extends AppGlideModule {
}
