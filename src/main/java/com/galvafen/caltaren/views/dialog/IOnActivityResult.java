/*
 * Callback that receives the dialog activity's forwarded onActivityResult arguments.
 */
package com.galvafen.caltaren.views.dialog;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface IOnActivityResult {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
