/*
 * Lazily built, process-wide catalogue of eighteen filter entries, each with a position index, a
 * localized title and a preview drawable. One instance comes from a holder class, and getBeans or
 * get fill the shared list on first use while it is still empty. Callers get the live list and
 * live entries, so selection flags and strength values set on an entry are seen by every caller.
 */
package com.galvafen.caltaren.ugc.beauty;

import android.support.annotation.IdRes;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.ugc.R;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterManager {

    public static class BeautyFilterBean {
        public int index;
        public String filterName;
        /**
         * Every entry starts at 0.5, since no constructor sets this field.
         */
        public float progrss = 0.5f; //强度
        @IdRes
        public int drawableId;
        public boolean isSelected;

        public BeautyFilterBean() {
        }

        /**
         * The index should match the entry's list position, because get looks entries up by
         * position, not by this field.
         */
        public BeautyFilterBean(int index, String filterName, int drawableId) {
            this.index = index;
            this.filterName = filterName;
            this.drawableId = drawableId;
        }
    }


    /**
     * Stays empty until the first getBeans or get call; emptiness is the only sign that init has
     * run.
     */
    private List<BeautyFilterBean> beans = new ArrayList<>();

    /**
     * Private, so the instance held by Sub is the only one.
     */
    private BeautyFilterManager() {}

    public static BeautyFilterManager getInstance(){
        return Sub.INSTANCE;
    }

    /**
     * The JVM initializes Sub, and so creates INSTANCE, only once, on the first getInstance call,
     * giving lazy creation without explicit locking.
     */
    private static final class Sub{
        private static final BeautyFilterManager INSTANCE = new BeautyFilterManager();
    }

    //注：滤镜默认 0.5
    private void init() {
        // Entry 0 passes drawable id 0 rather than a resource, unlike every other entry.
        beans.add(new BeautyFilterBean(0, RWrapper.getString(R.string.title_filter_no), 0));
        beans.add(new BeautyFilterBean(1, RWrapper.getString(R.string.title_filter_biaozhun), R.drawable.filter_biaozhun));
        beans.add(new BeautyFilterBean(2, RWrapper.getString(R.string.title_filter_yinghong), R.drawable.filter_yinghong));
        beans.add(new BeautyFilterBean(3, RWrapper.getString(R.string.title_filter_yunshang), R.drawable.filter_yunshang));
        beans.add(new BeautyFilterBean(4, RWrapper.getString(R.string.title_filter_chunzhen), R.drawable.filter_chunzhen));
        beans.add(new BeautyFilterBean(5, RWrapper.getString(R.string.title_filter_bailan), R.drawable.filter_bailan));
        beans.add(new BeautyFilterBean(6, RWrapper.getString(R.string.title_filter_yuanqi), R.drawable.filter_yuanqi));
        beans.add(new BeautyFilterBean(7, RWrapper.getString(R.string.title_filter_chaotuo), R.drawable.filter_chaotuo));
        beans.add(new BeautyFilterBean(8, RWrapper.getString(R.string.title_filter_xiangfen), R.drawable.filter_xiangfen));
        beans.add(new BeautyFilterBean(9, RWrapper.getString(R.string.title_filter_white), R.drawable.filter_white));
        beans.add(new BeautyFilterBean(10, RWrapper.getString(R.string.title_filter_langman), R.drawable.filter_langman));
        beans.add(new BeautyFilterBean(11, RWrapper.getString(R.string.title_filter_qingxin), R.drawable.filter_qingxin));
        beans.add(new BeautyFilterBean(12, RWrapper.getString(R.string.title_filter_weimei), R.drawable.filter_weimei));
        beans.add(new BeautyFilterBean(13, RWrapper.getString(R.string.title_filter_fennen), R.drawable.filter_fennen));
        beans.add(new BeautyFilterBean(14, RWrapper.getString(R.string.title_filter_huaijiu), R.drawable.filter_huaijiu));
        beans.add(new BeautyFilterBean(15, RWrapper.getString(R.string.title_filter_landiao), R.drawable.filter_landiao));
        beans.add(new BeautyFilterBean(16, RWrapper.getString(R.string.title_filter_qingliang), R.drawable.filter_qingliang));
        beans.add(new BeautyFilterBean(17, RWrapper.getString(R.string.title_filter_rixi), R.drawable.filter_rixi));
    }

    public List<BeautyFilterBean> getBeans(){
        if (beans.isEmpty()){
            init();
        }
        return beans;
    }

    public BeautyFilterBean get(int index){
        //第一次访问时初始化
        if (beans.isEmpty()){
            init();
        }
        // Out-of-range indexes return null instead of throwing: with 18 entries, get(17) gives the
        // last entry while get(18) or get(-1) gives null.
        return index >= 0 && index <= beans.size() - 1 ? beans.get(index) : null;
    }
}
