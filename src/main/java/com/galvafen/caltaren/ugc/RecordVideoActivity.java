/*
 * Capture screen that picks media from the album or records with the camera, configured by a
 * UgcWrapper.Builder found through the UUID in the intent. It checks permissions first, and init
 * runs only once all of them are granted. Init builds two pages that cannot be swiped, the album
 * picker and the recorder, along with a tab bar whose tabs depend on builder.type. Choosing a tab
 * maps it onto one of the two pages and switches the recorder between photo and video mode.
 * Recorder results go to the builder's resultAction, and album picks go to UgcSelectUtils.
 */
package com.galvafen.caltaren.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PermissionWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.photo.SelectPhotoWrapper;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.select.SelectPhotoFragment;
import com.galvafen.caltaren.ugc.utils.UgcSelectUtils;
import com.galvafen.caltaren.ugc.video.RecordConfig;
import com.galvafen.caltaren.ugc.video.RecordVideoFragment;
import com.galvafen.caltaren.ugc.video.RecordVideoWrapper;
import com.galvafen.caltaren.views.CustomViewPager;
import com.galvafen.caltaren.views.dialog.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

public class RecordVideoActivity extends BaseActivity {

    private static final String TAG = RecordVideoActivity.class.getName();
    /**
     * Index 1 is the recorder page in fragments and also the second tab, so the screen opens on
     * capture rather than on the album.
     */
    private final static int PHOTO_TAB_POSITION = 1;

    private List<BaseFragment> fragments = new ArrayList<>();
    private CustomViewPager viewPager;
    /**
     * Starts at 1 and is later clamped to the last page index when a tab is selected.
     */
    private int currentItem = PHOTO_TAB_POSITION;
    private static final int REQUEST_FILTER_EDIT_PAGE_CODE = 101;
    private String builderUuid;
    private UgcWrapper.Builder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);

        // The builder is stored under this UUID; the same UUID is used again to look it up when
        // results come back.
        builderUuid = getIntent().getStringExtra("KeyExtraBuilderUUID");
        builder = UgcWrapper.getInstance().getBuilder(builderUuid);
        if (builder == null) {
            // Launching without a registered builder is treated as a programming error and crashes
            // the screen.
            throw new NullPointerException("you must launch by builder");
        }
        // Registers this screen with ActStackHelper, and the recorder result path later calls
        // clear(true) on it.
        ActStackHelper.getInstance().push(this);
        checkPermission();
    }

    private void checkPermission() {
        // When every permission is already granted, it skips the dialog and initializes straight
        // away.
        boolean check = PermissionWrapper.checkPermissions(Constants.REQUEST_PERMISSON);
        if (!check) {
            // The dialog cannot be dismissed, so the user must either request the permissions or
            // leave the screen.
            DialogWrapper.Builder.with(this)
                    .content(RWrapper.getString(R.string.record_camera_record_hint))
                    .isCancelable(false)
                    .cancelListener((view) -> {
                        if (ClickWrapper.canClick(view)) {
                            onBackPressed();
                        }
                    })
                    .sureListener((view) -> {

                        if (ClickWrapper.canClick(view)) {
                            PermissionWrapper.checkAndRequestPermission(this, Constants.REQUEST_PERMISSON, initAction);
                        }
                    })
                    .show();
        } else {
            initAction.onNext();
        }
    }

    @Override
    protected void requestedPermission(boolean success, String[] rationalePermissions) {
        super.requestedPermission(success, rationalePermissions);
        // On success it runs the check again, which goes on to initAction once all permissions are
        // held; on denial it leaves the screen.
        if (success) {
            checkPermission();
        } else {
            onBackPressed();
        }
    }

    /**
     * Ignores its argument; it builds the views and then fills in their values.
     */
    private OnNextAction initAction = new OnNextAction() {
        @Override
        public void onNext(Object t) {
            // 初始化views
            initViews();
            // 数据赋值
            initValues();
        }
    };

    private void initValues() {

    }


    private void initViews() {

        // An existing comment gives the meanings: 0 is all media and 3 is video only. Any other
        // value gets the album and take-photo tabs.
        int type = builder.type;

        SelectPhotoFragment photoFragment = SelectPhotoWrapper.Builder.with()
                .selectionConfig(builder.selectionConfig)
                .selectedAction(new OnNextAction() {
                    @Override
                    public void onNext(Object t) {
                        selectMediaResult((List<LocalMedia>) t);
                    }
                })
                .createFragment();

        RecordConfig recordConfig = builder.recordConfig;
        // Falls back to a default RecordConfig when the builder supplies none.
        if (recordConfig == null) {
            recordConfig = new RecordConfig();
        }
        RecordVideoFragment videoFragment = RecordVideoWrapper.Builder.with().config(recordConfig)
                .resultAction(new OnNextAction() {
                    @Override
                    public void onNext(Object t) {
                        List resultBeans = (List) t;
                        // Clears the activity stack before passing the results to the builder's
                        // resultAction, which is looked up again by UUID.
                        ActStackHelper.getInstance().clear(true);
                        // do action.
                        ActionUtils.next(UgcWrapper.getInstance().getBuilder(builderUuid).resultAction, resultBeans);
                        finish();
                    }
                }).createFragment();

        fragments.add(photoFragment);
        fragments.add(videoFragment);

        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setScrollable(false);
        // With the limit set to the page count (2), both fragments stay alive, so switching tabs
        // never recreates the recorder.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setCurrentItem(currentItem);

        CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.view_tab_layout);

        // type 3: video only, type 0: all
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // Tabs come out as follows: type 0 gives album, take photo and record video (3 tabs); type
        // 3 gives album and record video; any other type gives album and take photo.
        tabs.add(new TabItem(RWrapper.getString(R.string.album)));
        if (type != 3) {
            tabs.add(new TabItem(RWrapper.getString(R.string.take_photo)));
        }
        if (type == 0 || type == 3) {
            tabs.add(new TabItem(RWrapper.getString(R.string.record_video)));
        }

        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(PHOTO_TAB_POSITION);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // There are only two pages, so with type 0 the third tab (position 2) is clamped
                // to page 1, and both capture tabs share the recorder.
                if (position > fragments.size() - 1) {
                    currentItem = fragments.size() - 1;
                } else {
                    currentItem = position;
                }
                viewPager.setCurrentItem(currentItem, true);

                // mode 0: video, mode 1: photo
                if (position == tabs.size() - 1 && enableVideo()) {
                    videoFragment.switchMode(0);
                } else {
                    videoFragment.switchMode(1);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }

    /**
     * Video is allowed only for type 0 (all) and type 3 (video only).
     */
    private boolean enableVideo() {
        return builder.type == 3 || builder.type == 0;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to every fragment the manager holds, so whichever page started the
        // request receives it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 图片、视频、音频选择结果
     */

    private void selectMediaResult(List<LocalMedia> selectList) {
        // Passes the builder UUID so the selection result can be sent back through the same
        // builder.
        UgcSelectUtils.selectMediaResult(this, selectList, builderUuid);
    }

    @Override
    protected View titleView() {
        return null;
    }


    /**
     * A tab entry that has a title only; returning 0 for both icon methods means no icon resource.
     */
    class TabItem implements CustomTabEntity {

        String title;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish() explicitly after the default back handling, then applies the builder's
        // exit transition.
        super.onBackPressed();
        finish();
        // -1 marks an unset animation id, and if either id is unset the default transition is
        // kept.
        if (builder.finishEnterAnimId == -1 || builder.finishExitAnimId == -1) {
        } else {
            overridePendingTransition(builder.finishEnterAnimId, builder.finishExitAnimId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept while the activity is only recreated, as the new one looks it up again.
        if (isFinishing()) {
            UgcWrapper.getInstance().removeBuilder(builderUuid);
        }
    }
}
