/*
 * Turns the user's actions on a work (delete, report, like or unlike, comment, reply, delete a
 * comment) into offline operate objects and hands each one to OfflineManager's startOperate. It
 * also shows the bottom dialogs that lead to delete, report and comment deletion. The constructor
 * takes the activity from the view, and every dialog is built on that activity. Each dialog is
 * shown first, and its click actions are attached afterwards; they close the dialog by the flag
 * string that show returned.
 */
package com.galvafen.caltaren.dynamic;

import android.support.v4.app.FragmentActivity;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.offline.AddCommentOperate;
import com.galvafen.caltaren.dynamic.offline.AddLikeOperate;
import com.galvafen.caltaren.dynamic.offline.CancelLikeOperate;
import com.galvafen.caltaren.dynamic.offline.DeleteCommentOperate;
import com.galvafen.caltaren.dynamic.offline.DeleteWorkOperate;
import com.galvafen.caltaren.dynamic.offline.ReplayCommentOperate;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.views.BottomDeleteView;
import com.galvafen.caltaren.views.dialog.BottomDialogAdapter;
import com.galvafen.caltaren.views.dialog.DialogWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * description: 动态操作
 */

public class DynamicOperateHelper {
    private static final String TAG = DynamicOperateHelper.class.getName();

    private DynamicContract.DynamicView dynamicView;
    private FragmentActivity activity;
    private WorkInfoDao workInfoDao;

    public DynamicOperateHelper(DynamicContract.DynamicView dynamicView) {
        this.dynamicView = dynamicView;
        activity = dynamicView.getActivity();
        workInfoDao = DaoWrapper.getInstance().getSession().getWorkInfoDao();
    }

    //打开 删除/举报 弹窗
    public void showMoreDialog(WorkInfo workInfo) {
        // The work counts as the current user's only when its user info is present and the two ids
        // are equal under Objects.equals. A work without user info is treated as someone else's,
        // so the report item is offered.
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        boolean isMine = false;

        if (workInfo.userInfo != null) {
            isMine = Objects.equals(userInfo.getId(), workInfo.userInfo.getId());
        }

        List<BottomDialogAdapter.Item> items = new ArrayList<>();
        BottomDialogAdapter.Item delete = () -> RWrapper.getString(R.string.delete);
        BottomDialogAdapter.Item tipOff = () -> RWrapper.getString(R.string.tip_off);
        // The list holds exactly one item: delete for the user's own work, and report for anyone
        // else's.
        items.add(isMine ? delete : tipOff);

        BottomDialogAdapter adapter = new BottomDialogAdapter(activity, items);
        // The returned flag is the handle used later to dismiss this particular dialog.
        String dialogFlag = DialogWrapper.Builder.with(activity)
                .type(4)
                .adapter(adapter)
                .show();

        adapter.setViewClickAction((o, view1) -> {
            DialogWrapper.getInstance().dismiss(dialogFlag);
            // The clicked item is compared by reference with the delete lambda instance. Any other
            // item, which here can only be the report item, leads to reporting.
            if (o == delete) {
                deleteWorkInfo(workInfo);
            } else {
                tipOffWorkInfo(workInfo);
            }
        });

    }

    //删除作品
    private void deleteWorkInfo(WorkInfo workInfo) {
        BaseOperate operate = new DeleteWorkOperate(workInfo);
        OfflineManager.getInstance().startOperate(operate);
    }

    //举报
    private void tipOffWorkInfo(WorkInfo workInfo) {
        ToastWrapper.showToast("举报");
    }

    /**
     * 点赞
     */
    public void like(WorkInfo workInfo) {
        BaseOperate operate;
        // Only a value equal to the boxed integer 1 counts as already liked and queues a cancel. A
        // null or any other value queues a new like instead.
        if (Objects.equals(workInfo.getWhetherLiked(), 1)) {
            operate = new CancelLikeOperate(workInfo);
        } else {
            operate = new AddLikeOperate(workInfo);
        }
        OfflineManager.getInstance().startOperate(operate);
    }

    //回复评论
    public void replayComment(WorkInfo workInfo, CommentInfo replayComment, String content) {
        // Note the argument order: the content comes before the comment being replied to.
        BaseOperate operate = new ReplayCommentOperate(workInfo, content, replayComment);
        OfflineManager.getInstance().startOperate(operate);
    }

    //点击评论删除
    public void showDeleteCommentDialog(WorkInfo workInfo, CommentInfo commentInfo) {
        BottomDeleteView bottomDeleteView = new BottomDeleteView(activity);
        String dialogCommentFlag = DialogWrapper.Builder.with(activity)
                .type(4)
                .customView(bottomDeleteView)
                .show();
        // The delete action queues the deletion and then closes the dialog, while the cancel
        // action only closes it.
        bottomDeleteView.setDeleteAction((o, view1) -> {
            deleteComment(workInfo, commentInfo);
            DialogWrapper.getInstance().dismiss(dialogCommentFlag);
        });
        bottomDeleteView.setCancelAction((o, view1) -> DialogWrapper.getInstance().dismiss(dialogCommentFlag));
    }

    private void deleteComment(WorkInfo workInfo, CommentInfo commentInfo) {
        BaseOperate operate = new DeleteCommentOperate(workInfo, commentInfo);
        OfflineManager.getInstance().startOperate(operate);
    }

    //评论作品
    public void commentWork(WorkInfo workInfo, String content) {
        BaseOperate operate = new AddCommentOperate(workInfo, content);
        OfflineManager.getInstance().startOperate(operate);
    }
}
