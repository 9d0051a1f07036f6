/*
 * Hosts a photo-selection page and a video-recording page in a pager that only tab taps can move,
 * set up from a UgcWrapper.Builder found by the uuid in the fragment arguments. initViews(View)
 * resolves the builder, then checkPermission either builds the pages at once or, once the user
 * confirms a dialog, hands that step to PermissionWrapper. Tab taps pick the pager page and the
 * recorder's mode. Selected media go to UgcSelectUtils, while a finished recording clears the
 * activity stack and reaches the builder's resultAction. The builder stays registered until the
 * hosting activity finishes.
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
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.PermissionWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.photo.SelectPhotoWrapper;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.select.SelectPhotoFragment;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.utils.UgcSelectUtils;
import com.galvafen.caltaren.ugc.video.RecordConfig;
import com.galvafen.caltaren.ugc.video.RecordVideoFragment;
import com.galvafen.caltaren.ugc.video.RecordVideoWrapper;
import com.galvafen.caltaren.views.CustomViewPager;
import com.galvafen.caltaren.views.dialog.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

public class SelectAndRecordFragment extends BaseFragment {

    private static final String TAG = SelectAndRecordFragment.class.getName();

    private static final int REQUEST_FILTER_EDIT_PAGE_CODE = 101;

    private View rootView;
    private CustomViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Pager index to show. Index 1 is the recording page, because fragments holds the photo page
     * at 0 and the video page at 1. It is also the page shown at startup, matching tab 1.
     */
    private int currentItem = 1;
    private UgcWrapper.Builder builder;
    /**
     * Kept beside the builder because the record callback looks the builder up again by this key,
     * and onDestroy removes it by this key.
     */
    private String builderUuid;

    /**
     * Only the uuid goes into the arguments, so the Builder with its Activity and callbacks never
     * has to fit in a Bundle. After recreation, the new instance finds the builder again in
     * UgcWrapper.
     */
    public static SelectAndRecordFragment newInstance(String builderUuid) {
        SelectAndRecordFragment fragment = new SelectAndRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(UgcWrapper.KEY_EXTRA_BUILDER_UUID, builderUuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void initViews(View rootView) {
        // Arguments are only set by newInstance. Without them there is no uuid to find the
        // builder.
        if (getArguments() == null) {
            throw new NullPointerException("you must launch by builder");
        }
        builderUuid = getArguments().getString(UgcWrapper.KEY_EXTRA_BUILDER_UUID);
        builder = UgcWrapper.getInstance().getBuilder(builderUuid);
        if (builder == null) throw new NullPointerException("you must launch by builder");

        this.rootView = rootView;
        // Page setup waits on the permission check, so viewPager and fragments stay empty until
        // initAction runs.
        checkPermission();
    }

    /**
     * Runs the no-argument initViews overload that builds the pages. Both the already-granted path
     * and the permission request use it.
     */
    private OnNextAction initAction = o -> initViews();

    private void checkPermission() {
        // Missing permissions show a non-cancelable dialog. Cancel leaves the screen through
        // onBackPressed, and confirm asks PermissionWrapper to request them with initAction as the
        // follow-up. Both buttons act only when ClickWrapper.canClick allows.
        if (!PermissionWrapper.checkPermissions(Constants.REQUEST_PERMISSON)) {
            DialogWrapper.Builder.with(activity)
                    .content(RWrapper.getString(R.string.record_camera_record_hint))
                    .isCancelable(false)
                    .cancelListener(v -> {
                        if (ClickWrapper.canClick(v)) {
                            activity.onBackPressed();
                        }
                    })
                    .sureListener(v -> {
                        if (ClickWrapper.canClick(v)) {
                            PermissionWrapper.checkAndRequestPermission(activity, Constants.REQUEST_PERMISSON, initAction);
                        }
                    }).show();
        } else {
            // Permissions are already held, so the pages are built right away.
            initAction.onNext();
        }
    }

    private void initViews() {

        int type = builder.type;

        // Selected media arrive as an untyped object and are cast to List<LocalMedia> before being
        // handed on.
        SelectPhotoFragment photoFragment = SelectPhotoWrapper.Builder.with()
                .selectionConfig(builder.selectionConfig)
                .selectedAction(o -> selectMediaResult((List<LocalMedia>) o))
                .createFragment();

        RecordConfig recordConfig = builder.recordConfig;
        // A builder without a recordConfig falls back to a default RecordConfig.
        if (recordConfig == null) {
            recordConfig = new RecordConfig();
        }

        RecordVideoFragment videoFragment = RecordVideoWrapper.Builder.with()
                .config(recordConfig)
                .resultAction(o -> {
                    // The builder is fetched again by uuid when the callback runs. If it was
                    // already removed, getBuilder throws instead of returning null.
                    ActStackHelper.getInstance().clear(true);
                    ActionUtils.next(UgcWrapper.getInstance().getBuilder(builderUuid).resultAction, (List<UgcResultBean>) o);
                }).createFragment();

        // Order is fixed, with the photo page at index 0 and the video page at 1. Both currentItem
        // and the tab clamping below depend on it.
        fragments.add(photoFragment);
        fragments.add(videoFragment);

        viewPager = (CustomViewPager) rootView.findViewById(R.id.view_pager);
        // Swiping is off, so the page changes only through the tab listener, which also sets the
        // recorder mode.
        viewPager.setScrollable(false);
        // A limit equal to the page count keeps both pages alive when switching, instead of
        // destroying the hidden one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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

        final CommonTabLayout tabLayout = (CommonTabLayout) rootView.findViewById(R.id.view_tab_layout);
        final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabItem(RWrapper.getString(R.string.album)));
        // Tabs can outnumber pages. TYPE_ALL gives three tabs: album, take photo and record video.
        // TYPE_VIDEO gives album and record video, and TYPE_PHOTO_ALBUM or TYPE_ALBUM give album
        // and take photo.
        if (type != UGCType.TYPE_VIDEO) {
            tabs.add(new TabItem(RWrapper.getString(R.string.take_photo)));
        }
        if (type == UGCType.TYPE_ALL || type == UGCType.TYPE_VIDEO) {
            tabs.add(new TabItem(RWrapper.getString(R.string.record_video)));
        }
        tabLayout.setTabData(tabs);
        // Tab 1 matches the initial pager item 1.
        tabLayout.setCurrentTab(1);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tabs past the last page share it. With TYPE_ALL, tab 2 gives 2 > 1, so the pager
                // shows index 1, the same recorder as tab 1.
                if (position > fragments.size() - 1) {
                    currentItem = fragments.size() - 1;
                } else {
                    currentItem = position;
                }
                viewPager.setCurrentItem(currentItem, true);
                // Only the last tab of a video-enabled type selects mode 0. With TYPE_ALL, tab 2
                // gives mode 0 and tab 1 gives mode 1. With TYPE_PHOTO_ALBUM, enableVideo is
                // false, so every tab gives mode 1. Tab 0 also sends mode 1 to the recorder while
                // the album page shows.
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

    private static final int PHOTO_TAB_POSITION = 1;

    /**
     * True for TYPE_VIDEO and TYPE_ALL, the same types that get a record video tab.
     */
    private boolean enableVideo() {
        return builder.type == UGCType.TYPE_VIDEO
                || builder.type == UGCType.TYPE_ALL;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 把结果分发给所有子 Fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // Every child sees every request code, so each child must ignore codes it did not
            // start.
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void selectMediaResult(List<LocalMedia> selectList) {
        // Passes the hosting activity and this screen's builder uuid along with the selection.
        UgcSelectUtils.selectMediaResult(activity, selectList, builderUuid);
    }

    /**
     * Text-only tab entry. Both icon ids are 0.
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
    public void onDestroy() {
        super.onDestroy();
        // Kept while the activity is only recreated, as the new fragment looks it up again.
        if (getActivity() != null && getActivity().isFinishing()) {
            // After removal, getBuilder with this uuid throws IllegalArgumentException.
            UgcWrapper.getInstance().removeBuilder(builderUuid);
        }
    }
}
