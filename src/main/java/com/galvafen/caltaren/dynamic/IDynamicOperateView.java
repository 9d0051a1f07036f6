/*
 * Contract for a view that updates or removes a shown work and exposes its Activity.
 */
package com.galvafen.caltaren.dynamic;

import android.app.Activity;

import com.galvafen.caltaren.bean.WorkInfo;

public interface IDynamicOperateView {

    void updateData(WorkInfo workInfo);

    void updateDataRemove(WorkInfo workInfo);

    Activity getActivity();
}
