package com.galvafen.caltaren.views;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * BottomNavigationView with the extra calls the home screen makes: selection by index, access to
 * each item view, no shifting and no label scaling, and size and top margin of one item's icon.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) getMenuView().getChildAt(position);
    }

    /**
     * Index of the selected item in the menu, -1 when none is.
     */
    public int getCurrentItem() {
        Menu menu = getMenu();
        int selectedId = getSelectedItemId();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == selectedId) return i;
        }
        return -1;
    }

    /**
     * Selects the item at index as a tap would, so the item selected listener is called.
     */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /**
     * false: the selected label is drawn at the same size as the others, so nothing moves.
     */
    public void enableAnimation(boolean enable) {
        if (!enable) {
            setItemTextAppearanceActive(R.style.views_BottomNavigationText);
            setItemTextAppearanceInactive(R.style.views_BottomNavigationText);
        }
    }

    /**
     * false: items do not move sideways when one is selected.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * false: every item shows its label, selected or not, and all items have the same width.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    public void setIconSizeAt(int index, int width, int height) {
        View icon = getBottomNavigationItemView(index).findViewById(android.support.design.R.id.icon);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = width;
        params.height = height;
        icon.setLayoutParams(params);
    }

    /**
     * The item view puts its icon back at its own default margin whenever it is checked, so that
     * default (a private field of the design library) is changed too.
     */
    public void setIconMarginTop(int index, int marginTop) {
        BottomNavigationItemView itemView = getBottomNavigationItemView(index);
        try {
            Field field = BottomNavigationItemView.class.getDeclaredField("defaultMargin");
            field.setAccessible(true);
            field.setInt(itemView, marginTop);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        View icon = itemView.findViewById(android.support.design.R.id.icon);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        params.topMargin = marginTop;
        icon.setLayoutParams(params);
    }
}
