/*
 * Binds SimpleUserInfo rows for BaseQuickAdapter, by default with the item_group_list_member
 * layout, writing each nickname to tv_name and loading the local photo into imv_head.
 */
package com.galvafen.caltaren.group.views;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.views.GlideApp;

import java.util.List;

/**
 * 功能：联系人adapter
 */

public class MemberAdapter extends BaseQuickAdapter<SimpleUserInfo,BaseViewHolder> {
    public MemberAdapter(int layoutResId, @Nullable List<SimpleUserInfo> data) {
        super(layoutResId, data);
    }

    public MemberAdapter(@Nullable List<SimpleUserInfo> data) {
        this(R.layout.item_group_list_member,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleUserInfo item) {
        helper.setText(R.id.tv_name,item.getNickName());
        ImageView imvHeader=helper.getView(R.id.imv_head);
        // The view's current drawable serves as the placeholder, so a recycled row keeps its
        // previous image until Glide finishes; the result is cropped to a circle and cached with
        // Glide's AUTOMATIC disk strategy.
        GlideApp.with(mContext).load(item.getLocalPhoto()).placeholder(imvHeader.getDrawable())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .circleCrop()
                .into(imvHeader);
    }
}
