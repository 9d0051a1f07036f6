/*
 * Adapter for the photo strip: one card per FilterPhotoBean, followed by one add tile while
 * showAdd is true. It owns the photo list, which the activity reads and changes directly through
 * getFilterPhotos. currIndex records the centred photo that filter choices apply to. Each card is
 * drawn by Glide, with the photo's filter as a transform when it has one. The add tile forwards
 * clicks to addAction.
 */
package com.galvafen.caltaren.ugc.edit.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.views.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final int PHOTO_ITEM = 1;
    public static final int PHOTO_ADD  = 2;
    /**
     * The live list returned by getFilterPhotos; callers change filters on its elements and then
     * call notifyItemChanged.
     */
    private List<FilterPhotoBean> filterPhotos = new ArrayList<>();
    private OnNextAction          addAction;
    private Context               context;
    private int                   currIndex    = 0;
    private boolean showAdd = true;

    public EditPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setAddAction(OnNextAction addAction) {
        this.addAction = addAction;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
        notifyDataSetChanged();
    }

    public List<FilterPhotoBean> getFilterPhotos() {
        return filterPhotos;
    }

    public boolean isShowAdd() {
        return showAdd;
    }

    @Override
    public int getItemCount() {
        if (showAdd){
            // The extra item is the add tile, which always sits after the last photo.
            return filterPhotos.size() + 1;
        }else {
            return filterPhotos.size();
        }
    }

    public int getPosition() {
        return currIndex;
    }

    public void setCurrIndex(int index){
        if (index != this.currIndex){
            // A position at or past the photo count is the add tile, so the selection falls back
            // one place to the last photo, e.g. position 3 with 3 photos gives index 2.
            if (index >= filterPhotos.size()){
                currIndex = index - 1;
            }else {
                currIndex = index;
            }
            // The index can be -1 when the list is empty and the add tile is at position 0; no
            // item is refreshed then.
            if (currIndex >= 0){
                notifyItemChanged(currIndex);
            }
        }
    }

    public void setData(List<FilterPhotoBean> list){
        filterPhotos.clear();
        // For an empty or null input the list is cleared, but currIndex keeps its old value and no
        // notification is sent.
        if (list != null && list.size() > 0){
            filterPhotos.addAll(list);
            currIndex = 0;
            notifyDataSetChanged();
        }
    }

    public void addData(List<FilterPhotoBean> list){
        if (list != null && list.size() > 0){
            filterPhotos.addAll(list);
            notifyDataSetChanged();
            // The pre-increment moves currIndex forward by one before the call. The argument then
            // equals currIndex, so setCurrIndex itself changes nothing and refreshes nothing.
            setCurrIndex(++currIndex);
        }
    }

    public void clearData(){
        // No notification is sent here; the caller must refresh the view.
        filterPhotos.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the photos is treated as the add tile.
        if (position >= filterPhotos.size()){
            return PHOTO_ADD;
        }else {
            return PHOTO_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == PHOTO_ITEM){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_show_photo, viewGroup, false);
            viewHolder = new HolderView(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_show_photo_add, viewGroup, false);
            viewHolder = new AddHolderView(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HolderView){
            HolderView view = (HolderView) viewHolder;
            FilterPhotoBean bean = filterPhotos.get(position);
            // Both branches reload the image, so a recycled card never keeps the previous photo or
            // filter.
            if (bean.filter == null) {
                GlideApp.with(context)
                        .load(new File(bean.path))
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .into(view.sourceView);
            }else{
                GlideApp.with(context)
                        .load(new File(bean.path))
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .transform(bean.filter)
                        .into(view.sourceView);
            }
        }else {
            AddHolderView view = (AddHolderView) viewHolder;
            // The listener is set again on every bind, and each click is filtered through
            // ClickWrapper.canClick before addAction runs.
            view.imageView.setOnClickListener(v -> {
                if (ClickWrapper.canClick(v)){
                    // add photo
                    ActionUtils.next(addAction);
                }
            });
        }
    }

    public static class HolderView extends RecyclerView.ViewHolder {
        public CardView  cardView;
        public ImageView sourceView;
        public View  startView;

        public HolderView(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            sourceView = itemView.findViewById(R.id.image_source);
            startView = itemView.findViewById(R.id.start_view);
            int screen = DensityUtil.getScreenWidth(BaseApp.getInstance());
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
            // Each card is made 50 px narrower than the screen.
            params.width = screen - 50;
        }
    }

    public static class AddHolderView extends RecyclerView.ViewHolder{
        ImageView imageView;
        AddHolderView(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_content_view);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            int screen = DensityUtil.getScreenWidth(BaseApp.getInstance());
            // The add tile's height is set to 50 px less than the screen width, which matches the
            // photo card's width.
            params.height = screen - 50;
        }
    }
}
