/*
 * Composite list widget that inflates a pull-to-refresh RecyclerView, two ZSideBar letter indexes
 * and a tip TextView, and wires them together. XML attributes are read in init before initView
 * runs, because initView applies the tip styling and the side bar mode from those fields. Callers
 * then call setAdapter, which configures the adapter, adds sticky headers when enabled and binds
 * the side bars, and they feed pages through updateAdapter. Touching a letter on mSideBar scans
 * the adapter for the first item whose index starts with that letter and scrolls to it. A
 * pull-to-refresh gesture is forwarded to the action set by setOnRefreshAction.
 */
package com.galvafen.caltaren.widget.indexrecycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.widget.R;
import com.galvafen.caltaren.widget.indexrecycler.dependon.StickyRecyclerHeadersDecoration;

import java.util.List;

public class IndexRecyclerView<T extends Indexable, VH extends BaseViewHolder> extends FrameLayout {

    /**
     * Mode values match the sidebarMode attribute: MODE_NONE hides both bars, MODE_SIDEBAR shows
     * mSideBar, and MODE_ZSIDEBAR shows mZSideBar.
     */
    private static final int MODE_NONE = 0;

    private static final int MODE_SIDEBAR = 1;

    private static final int MODE_ZSIDEBAR = 2;

    private RecyclerView mRecyclerView;

    /**
     * Only this bar receives the tip view and the letter-touch listener that scrolls the list.
     */
    private ZSideBar mSideBar;

    private ZSideBar mZSideBar;

    private TextView mTip;

    /**
     * Null until setAdapter is called; until then canLoadMore and updateAdapter do nothing and
     * letter lookups return -1.
     */
    private IndexBaseAdapter<T, VH> mAdapter;

    private OnNextAction<Boolean> onRefreshAction;

    private RefreshRecyclerViewLayout mRefreshLayout;

    private ISideBarResourceProvider mSideBarResourceProvider;

    /**
     * Resource ids are -1 when the attribute is absent, and 0 when the view is built without
     * attributes.
     */
    private int normalBackgroundResource;

    private int touchBackgroundResource;

    private int normalBackgroundColor;

    private int touchBackgroundColor;

    private int normalTextColor;

    private int touchTextColor;

    /**
     * Defaults to true from XML, but stays false when the view is built without attributes,
     * because init then reads nothing.
     */
    private boolean showHeader;

    private int tipBackgroundColor;

    private int tipTextColor;

    private float tipTextSize; // sp

    /**
     * This default only holds when no attributes are given; from XML, a missing attribute yields
     * MODE_NONE.
     */
    private int mode = MODE_SIDEBAR;

    public IndexRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public IndexRecyclerView(Context context) {
        this(context, null);
    }

    public IndexRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexRecyclerView, defStyleAttr, defStyleAttr);
            if (typedArray != null) {
                mode = typedArray.getInt(R.styleable.IndexRecyclerView_sidebarMode, MODE_NONE);
                showHeader = typedArray.getBoolean(R.styleable.IndexRecyclerView_showHeader, true);
                tipBackgroundColor = typedArray.getColor(R.styleable.IndexRecyclerView_tipBackgroundColor, 0xffffffff);
                tipTextColor = typedArray.getColor(R.styleable.IndexRecyclerView_tipTextColor, 0xffffffff);
                // getDimension yields pixels, so the 30 default is also in pixels. px2sp converts
                // it to sp for setTextSize, so 30 px at scaledDensity 3 becomes 10 sp.
                tipTextSize = typedArray.getDimension(R.styleable.IndexRecyclerView_tipTextSize, 30);
                tipTextSize = px2sp(context, tipTextSize);
                normalTextColor = typedArray.getColor(R.styleable.IndexRecyclerView_normalTextColor, 0xffffffff);
                touchTextColor = typedArray.getColor(R.styleable.IndexRecyclerView_touchTextColor, 0xffffffff);
                normalBackgroundColor = typedArray.getColor(R.styleable.IndexRecyclerView_normalBackgroundColor, 0xffffffff);
                touchBackgroundColor = typedArray.getColor(R.styleable.IndexRecyclerView_touchBackgroundColor, 0xffffffff);
                normalBackgroundResource = typedArray.getResourceId(R.styleable.IndexRecyclerView_normalBackgroundResource, -1);
                touchBackgroundResource = typedArray.getResourceId(R.styleable.IndexRecyclerView_touchBackgroundResource, -1);
                typedArray.recycle();
            }
        }
        // The provider reads the fields on each call instead of copying them, so the side bars see
        // whatever the fields hold when they ask.
        mSideBarResourceProvider = new ISideBarResourceProvider() {
            @Override
            public int normalTextColor() {
                return IndexRecyclerView.this.normalTextColor;
            }

            @Override
            public int touchTextColor() {
                return IndexRecyclerView.this.touchTextColor;
            }

            @Override
            public int normalBackgroundColor() {
                return IndexRecyclerView.this.normalBackgroundColor;
            }

            @Override
            public int touchBackgroundColor() {
                return IndexRecyclerView.this.touchBackgroundColor;
            }

            @Override
            public int normalBackgroundResource() {
                return IndexRecyclerView.this.normalBackgroundResource;
            }

            @Override
            public int touchBackgroundResource() {
                return IndexRecyclerView.this.touchBackgroundResource;
            }
        };
        // Runs after the attributes are read because initView applies the tip styling and the mode
        // from those fields.
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_indexrecyclerview, this);
        mSideBar = (ZSideBar) findViewById(R.id.sidebar);
        mZSideBar = (ZSideBar) findViewById(R.id.zsidebar);
        mTip = (TextView) findViewById(R.id.tip);
        mRefreshLayout = (RefreshRecyclerViewLayout) findViewById(R.id.recycler_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRefreshLayout.setOnRefreshListener(() -> {
            if (onRefreshAction != null) {
                onRefreshAction.onNext(true);
            }
        });

        // As an int, 0xffffffff equals -1, so the opaque-white default fails these checks and the
        // layout's own tip styling stays. Without attributes these fields are 0, so the setters
        // run with 0.
        if (tipBackgroundColor != -1) {
            mTip.setBackgroundColor(tipBackgroundColor);
        }

        if (tipTextSize != -1) {
            mTip.setTextSize(tipTextSize);
        }

        if (tipTextColor != -1) {
            mTip.setTextColor(tipTextColor);
        }

        mSideBar.setSideBarResourceProvider(mSideBarResourceProvider);
        mZSideBar.setSideBarResourceProvider(mSideBarResourceProvider);

        // 设置右侧SideBar触摸监听
        mSideBar.setOnTouchingLetterChangedListener(s -> {
            // Only the first character of the touched letter is used. A result of -1 means no item
            // starts with that letter, and the list stays where it is.
            int position = getPositionForSection(s.charAt(0));
            if (position != -1) {
                mRecyclerView.getLayoutManager().scrollToPosition(position);
            }
        });

        // Applies the mode from the attributes, or MODE_SIDEBAR when there were none.
        setSideBarMode(mode);
    }

    //设置回调，下拉刷新触发
    public void setOnRefreshAction(OnNextAction<Boolean> onRefreshAction) {
        this.onRefreshAction = onRefreshAction;
    }


    /**
     * Any other value is stored but leaves both bars as they were.
     */
    public void setSideBarMode(int mode) {
        this.mode = mode;
        if (mode == MODE_NONE) {
            mSideBar.setVisibility(GONE);
            mZSideBar.setVisibility(GONE);
        } else if (mode == MODE_SIDEBAR) {
            mSideBar.setVisibility(VISIBLE);
            mZSideBar.setVisibility(GONE);
        } else if (mode == MODE_ZSIDEBAR) {
            mSideBar.setVisibility(GONE);
            mZSideBar.setVisibility(VISIBLE);
        }
    }

    public void setRefreshing(boolean isShow) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(isShow);
        }
    }

    public void canRefresh(boolean refresh) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(refresh);
        }
    }

    /**
     * setAdapter turns load-more off, so this only takes effect when called after setAdapter.
     */
    public void canLoadMore(boolean loadMore) {
        if (mAdapter != null) {
            mAdapter.setEnableLoadMore(loadMore);
        }
    }

    /**
     * Applies one page of results. A refresh replaces the data and stops the spinner; a load-more
     * page is appended, and loading is closed when the page is shorter than pageSize. With
     * pageSize 20, a page of 20 items calls loadMoreComplete so another page may load, 7 items
     * call loadMoreEnd, and 0 items on load-more end loading without appending.
     */
    public void updateAdapter(List<T> infoList,
                              boolean isRefresh,
                              int pageSize,
                              boolean showTipWhenNoMoreData,
                              boolean showFooterWhenNoMoreData,
                              boolean showFooterWhenHasMoreData) {
        if(mAdapter != null){
            if (infoList == null || infoList.isEmpty()) {
                // An empty refresh still replaces the data with the list as given, so earlier rows
                // are dropped.
                if (isRefresh) { // 说明刷新获取到空数据
                    setRefreshing(false);
                    mAdapter.setNewData(infoList);
                } else {
                    // When the caller asks for it, the footer is made visible before loadMoreEnd;
                    // the non-empty branches below repeat the same footer step.
                    if (showFooterWhenNoMoreData) {
                        LinearLayout layout = mAdapter.getFooterLayout();
                        if (layout != null) {
                            layout.setVisibility(VISIBLE);
                        }
                    }
                    mAdapter.loadMoreEnd(showTipWhenNoMoreData);
                }
                return;
            }
            if (isRefresh) {
                setRefreshing(false);
                mAdapter.setNewData(infoList);
            } else {
                mAdapter.addData(infoList);
                // A page shorter than pageSize is treated as the last page.
                if (infoList.size() < pageSize) {
                    if (showFooterWhenNoMoreData) {
                        LinearLayout layout = mAdapter.getFooterLayout();
                        if (layout != null) {
                            layout.setVisibility(VISIBLE);
                        }
                    }
                    mAdapter.loadMoreEnd(showTipWhenNoMoreData);
                } else {
                    if (showFooterWhenHasMoreData) {
                        LinearLayout layout = mAdapter.getFooterLayout();
                        if (layout != null) {
                            layout.setVisibility(VISIBLE);
                        }
                    }
                    mAdapter.loadMoreComplete();
                }
            }
        }
    }

    public void setAdapter(IndexBaseAdapter<T, VH> adapter) {
        setAdapter(adapter, null);
    }

    /**
     * The adapter is configured before being attached. Load-more starts disabled, so callers
     * enable it afterwards through canLoadMore.
     */
    public void setAdapter(IndexBaseAdapter<T, VH> adapter, ICustomConfig customConfig) {
        adapter.openLoadAnimation();
        //无数据
        adapter.setEmptyView(new EmptyView(getContext()));
        //前几个item不做加载动画
        adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        //滑动到底部的不可见item个数 做预加载
        adapter.setPreLoadNumber(ViewConstants.PRE_LOAD_NUM);
        //默认关闭上拉加载更多
        adapter.setEnableLoadMore(false);
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (showHeader) {
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
            mRecyclerView.addItemDecoration(headersDecor);

            // Cached headers are invalidated only on whole-data changes through onChanged; range
            // notifications leave them as they are.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        }

        // Runs after the adapter and the decoration are set, so the hook can override them.
        if(customConfig != null){
            customConfig.onConfig(mRefreshLayout, mRecyclerView);
        }

        // Only mSideBar gets the tip view; both bars are bound to the same RecyclerView.
        mSideBar.setTextView(mTip);
        mSideBar.setupWithRecycler(mRecyclerView);
        mZSideBar.setupWithRecycler(mRecyclerView);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    private int getPositionForSection(char section) {
        if(mAdapter == null){
            return -1;
        }
        // Linear scan from the top; the first matching item wins, so items sharing a letter
        // resolve to the earliest position.
        for (int i = 0; i < mAdapter.getContentItemCount(); i++) {
            T item = mAdapter.getContentItem(i);
            if (item != null) {
                String sortStr = item.getIndex();
                // getIndex must return a non-empty string. Its first character is upper-cased
                // before the exact comparison, so the index "apple" matches section 'A', while a
                // lower-case section such as 'a' never matches it.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Divides by scaledDensity, adds 0.5 and truncates to round half up; 45 px at density 1.5
     * gives 30.5, which is stored as 30.
     */
    private static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

}
