package com.galvafen.caltaren.photo;

import android.support.v4.content.FileProvider;

/**
 * 自定义 ContentProvider
 */

public class PictureFileProvider extends FileProvider {
}
