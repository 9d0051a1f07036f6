/*
 * Supplies a RecyclerView with one row per Item, each row built from the item_dialog layout and
 * showing the item's getText() in its TextView. A click on a row passes the bound item and the
 * clicked view to viewClickAction through ActionUtils.next. The list can come from the constructor
 * or from setList.
 */
package com.galvafen.caltaren.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.views.R;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Item> list = new ArrayList<>();
    private OnViewNextAction<Item> viewClickAction;

    public BottomDialogAdapter(Context context) {
        this.context = context;
    }

    public BottomDialogAdapter(Context context, List<Item> list) {
        this.context = context;
        // The given list is stored by reference, so later changes to it affect what the adapter
        // reports.
        this.list = list;
    }

    public void setViewClickAction(OnViewNextAction<Item> viewClickAction) {
        this.viewClickAction = viewClickAction;
    }

    public void setList(List<Item> list) {
        // A null list is ignored and the current one is kept; a new list shows only after the
        // adapter is notified of the change.
        if (list != null) this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Item item = list.get(position);
        vh.tv.setText(item.getText());
        // The lambda captures the item bound at this position, but it reads viewClickAction when
        // the click happens, so an action set after binding still receives clicks.
        vh.itemView.setOnClickListener(v -> ActionUtils.next(viewClickAction, item, v));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's TextView, looked up once when the holder is created so binding does not
     * search the view tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }

        TextView tv;
    }

    public interface Item {
        String  getText();
    }
}
