/*
 * View contract that receives its presenter, typed by P, through setPresenter.
 */
package com.galvafen.caltaren.base.interfaces;

import android.support.annotation.NonNull;

public interface IView<P extends IPresenter> {

    void setPresenter(@NonNull P presenter);
}
