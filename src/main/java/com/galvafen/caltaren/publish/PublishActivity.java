/*
 * Runs the compose screen for a new post: a text box with an emoji panel, a drag-sortable grid of
 * picked media and a city label from the last known location. The media list comes in through the
 * intent and is the master copy. updateData copies it into the adapter and appends the ADD cell
 * when more can be added. Next either opens group selection first, which comes back through
 * onActivityResult, or publishes at once. Publishing or giving up reports true or false to
 * publishAction and then finishes. Two flags, one set by a layout listener and one by clicks,
 * track the keyboard and the emoji panel so that back presses close them first.
 */
package com.galvafen.caltaren.publish;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caltaren.wrappers.location.LocationWrapper;
import com.tencent.map.geolocation.TencentLocation;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.publish.offline.AddWorkOperate;
import com.galvafen.caltaren.publish.work.WorkTouchCallback;
import com.galvafen.caltaren.publish.work.WorksAdapter;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.player.PlayerWrapperActivity;
import com.galvafen.caltaren.utils.JsonUtils;
import com.galvafen.caltaren.views.GridSpacingItemDecoration;
import com.galvafen.caltaren.views.dialog.DialogWrapper;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PublishActivity extends BaseActivity implements EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconGridFragment.OnEmojiconClickedListener {
    /**
     * Intent extra keys; KEY_UGC_BEANS is required, because initData throws when it is missing.
     */
    public static final String KEY_UGC_BEANS = "KeyUgcBeans";
    public static final String KEY_EXTRA = "KeyExtra";
    public static final String KEY_CHOOSE_GROUP = "KeyChooseGroup";
    private static final int DEFAULT_ITEM_COLUMNS = 3;
    private static final int DEFAULT_SPACE_DIP = 8;
    /**
     * Request code for the group picker, matched again in onActivityResult.
     */
    private static final int CODE_GROUP_SELECT = 0x66;

    private KPSwitchRootLinearLayout rootView;
    private KPSwitchPanelLinearLayout kpSwitchPanel;
    private EmojiconsFragment emojiconsFragment;
    private EmojiconEditText editContent;
    private ImageView imvEmoji;
    private TextView tvContentNum;
    private TextView tvCity;

    /**
     * Master media list; the adapter gets a copy with ADD appended, and drag swaps are applied
     * here directly.
     */
    private ArrayList<UgcResultBean> resultBeans;
    private PublishExtra extra;
    /**
     * Set true by clicks on the text box or emoji button and cleared only by those clicks or
     * closeIconAndKeyBoard, so it may not match what is really on screen.
     */
    private boolean isIconPanelShowing;
    private boolean isKeyBoardShowing;
    private PublishController controller;
    /**
     * When true, next goes through group selection before publishing.
     */
    private boolean chooseGroup;

    private WorksAdapter worksAdapter;
    private ItemTouchHelper worksTouchHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        controller = new PublishController();
        controller.loadLocationWeather();
        // Views must exist before initData, which writes tvCity and calls updateData on
        // worksAdapter.
        intiView();
        initData();
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        titleView.setCenterTitle(RWrapper.getString(R.string.publish));
        titleView.setRightText(RWrapper.getString(R.string.next_step));
        titleView.setRightTextColorStateList(R.color.color_blue_disable);
        titleView.setOnRightClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                next();
            }
        });
        // Closing the panels first clears both flags, so the onBackPressed that follows goes
        // straight to the dialog or finish instead of being used up.
        titleView.setOnLeftClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                closeIconAndKeyBoard();
                onBackPressed();
            }
        });
    }

    private void intiView() {
        editContent = (EmojiconEditText) findViewById(R.id.edit_content);
        editContent.setMaxEms(10);
        tvCity = (TextView) findViewById(R.id.tv_city);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_work_list);
        rv.setLayoutManager(new GridLayoutManager(this, DEFAULT_ITEM_COLUMNS));
        rv.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(DEFAULT_SPACE_DIP), true));
        worksAdapter = new WorksAdapter();
        rv.setAdapter(worksAdapter);
        // Drag positions arrive as Objects and are cast to Integer; the list order changes in
        // resultBeans, and ADD is always last in the adapter copy.
        worksTouchHelper = new ItemTouchHelper(new WorkTouchCallback(worksAdapter, (source, dest) -> {
            Collections.swap(resultBeans, (Integer) source, (Integer) dest);
        }));
        worksTouchHelper.attachToRecyclerView(rv);
        rootView = (KPSwitchRootLinearLayout) findViewById(R.id.view_kps_root);
        kpSwitchPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.view_kps_panel);
        imvEmoji = (ImageView) findViewById(R.id.imv_emoji);
        tvContentNum = (TextView) findViewById(R.id.tv_content_count);
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        emojiconsFragment = (EmojiconsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_emoji_icons);
        // Starts the counter at "0/500", matching the 500-character limit set below.
        String countText = String.format(Locale.getDefault(), "%d/%d", 0, 500);
        tvContentNum.setText(countText);
        int maxLength = 500;
        // LengthFilter cuts off input past 500 characters, so the counter never goes above
        // 500/500.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editContent.setFilters(filters);
        addListener();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editContent, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(editContent);
    }

    private void addListener() {
        // The ADD placeholder is found by equality with WorksAdapter.ADD; any other cell opens the
        // preview.
        worksAdapter.setOnClickAction((o, v) -> {
            UgcResultBean b = (UgcResultBean) o;
            closeIconAndKeyBoard();
            if (Objects.equals(WorksAdapter.ADD, b)) {
                addPhoto();
            } else {
                openPreview(b, v);
            }
        });
        worksAdapter.setDeleteAction(o -> {
            UgcResultBean b = (UgcResultBean) o;
            closeIconAndKeyBoard();
            // When the controller reports the list as video, the whole list is cleared instead of
            // one item being removed.
            if (controller.isVideo(resultBeans)) {
                resultBeans.clear();
                updateData();
            } else {
                deletePhotoBean(b);
            }
        });
        tvCity.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                closeIconAndKeyBoard();
                ToastWrapper.showToast("选择地址，敬请期待");
            }
        });

        // The state callback here does nothing; isKeyBoardShowing is set by
        // KeyboardOnGlobalChangeListener instead.
        KeyboardUtil.attach(this, kpSwitchPanel, isShowing -> {});

        // The library switches between keyboard and panel from imvEmoji; focus is dropped when
        // switching to the panel and taken back when switching to the keyboard.
        KPSwitchConflictUtil.attach(kpSwitchPanel, imvEmoji, editContent, switchToPanel -> {
            // Keyboard部分
            if (switchToPanel) {
                editContent.clearFocus();
            } else {
                editContent.requestFocus();
            }
        });
        // Tapping the text opens the panel and then the keyboard, and marks the panel as showing.
        editContent.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                KPSwitchConflictUtil.showPanel(kpSwitchPanel);
                KPSwitchConflictUtil.showKeyboard(kpSwitchPanel, editContent);
                isIconPanelShowing = true;
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars, so "abc" shows "3/500" and an emoji outside the BMP adds 2.
                String countText = String.format(Locale.getDefault(), "%d/%d", s.toString().length(), 500);
                tvContentNum.setText(countText);
            }
        });

        editContent.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardOnGlobalChangeListener());
        // Three cases: an open keyboard is hidden, a closed panel is opened with the keyboard, and
        // an open panel is closed along with the keyboard.
        imvEmoji.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                if (isKeyBoardShowing) {
                    KeyboardUtil.hideKeyboard(editContent);
                } else if (!isIconPanelShowing) {
                    KPSwitchConflictUtil.showPanel(kpSwitchPanel);
                    KPSwitchConflictUtil.showKeyboard(kpSwitchPanel, editContent);
                    isIconPanelShowing = true;
                } else {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(kpSwitchPanel);
                    isIconPanelShowing = false;
                }
            }
        });
    }

    private void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
        this.isKeyBoardShowing = isActive;
    }

    private void initData() {
        Intent intent = getIntent();
        resultBeans = intent.getParcelableArrayListExtra(KEY_UGC_BEANS);
        // A missing media list is a caller error and stops the activity with an exception.
        if (resultBeans == null) {
            throw new IllegalArgumentException("input file paths is null");
        }
        extra = (PublishExtra) intent.getSerializableExtra(KEY_EXTRA);
        // Falls back to a default PublishExtra so publish never gets null.
        if (extra == null) {
            extra = new PublishExtra();
        }
        chooseGroup = intent.getBooleanExtra(KEY_CHOOSE_GROUP, false);
        TencentLocation location = LocationWrapper.getInstance().getLastLocation();
        // The city label is set only when a cached location exists; otherwise the layout's text
        // stays.
        if (location != null) {
            location.getAddress();
            String city = location.getCity();
            tvCity.setText(city);
        }
        updateData();
    }

    /**
     * Removes only the first bean equal to b, then rebuilds the grid.
     */
    private void deletePhotoBean(UgcResultBean b) {
        Iterator<UgcResultBean> iterator = resultBeans.iterator();
        while (iterator.hasNext()) {
            UgcResultBean bean = iterator.next();
            if (Objects.equals(b, bean)) {
                iterator.remove();
                break;
            }
        }
        updateData();
    }

    private void next() {
        // The selection comes from the adapter, which holds the ADD placeholder, while the publish
        // check below uses resultBeans.
        List<UgcResultBean> tempWorks = worksAdapter.selectWorks();
        if (tempWorks.isEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.publish_select_image));
            return;
        }
        KPSwitchConflictUtil.hidePanelAndKeyboard(kpSwitchPanel);

        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.act_enter_trans,
                R.anim.act_exit_trans);
        String content = "";
        if (editContent.getText() != null) {
            content = editContent.getText().toString().trim();
        }
        if (resultBeans.size() > 0) {
            if (chooseGroup) {
                // Opens the group picker by route with CODE_GROUP_SELECT; publishing waits for the
                // result.
                ARouter.getInstance().build("/group/v1/select").withOptionsCompat(compat).navigation(this, CODE_GROUP_SELECT);
            } else {
                publish(content, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the group picker with data publishes; cancelling leaves the user
        // on this screen. The text is trimmed here, as in next.
        if (resultCode == RESULT_OK && requestCode == CODE_GROUP_SELECT && data != null) {
            ArrayList<GroupInfo> groupInfos = (ArrayList<GroupInfo>) data.getSerializableExtra("KeyResultBundle");
            String content = "";
            if (editContent.getText() != null) {
                content = editContent.getText().toString().trim();
            }
            if (resultBeans.size() > 0) {
                publish(content, groupInfos);
            }
        }
    }

    private void publish(String content, List<GroupInfo> groupInfos) {
        // Passes the list, extra, text and chosen groups to an AddWorkOperate started by
        // OfflineManager, then reports success and finishes without waiting for it.
        BaseOperate operate = new AddWorkOperate(resultBeans, extra, content, groupInfos);
        OfflineManager.getInstance().startOperate(operate);
        ActionUtils.next(PublishWrapper.getInstance().publishAction, true);
        finish();
    }

    private void openPreview(UgcResultBean b, View shareView) {
        // The player gets every path plus the index of the tapped bean; tapping c in [a, b, c]
        // gives index 2, and a bean that is not found gives 0.
        Intent intent = new Intent(this, PlayerWrapperActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        int playIndex = 0;
        for (int i = 0, size = resultBeans.size(); i < size; i++) {
            UgcResultBean bean = resultBeans.get(i);
            paths.add(bean.path);
            if (Objects.equals(bean, b)) {
                playIndex = i;
            }
        }
        intent.putStringArrayListExtra("KeyPlayPaths", paths);
        intent.putExtra("KeyPlayIndex", playIndex);
        ActWrapper.startActivity(this, intent);
    }

    private void addPhoto() {
        PictureSelectionConfig config = PublishWrapper.getInstance().getConfig();
        // mimeType and maxSelectNum are set on the object returned by cloneObj, not on the config
        // held by PublishWrapper.
        PictureSelectionConfig selectionConfig = JsonUtils.cloneObj(config, PictureSelectionConfig.class);
        // Both this value and the builder type below switch from 0 to 1 once anything is already
        // selected.
        selectionConfig.mimeType = worksAdapter.selectWorks().isEmpty() ? 0 : 1;
        // Room left out of 9, never below 1: 4 selected gives 5, and 9 selected gives 1.
        int maxNum = 9 - worksAdapter.selectWorks().size();
        if (maxNum <= 0)
            maxNum = 1;
        selectionConfig.maxSelectNum = maxNum;
        int i = worksAdapter.selectWorks().isEmpty() ? 0 : 1;
        UgcWrapper.Builder
                .with(this)
                .type(i)
                .needEdit(true)
                .selectionConfig(selectionConfig)
                .resultAction(o -> {
                    // This local hides the field; picked beans are added to the end of the master
                    // list and the grid is rebuilt.
                    List<UgcResultBean> resultBeans = (List<UgcResultBean>) o;
                    if (resultBeans != null) {
                        this.resultBeans.addAll(resultBeans);
                        updateData();
                    }
                })
                .start();
    }

    /**
     * ADD is added when the list is empty, or when the first item is not a video and there are
     * fewer than 9: 3 photos give 4 cells, 9 photos give 9, and a video gives no ADD cell.
     */
    private void updateData() {
        List<UgcResultBean> beans = new ArrayList<>(resultBeans);
        if (resultBeans == null || resultBeans.isEmpty()) {
            beans.add(WorksAdapter.ADD);
        } else {
            if (!resultBeans.get(0).isVideo && resultBeans.size() < 9) {
                beans.add(WorksAdapter.ADD);
            }
        }
        worksAdapter.setNewData(beans);
    }

    @Override
    public void onBackPressed() {
        // The first press only closes the keyboard or panel; after that, a post with media asks
        // for confirmation and an empty one closes.
        if (!closeIconAndKeyBoard()) {
            if (resultBeans != null && !resultBeans.isEmpty()) {
                showSureDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Returns true when it closed something, so callers can treat the action as used up.
     */
    private boolean closeIconAndKeyBoard() {
        if (isKeyBoardShowing || isIconPanelShowing) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(kpSwitchPanel);
            isKeyBoardShowing = false;
            isIconPanelShowing = false;
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // Hides the panel and keyboard on every exit, including publish and giveUp.
        KPSwitchConflictUtil.hidePanelAndKeyboard(kpSwitchPanel);
        super.finish();
    }

    private void showSureDialog() {
        DialogWrapper.Builder.with(this)
                .content(RWrapper.getString(R.string.publish_give_up_hint))
                .sureText(RWrapper.getString(R.string.give_up))
                .sureListener(view -> {
                    if (ClickWrapper.canClick(view)) {
                        giveUp();
                    }
                })
                .show();
    }

    private void giveUp() {
        // Reports false to publishAction, the opposite of publish.
        ActionUtils.next(PublishWrapper.getInstance().publishAction, false);
        finish();
    }

    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Treats the gap between the screen height and the bottom of the visible frame as the
            // keyboard. With a screen of 2000 px, a bottom of 1200 gives 800 > 400 and counts as
            // showing, while a bottom of 1900 gives 100 and does not.
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = DensityUtil.getScreenHeight(PublishActivity.this);
            int keyboardHeight = screenHeight - rect.bottom;
            boolean isActive = false;
            if (Math.abs(keyboardHeight) > screenHeight / 5) {
                isActive = true;
            }
            onKeyboardStateChanged(isActive, keyboardHeight);
        }
    }
}
