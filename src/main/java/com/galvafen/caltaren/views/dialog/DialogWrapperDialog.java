/*
 * Plain Dialog alternative to the dialog activity, bound to a DialogWrapper.Builder by UUID. The
 * constructor throws when the UUID is empty or has no builder, copies the builder's cancelability
 * and registers itself as that UUID's proxy.
 */
package com.galvafen.caltaren.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.galvafen.caltaren.views.R;

public class DialogWrapperDialog extends Dialog implements IDialogProxy {
    private String uuid;
    private DialogWrapper.Builder builder;

    public DialogWrapperDialog(Context context, String uuid) {
        super(context, R.style.dialog);
        this.uuid = uuid;
        if (TextUtils.isEmpty(uuid)) {
            throw new IllegalArgumentException("you must assign uuid to find dialog builder");
        }
        DialogWrapper.Builder builder = DialogWrapper.getInstance().BuilderByUuid(uuid);
        if (builder == null) {
            throw new IllegalArgumentException("you assign uuid can not find dialog builder");
        }
        this.builder = builder;
        setCancelable(builder.isCancelable);
        DialogWrapper.getInstance().registerProxy(uuid, this);
    }

    @Override
    public void dismiss() {
        // Closes first, then unregisters the proxy and reports true to onDismissAction, the same
        // steps as the activity's close path.
        super.dismiss();
        DialogWrapper.getInstance().unRegisterProxy(uuid);
        if (builder.onDismissAction != null) {
            builder.onDismissAction.onNext(true);
        }
    }
}
