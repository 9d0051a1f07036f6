/*
 * Shows the user's pending friend applications and, after a search, a paged list of search
 * results, switching between them through a mode value. FriendApplyPresenter loads the application
 * list and accepts or ignores entries, while FriendSearchPresenter runs searches and sends friend
 * requests; both report back through refreshAll, refreshSingle, removeSingle and setMode. Clearing
 * the query reloads the application list, as does an EventBus update while mode is 1. A share
 * entry sends an invite link through WXShareManager.
 */
package com.galvafen.caltaren.add;

import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaren.wrappers.share.wxapi.WXShareManager;
import com.galvafen.caltaren.account.AccountWrapper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.eventbus.EventUpdateFriendApply;
import com.galvafen.caltaren.friend.R;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.uivisible.ActivityVisibleManager;
import com.galvafen.caltaren.views.DefaultLoadMoreView;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.RefreshRecyclerViewLayout;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.MaxLengthFilter;
import com.galvafen.caltaren.views.utils.ViewConstants;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendActivity extends BaseActivity implements IFriendApplyContact.IFriendApplyView,
		IFriendSearchContact.IFriendSearchView {

	private XEditText inputView;
	private RefreshRecyclerViewLayout refreshLayout;
	private RecyclerView rv;
	private AddFriendAdapter adapter;
	private ConstraintLayout wechatLayout;

	private FriendApplyPresenter applyPresenter;
	private FriendSearchPresenter searchPresenter;
	/**
	 * 1: apply list, 2: search results
	 */
	private int mode;
	/**
	 * 最近一次搜索的条件
	 */
	private String searchQuery;

	/**
	 * Dialog的ID
	 */
	private String dialogUUID;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		// Both presenters are created before the views are set up because the listeners added
		// below call them.
		applyPresenter = new FriendApplyPresenter(this);
		searchPresenter = new FriendSearchPresenter(this);
		initInputView();
		initWechatInvite();
		initRecyclerView();
		// The first load starts only after initRecyclerView, so refreshAll already has an adapter
		// to fill when results come back.
		applyPresenter.loadApplyList();

		// Paired with unregister in onDestroy; while registered, onMessageEvent receives
		// EventUpdateFriendApply on the main thread.
		EventBus.getDefault().register(this);
		ActivityVisibleManager.getInstance().create(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		ActivityVisibleManager.getInstance().onDestory(this);
	}

	private void initInputView() {
		inputView = findViewById(R.id.xet_query);
		// Caps the query at 16 characters, the same limit as the request message in
		// showApplyDialog.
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
				// Erasing the whole query returns the screen to the application list.
				if (TextUtils.isEmpty(s.toString())) {
					applyPresenter.loadApplyList();
				}
			}
		});
		inputView.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Hides the keyboard before the empty-query check, so it closes even when check
				// only shows a toast.
				ViewUtils.showSoftInput(AddFriendActivity.this, inputView, false);
				if (check()) {
					// Passes true, while the load-more listener passes false for the query kept
					// here.
					searchQuery = inputView.getTextTrimmed();
					searchPresenter.loadSearchList(searchQuery, true);
				}
			}
			// Returning false leaves the editor's default action handling in place.
			return false;
		});
	}

	private void initWechatInvite() {
		wechatLayout = findViewById(R.id.layout_wechat);
		wechatLayout.setOnClickListener(view -> {
			if (ClickWrapper.canClick(view)) {
				WXShareManager.getInstance().shareWeb(0,
						AccountWrapper.getInstance().getShareAppUrl(),
						RWrapper.getString(R.string.account_share_app_title),
						RWrapper.getString(R.string.account_share_app_desc),
						BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_logo), result -> {
							// The callback only reacts to failure, with a toast; success shows
							// nothing.
							if (!result) {
								ToastWrapper.showToast(RWrapper.getString(R.string.account_share_app_error));
							}
						});
			}
		});
	}

	private void initRecyclerView() {
		refreshLayout = findViewById(R.id.recycler_refresh_layout);
		refreshLayout.setOnRefreshListener(() -> {
			// Pull-to-refresh only reloads applications; setMode also disables the layout outside
			// mode 1.
			if (mode == 1) {
				applyPresenter.loadApplyList();
			}
		});
		rv = findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AddFriendAdapter();
		adapter.openLoadAnimation();
		adapter.setEmptyView(new EmptyView(this));
		adapter.setNotDoAnimationCount(ViewConstants.PRE_DONT_ANIM_NUM);
		adapter.setEnableLoadMore(true);
		adapter.setLoadMoreView(new DefaultLoadMoreView());
		adapter.setOnLoadMoreListener(() -> {
			// Only search results page; setMode also turns load-more off outside mode 2.
			if (mode == 2) {
				searchPresenter.loadSearchList(searchQuery, false);
			}
		}, rv);
		adapter.setOnOperateClickAction((entity, type) -> {
			// Type 1 accepts the entry directly, and type 2 opens a dialog where the user writes a
			// message before the request is sent.
			if (type == 1) {
				applyPresenter.applyPass(entity);
			} else if (type == 2) {
				showApplyDialog(entity);
			}
		});
		adapter.setOnIgnoreClickAction(entity -> {
			applyPresenter.applyIgnore(entity);
		});
		rv.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Any touch release on the activity's own surface hides the keyboard.
				ViewUtils.showSoftInput(this, inputView, false);
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void initTitleView(@NonNull ITitleView titleView) {
		titleView.setCenterTitle(RWrapper.getString(R.string.friend_add));
		titleView.setOnLeftClickListener(v -> {
			if (ClickWrapper.canClick(v)) {
				ViewUtils.showSoftInput(this, inputView, false);
				onBackPressed();
			}
		});
	}

	private boolean check() {
		boolean result = true;
		// Rejects a query that is empty after trimming, with a toast; whitespace-only input counts
		// as empty.
		if (TextUtils.isEmpty(inputView.getTextTrimmed())) {
			ToastWrapper.showToast(R.string.friend_query_empty);
			result = false;
		}
		return result;
	}

	private void showApplyDialog(AddFriendUI entity) {
		View customView = View.inflate(this, R.layout.view_friend_dialog_apply, null);
		ImageView closeView = customView.findViewById(R.id.iv_close);
		// This local field shadows the activity's inputView and holds only the request message.
		XEditText inputView = customView.findViewById(R.id.xet_input);
		TextView sendView = customView.findViewById(R.id.tv_send);
		UserInfo userInfo = UserInfoManager.getInstance().userInfo();
		inputView.setFilters(new InputFilter[]{new MaxLengthFilter(16)});
		// Prefills the message from the user's nickname; with no nickname the field starts blank.
		if (!TextUtils.isEmpty(userInfo.getNickName())) {
			inputView.setText(RWrapper.getString(R.string.friend_im_is, userInfo.getNickName()));
		}
		closeView.setOnClickListener(view -> {
			if (ClickWrapper.canClick(view)) {
				DialogWrapper.getInstance().dismiss(dialogUUID);
			}
		});
		sendView.setOnClickListener(view -> {
			if (ClickWrapper.canClick(view)) {
				// The dialog is dismissed before the request is sent; the trimmed message goes
				// through even if it is empty.
				DialogWrapper.getInstance().dismiss(dialogUUID);
				String input = inputView.getTextTrimmed();
				searchPresenter.apply(entity, input);
			}
		});
		// The id is kept in a field so the close and send buttons dismiss this dialog; opening
		// another dialog replaces it.
		dialogUUID = DialogWrapper.Builder.with(this)
				.customView(customView)
				.type(3)
				.onDismissAction(result -> ViewUtils.showSoftInput(AddFriendActivity.this, inputView, false))
				.show();
	}

	@Override
	public void refreshAll(List<AddFriendUI> datas, boolean isRefresh) {
		// Only a refresh stops the pull-to-refresh spinner; a next-page result leaves it alone.
		if (isRefresh) {
			refreshLayout.setRefreshing(false);
		}
		if (adapter != null) {
			ViewUtils.updateAdapter(isRefresh, datas, adapter, true, false);
		}
		// An empty application list focuses the search box and opens the keyboard to prompt a
		// search.
		if (mode == 1 && datas.isEmpty()) {
			inputView.requestFocus();
			ViewUtils.showSoftInputImplicitly(this, inputView, true);
		}
	}

	@Override
	public void refreshSingle(AddFriendUI data) {
		if (adapter != null) {
			// Rebinds only the row whose id matches; nothing happens if the item is no longer
			// listed.
			int position = findPosition(data);
			if (position != -1) {
				adapter.notifyItemChanged(position);
			}
		}
	}

	@Override
	public void removeSingle(AddFriendUI data) {
		if (adapter != null) {
			int position = findPosition(data);
			if (position != -1) {
				List<AddFriendUI> datas = getDatas();
				// getDatas returns the adapter's own list, so the row is removed here before
				// notifying. Example: with 5 rows, removing index 2 leaves 4, and
				// notifyItemRangeChanged(2, 2) rebinds rows 2 and 3 so they pick up their new
				// positions.
				datas.remove(position);
				adapter.notifyItemRemoved(position);
				adapter.notifyItemRangeChanged(position, datas.size() - position);
			}
		}
	}

	public int findPosition(AddFriendUI data) {
		List<AddFriendUI> datas = getDatas();
		// Returns the first index whose id equals the item's, using Objects.equals, so two null
		// ids also match; returns -1 when none match.
		int position = -1;
		for (int i = 0; i < datas.size(); i++) {
			AddFriendUI temp = datas.get(i);
			if (Objects.equals(data.getId(), temp.getId())) {
				position = i;
				break;
			}
		}
		return position;
	}

	public List<AddFriendUI> getDatas() {
		// Without an adapter this returns a new empty list, so searches find nothing and removals
		// have no effect.
		List<AddFriendUI> datas = adapter != null ? adapter.getData() : new ArrayList<>();
		return datas;
	}

	@NonNull
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void setMode(int mode) {
		// Mode 1 enables pull-to-refresh and shows the share entry; mode 2 enables load-more
		// instead. The null checks allow a call before the views exist.
		this.mode = mode;
		if (adapter != null) {
			adapter.setEnableLoadMore(mode == 2);
		}
		if (refreshLayout != null) {
			refreshLayout.setEnabled(mode == 1);
		}
		if (wechatLayout != null) {
			wechatLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Reports stop and start to ActivityVisibleManager, matching the create and destroy calls
		// in onCreate and onDestroy.
		ActivityVisibleManager.getInstance().onStop(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityVisibleManager.getInstance().onStart(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventUpdateFriendApply event) {
		// Reloads only while applications are showing and the event has a positive count, so
		// search results are never replaced by the event.
		if (mode == 1 && event.count > 0) {
			applyPresenter.loadApplyList();
		}
	}
}
