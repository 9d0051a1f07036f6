/*
 * Shows a row of small circular avatar images from a list of URLs. setImgUrls stores the list and
 * redraws the row. Each view holder wraps a 28dp CircleImageView built in code. Binding loads the
 * URL at that position through Glide with a placeholder drawable and circle cropping.
 */
package com.galvafen.caltaren.dynamic.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.views.CircleImageView;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any setImgUrls call.
     */
    private List<String> imgUrls = new ArrayList<>();
    private Context context;

    public DynamicImageAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * A null list is ignored and the previous URLs stay shown, so pass an empty list to clear the
     * row. A non-null list is kept by reference.
     */
    public void setImgUrls(List<String> imgUrls) {
        if (imgUrls != null) {
            this.imgUrls = imgUrls;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        CircleImageView imgView = createImageView();
        // A bare anonymous ViewHolder is enough because binding reads the image straight from
        // itemView.
        return new RecyclerView.ViewHolder(imgView) {
        };
    }

    private CircleImageView createImageView() {
        CircleImageView iv = new CircleImageView(context, null);
        iv.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dp2px(28), DensityUtil.dp2px(28)));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on onCreateViewHolder using the CircleImageView itself as itemView.
        CircleImageView iv = (CircleImageView) viewHolder.itemView;
        String imageURL = imgUrls.get(position);
        GlideApp.with(context).load(imageURL)
                .placeholder(RWrapper.getDrawable(R.drawable.icon_default_header))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop().into(iv);
    }

    @Override
    public int getItemCount() {
        return imgUrls.size();
    }

}
