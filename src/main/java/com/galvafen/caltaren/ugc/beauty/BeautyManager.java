/*
 * Builds a per-instance list of three beauty styles, each a localized title paired with a style
 * code of 0, 1 or 2. Unlike the filter catalogue, every new BeautyManager fills its own list in
 * the constructor, so defaultBeauty can read the first entry at once.
 */
package com.galvafen.caltaren.ugc.beauty;

import android.support.annotation.NonNull;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.ugc.R;

import java.util.ArrayList;
import java.util.List;

public class BeautyManager {
    private List<BeautyBean> beans = new ArrayList<>();

    public final static int BEAUTYPARAM_BEAUTY_STYLE_SMOOTH = 0; //光滑
    public final static int BEAUTYPARAM_BEAUTY_STYLE_NATURAL = 1; //自然
    public final static int BEAUTYPARAM_BEAUTY_STYLE_HAZY = 2;  //朦胧

    public static class BeautyBean{
        public String beautyTitle;
        public int beautyType;

        public BeautyBean() {
        }

        public BeautyBean(String beautyTitle, int beautyType) {
            this.beautyTitle = beautyTitle;
            this.beautyType = beautyType;
        }
    }

    public BeautyManager() {
        init();
    }

    private void init(){
        beans.add(new BeautyBean(RWrapper.getString(R.string.title_beauty_guanghua), BEAUTYPARAM_BEAUTY_STYLE_SMOOTH));
        beans.add(new BeautyBean(RWrapper.getString(R.string.title_beauty_ziran), BEAUTYPARAM_BEAUTY_STYLE_NATURAL));
        beans.add(new BeautyBean(RWrapper.getString(R.string.title_beauty_pp), BEAUTYPARAM_BEAUTY_STYLE_HAZY));
    }

    @NonNull
    public BeautyBean defaultBeauty(){
        // Always the smooth style (code 0), since init adds it first; @NonNull holds because the
        // constructor always fills the list.
        return beans.get(0);
    }

}
