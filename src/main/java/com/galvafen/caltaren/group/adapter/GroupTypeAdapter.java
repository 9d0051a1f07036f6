/*
 * Shows group categories as rows with a circular icon, a title and a description taken from each
 * GroupTypeInfo.
 */
package com.galvafen.caltaren.group.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.GroupTypeInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeAdapter extends BaseQuickAdapter<GroupTypeInfo, BaseViewHolder> {

    public GroupTypeAdapter() {
        this(R.layout.item_group_type, new ArrayList<>());
    }

    /**
     * Lets a caller supply another row layout, which must still contain the icon, name and
     * description view ids that convert uses.
     */
    public GroupTypeAdapter(int layoutResId, @Nullable List<GroupTypeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupTypeInfo item) {
        ImageView imvGroupIcon = helper.getView(R.id.imv_group_icon);
        // Icons are cached with DiskCacheStrategy.ALL, and a circular placeholder is shown while
        // the image loads.
        GlideApp.with(mContext)
                .load(item.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(RWrapper.getDrawable(R.drawable.circle_image_place_holder))
                .circleCrop()
                .into(imvGroupIcon);
        helper.setText(R.id.tv_group_name, item.getTitle());
        helper.setText(R.id.tv_group_desc, item.getDesc());
    }
}
