/*
 * Callback that receives a work, one of its comments and the view involved in a reply.
 */
package com.galvafen.caltaren.dynamic;

import android.view.View;

import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.WorkInfo;

public interface OnReplyAction {

    void onNext(WorkInfo workInfo, CommentInfo comment, View view);

}
