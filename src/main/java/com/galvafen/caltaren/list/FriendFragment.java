/*
 * Runs the contacts tab: an indexed friend list, and a second list that shows either friend
 * applications or search results, chosen by the `mode` field. The three presenters are created in
 * `initViews`. They feed data back through `updateAdapter`, `setMode`, `refreshAll`,
 * `refreshSingle` and `removeSingle`, while user actions in the adapters, input box and dialogs
 * call into the presenters. `mode` is shared state: it decides what pull-to-refresh reloads,
 * whether load-more runs, and whether the invite layout shows. EventBus subscriptions and the
 * badge registration last from view creation until `onDestroyView`.
 */
package com.galvafen.caltaren.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.caltaren.wrappers.share.wxapi.WXShareManager;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.FriendWrapper;
import com.galvafen.caltaren.account.AccountWrapper;
import com.galvafen.caltaren.add.AddFriendAdapter;
import com.galvafen.caltaren.add.AddFriendUI;
import com.galvafen.caltaren.add.FriendApplyPresenter;
import com.galvafen.caltaren.add.FriendPresenter;
import com.galvafen.caltaren.add.FriendSearchPresenter;
import com.galvafen.caltaren.add.IFriendApplyContact;
import com.galvafen.caltaren.add.IFriendContact;
import com.galvafen.caltaren.add.IFriendSearchContact;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.badge.BadgeConfig;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.friend.FriendDelete;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.eventbus.EventUpdateFriend;
import com.galvafen.caltaren.eventbus.EventUpdateFriendApply;
import com.galvafen.caltaren.friend.R;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.remark.FriendRemarkActivity;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.MaxLengthFilter;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;
import com.galvafen.caltaren.widget.indexrecycler.IndexRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/****************************************
 * 功能说明:通讯录选项栏
 ***************************************/
public class FriendFragment extends BaseFragment
        implements IFriendContact.IFriendView, IFriendApplyContact.IFriendApplyView, IFriendSearchContact.IFriendSearchView {
    private static final String DEFAULT_CATEGORY = "#";

    /**
     * Matches the result of the remark screen in `onActivityResult`; other request codes are
     * ignored there.
     */
    private static final int REQUEST_REMARK = 1001;

    private DefaultTitleView titleView;              // 标题栏
    private RecyclerView rvFriend;                   // 好友列表
    private RecyclerView rvAddFriend;                // 添加好友列表
    private RefreshRecyclerViewLayout refreshView;   // 下拉刷新视图
    private XEditText inputView;                     // 输入框
    /**
     * Invite entry that `setMode` shows only in mode 1.
     */
    private ConstraintLayout wechatLayout;

    private FriendAdapter adapter;
    private AddFriendAdapter addFriendAdapter;

    private FriendPresenter friendPresenter;         // 通讯录presenter
    private FriendApplyPresenter applyPresenter;     // 好友申请Presenter
    private FriendSearchPresenter searchPresenter;   // 搜索好友presenter

    /*通讯录列表*/
    private List<FriendUI> datas = new ArrayList<>();

    /*当前显示列表,0-通讯录,1-新朋友,2-添加好友*/
    private int mode;

    /*Dialog 唯一id*/
    private String dialogUUID;

    /**
     * Handle returned by `BadgeManager.register`, kept so `onDestroyView` can unregister the same
     * badge.
     */
    private String badgeIdentity;

    /*最近一次搜索的条件*/
    private String searchQuery;

    public static FriendFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Arguments are attached only when non-null, so a fragment built from `newInstance()` has no
     * argument bundle.
     */
    public static FriendFragment newInstance(final Bundle args) {
        final FriendFragment fragment = new FriendFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in `onDestroyView` limits event delivery to the time
        // the view exists, since the subscribers touch views and presenters.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Releases the badge bound to the title's right view before that view is destroyed.
        BadgeManager.getInstance().unregister(badgeIdentity);
        super.onDestroyView();
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_friend;
    }

    @Override
    protected void initViews(View rootView) {
        // Presenters are built first because the listeners set up below and the three load calls
        // at the end use them.
        applyPresenter = new FriendApplyPresenter(this);
        searchPresenter = new FriendSearchPresenter(this);
        friendPresenter = new FriendPresenter(this);

        // Order matters: `registerBadge` needs `titleView` from `initTitleView`, and
        // `initRecyclerView` uses the `refreshView` found in `initRecycler`.
        initTitleView(rootView);
        initRecycler(rootView);
        initRecyclerView(rootView);//初始化列表视图
        initWechatInvite(rootView);
        initInputView(rootView);//初始化输入框视图
        registerBadge();//注册新朋友Dot
        // The friend list is loaded twice, first through `loadFriendFromDB` and then through
        // `loadFriend`.
        applyPresenter.loadApplyList();//加载申请列表
        friendPresenter.loadFriendFromDB();
        friendPresenter.loadFriend();
    }

    private void registerBadge() {
        BadgeConfig config = new BadgeConfig();
        config.gravityOffset = new int[]{7, 9};
        config.gravity = Gravity.END | Gravity.TOP;
        config.showNumWhenNotZero = false;
        config.dismissWhenZero = true;
        // The interceptor returns true only when the count is positive and
        // `FriendWrapper.friendApplyActivityCanVisible()` holds; otherwise it returns false.
        config.interceptor = (badgeCategory, badgeIdentity, badgeNumber) -> {
            if (badgeNumber > 0 && FriendWrapper.friendApplyActivityCanVisible()) {
                return true;
            }
            return false;
        };
        // 注册新朋友Dot
        badgeIdentity = BadgeManager.getInstance().register(StateKey.FRIEND_APPLY, titleView.getRightView(), config);
    }

    private void initTitleView(View rootView) {
        titleView = rootView.findViewById(R.id.title_view);
        titleView.setCenterTitle(RWrapper.getString(R.string.friend_friend));
        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(titleView)
                .init();
    }

    private void initRecycler(View rootView) {
        refreshView = rootView.findViewById(R.id.recycler_refresh_layout);
        // the friend list is the one IndexRecyclerView holds, with its side bar and sticky headers
        IndexRecyclerView<FriendUI, BaseViewHolder> friendIndexView = rootView.findViewById(R.id.irv_friend);
        rvFriend = friendIndexView.findViewById(R.id.rv);
        refreshView.setOnRefreshListener(this::refreshData);
        // The friend adapter exposes three item actions: content click, remark and delete.
        adapter = new FriendAdapter(activity);
        adapter.setOnContentClickAction(bean -> {
        });
        adapter.setOnRemarkClickAction(bean -> {
            Intent intent = new Intent(activity, FriendRemarkActivity.class);
            // The tapped friend is passed under this key, and the result is matched in
            // `onActivityResult` by `REQUEST_REMARK`.
            intent.putExtra("KEY_PARAM_FRIEND_INFO", bean);
            ActWrapper.startActivityForResult(activity, intent, REQUEST_REMARK);
        });
        adapter.setOnDeleteClickAction(bean -> {
            showDeleteDialog(bean);
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        // The layout manager goes on the inner `rv` view, while the adapter is set on the
        // `IndexRecyclerView` wrapper.
        rvFriend.setLayoutManager(manager);
        friendIndexView.setAdapter(adapter);
    }

    /**
     * 添加好友列表
     */
    private void initRecyclerView(View rootView) {
        refreshView.setOnRefreshListener(this::refreshData);
        rvAddFriend = rootView.findViewById(R.id.rv_add_friend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rvAddFriend.setLayoutManager(layoutManager);
        addFriendAdapter = new AddFriendAdapter();
        addFriendAdapter.openLoadAnimation();
        addFriendAdapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
        addFriendAdapter.setOnLoadMoreListener(() -> {
            // Load more is only acted on in add-friend mode, where results come from the search;
            // the query is the one last searched, not the current input.
            if (mode == 2) {
                searchPresenter.loadSearchList(searchQuery, false);//加载更多
            }
        }, rvAddFriend);
        // Action code 1 passes a received application and 2 opens the dialog to send one; any
        // other code does nothing.
        addFriendAdapter.setOnOperateClickAction((friendUI, integer) -> {
            if (integer == 1) {
                applyPresenter.applyPass(friendUI);//通过申请
            } else if (integer == 2) {
                showApplyDialog(friendUI);//发送申请
            }
        });
        // Ignoring an application goes through the apply presenter, which can later call
        // `removeSingle` or `refreshSingle` for the row.
        addFriendAdapter.setOnIgnoreClickAction(friendUI -> {
            applyPresenter.applyIgnore(friendUI);//忽略申请
        });
        rvAddFriend.setAdapter(addFriendAdapter);
    }


    /**
     * 输入框视图
     */
    private void initInputView(View rootView) {
        inputView = rootView.findViewById(R.id.xet_query);
        // Caps the search text at 16 characters, the same limit as the apply message in
        // `showApplyDialog`.
        inputView.setFilters(new InputFilter[]{new MaxLengthFilter(16)});
        inputView.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns to the default view by reloading applications and
                // showing the friend list; any text hides the friend list until it is cleared.
                if (TextUtils.isEmpty(s.toString())) {
                    applyPresenter.loadApplyList();//加载申请列表
                    rvFriend.setVisibility(View.VISIBLE);
                } else {
                    rvFriend.setVisibility(View.GONE);
                }
            }
        });
        inputView.setOnEditorActionListener((textView, actionID, keyEvent) -> {
            // Only the IME search action is handled; returning false leaves the event unconsumed
            // for the editor's default handling.
            if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.showSoftInput(getActivity(), inputView, false);
                if (check()) {
                    // The trimmed query is saved so that load-more pages reuse it even after the
                    // box is edited; `true` starts a new search rather than a next page.
                    searchQuery = inputView.getTextTrimmed();
                    searchPresenter.loadSearchList(searchQuery, true);//按照条件搜索
                }
            }
            return false;
        });
    }

    private void initWechatInvite(View rootView) {
        wechatLayout = rootView.findViewById(R.id.layout_wechat);
        wechatLayout.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                WXShareManager.getInstance().shareWeb(0,
                        AccountWrapper.getInstance().getShareAppUrl(),
                        RWrapper.getString(R.string.account_share_app_title),
                        RWrapper.getString(R.string.account_share_app_desc),
                        BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_logo), result -> {
                            // Only failure gives feedback; a successful share shows nothing.
                            if (!result) {
                                ToastWrapper.showToast(RWrapper.getString(R.string.account_share_app_error));
                            }
                        });
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // In mode 1 a pull refreshes the application list; in any other mode it reloads friends.
        // `setMode` enables pulling only in mode 1.
        if (mode == 1) {
            applyPresenter.loadApplyList();//加载申请列表
        } else {
            friendPresenter.loadFriend();//加载好友列表
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The DB is reloaded only when the remark screen reports success. Then `datas`, the list
        // `updateAdapter` last stored, is bound again.
        if (requestCode == REQUEST_REMARK && resultCode == Activity.RESULT_OK) {
            friendPresenter.loadFriendFromDB();
            adapter.setNewData(datas);
        }
    }

    private void showDeleteDialog(FriendUI friendUI) {
        DialogWrapper.Builder.with(activity)
                .type(0)
                .title(RWrapper.getString(R.string.friend_tip))
                .content(RWrapper.getString(R.string.friend_delete_tip))
                .sureListener(view -> {
                    if (ClickWrapper.canClick(view)) {
                        deleteFriend(friendUI);
                    }
                })
                .show();
    }

    /**
     * The server is asked first. Only a response that passes `checkStatus` removes the local row
     * and reloads friends, while errors only show the returned message.
     */
    private void deleteFriend(FriendUI friendUI) {
        FriendDelete.Request request = new FriendDelete.Request();
        request.id = friendUI.getId();
        Api.load(activity, Api.api(IFriendApi.class).delete(request.sign()), response -> {
            if (BaseResponse.checkStatus(response)) {
                deleteFriendFromDB(friendUI);
                friendPresenter.loadFriend();
            }
        }, (s, m) -> {
            ToastWrapper.showToast(m);
        });
    }

    private void deleteFriendFromDB(FriendUI friendUI) {
        // Deletes from the local friend table the entity given by this list item.
        DaoWrapper.getInstance().getSession().getFriendInfoDao().delete(friendUI);
    }

    /**
     * `ThreadMode.MAIN` delivers the event on the UI thread, so the presenter's view updates are
     * made on that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateFriend event) {
        friendPresenter.loadFriend();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateFriendApply event) {
        // An application update reloads the list only when it is showing (mode 1) and the event
        // carries a positive count; a count of 0 is dropped.
        if (mode == 1 && event.count > 0) {//处于新朋友列表
            applyPresenter.loadApplyList();//加载申请列表
        }
    }

    /**
     * 更新Adapter数据
     */
    @Override
    public void updateAdapter(List<FriendUI> list) {
        // Keeps the presenter's list by reference and stops any running pull-to-refresh indicator
        // before the adapter is given the new data.
        datas = list;
        refreshView.setRefreshing(false);
        adapter.setNewData(datas);
    }

    /**
     * Returns false and shows a toast when the trimmed input is empty, so an all-space query never
     * reaches the search presenter.
     */
    private boolean check() {
        boolean result = true;
        if (TextUtils.isEmpty(inputView.getTextTrimmed())) {
            ToastWrapper.showToast(R.string.friend_query_empty);
            result = false;
        }
        return result;
    }


    /**
     * 展示申请弹窗
     */
    private void showApplyDialog(AddFriendUI entity) {
        // The local `inputView` here is the dialog's message box and shadows the search field.
        View customView = View.inflate(getActivity(), R.layout.view_friend_dialog_apply, null);
        ImageView closeView = customView.findViewById(R.id.iv_close);
        XEditText inputView = customView.findViewById(R.id.xet_input);
        TextView sendView = customView.findViewById(R.id.tv_send);
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        inputView.setFilters(new InputFilter[]{new MaxLengthFilter(16)});
        // The message is prefilled from the user's nickname only when one is set; otherwise the
        // box starts empty.
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            inputView.setText(RWrapper.getString(R.string.friend_im_is, userInfo.getNickName()));
        }
        closeView.setOnClickListener((view) -> {
            if (ClickWrapper.canClick(view)) {
                DialogWrapper.getInstance().dismiss(dialogUUID);
            }
        });
        // The dialog is dismissed before the apply call, and the trimmed message is sent even if
        // it is empty.
        sendView.setOnClickListener((view) -> {
            if (ClickWrapper.canClick(view)) {
                DialogWrapper.getInstance().dismiss(dialogUUID);
                String input = inputView.getTextTrimmed();//获取输入框字符串
                searchPresenter.apply(entity, input);//发送申请
            }
        });
        // `dialogUUID` is assigned from `show()` before either button can be tapped, so the click
        // handlers read the current dialog's id. Opening another dialog overwrites it.
        dialogUUID = DialogWrapper.Builder.with(getActivity())
                .customView(customView)
                .type(3)
                .onDismissAction(result -> ViewUtils.showSoftInput(getActivity(), inputView, false))
                .show();
    }


    @Override
    public void setMode(int mode) {
        // Null checks let the presenter set the mode before the views are built; the stored `mode`
        // still takes effect for later refresh, load-more and event checks.
        this.mode = mode;
        if (addFriendAdapter != null) {
            // Load-more is enabled only in mode 2, matching the guard in the load-more listener.
            addFriendAdapter.setEnableLoadMore(mode == 2);
        }
        if (refreshView != null) {
            refreshView.setEnabled(mode == 1);
        }
        if (wechatLayout != null) {
            wechatLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 刷新全部数据
     */
    @Override
    public void refreshAll(List<AddFriendUI> datas, boolean isRefresh) {
        // Only a refresh (first page) stops the pull indicator; next pages leave it alone.
        if (isRefresh) {
            refreshView.setRefreshing(false);
        }
        if (addFriendAdapter != null) {
            ViewUtils.updateAdapter(isRefresh, datas, addFriendAdapter, true, false);
        }
    }

    /**
     * 刷新单一数据
     */
    @Override
    public void refreshSingle(AddFriendUI data) {
        if (addFriendAdapter != null) {
            // `findPosition` returns -1 when the item is not in the adapter, and then nothing is
            // redrawn.
            int position = addFriendAdapter.findPosition(data);
            if (position != -1) {
                addFriendAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 移除单一数据
     */
    @Override
    public void removeSingle(AddFriendUI data) {
        if (addFriendAdapter != null) {
            int position = addFriendAdapter.findPosition(data);
            if (position != -1) {
                // The item is removed from the adapter's own backing list, so the data and the
                // notifications stay in step.
                List<AddFriendUI> datas = addFriendAdapter.getData();
                datas.remove(position);
                addFriendAdapter.notifyItemRemoved(position);
                // Later rows shift up and need rebinding. For example, with 5 rows and position 1
                // removed, the size becomes 4 and rows 1 to 3 (count 3) are marked changed.
                addFriendAdapter.notifyItemRangeChanged(position, datas.size() - position);
            }
        }
    }

}
