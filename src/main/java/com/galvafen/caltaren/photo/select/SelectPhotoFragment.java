/*
 * Shows local media in a four-column grid, lets the user switch folders through a drop-down
 * pop-up, previews the tapped item and passes the chosen items to SelectPhotoController. The
 * config comes from the saved state after recreation, else from the arguments, else from the
 * controller's default. The controller loads media on every onStart, and updateFolder and
 * updateImages feed folders and items into the pop-up and the grid. The Next action returns a lone
 * video after a size check; any other selection is cropped on an io thread and then compressed or
 * returned. Preview playback is paused and resumed on lifecycle, visibility and hidden changes.
 */
package com.galvafen.caltaren.photo.select;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.bean.LocalMediaFolder;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.photo.views.FolderPopWindow;
import com.galvafen.caltaren.photo.views.LocalMediaPreview;
import com.galvafen.caltaren.photo.views.SelectPhotoTitleView;
import com.galvafen.caltaren.photo.SelectPhotoWrapper;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.views.EmptyView;
import com.galvafen.caltaren.views.GridSpacingItemDecoration;
import com.galvafen.caltaren.views.LoadingWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoFragment extends BaseFragment implements ISelectPhoto {
    /**
     * Used as the span count of the GridLayoutManager, so despite its name it sets the number of
     * columns.
     */
    private static final int DEFAULT_IMAGE_ROWS = 4;
    /**
     * Argument key for the id passed with every controller result and removed from
     * SelectPhotoWrapper once the activity finishes.
     */
    public static final String KEY_EXTRA_BUILD_UUID = "KeyExtraBuildUUID";

    public static final String KEY_EXTRA_STATE_CONFIG = "KeyExtraStateConfig";

    /**
     * Saved-state key, kept apart from the argument key so onViewCreated can tell a restored
     * config from the one first passed in.
     */
    private static final String KEY_EXTRA_CACHE_STATE_CONFIG = "KeyExtraCacheStateConfig";

    private LocalMediaPreview preview;
    private SelectPhotoTitleView titleView;
    private EmptyView viewEmpty;
    private RecyclerView rvPhoto;

    private PictureImageGridAdapter adapter;

    private PictureSelectionConfig selectionConfig;

    /**
     * Item last sent to the preview; updateImages keeps it across reloads instead of jumping back
     * to the first item.
     */
    private LocalMedia playedMedia;

    private FolderPopWindow folderPopWindow;

    /**
     * Folder last picked in the pop-up, null until the user picks one; handed out through
     * getCheckedFolder.
     */
    private LocalMediaFolder checkedFolder;

    private SelectPhotoController controller;

    /**
     * Selection restored from saved state and handed to the adapter in initViews; null on a fresh
     * start.
     */
    private List<LocalMedia> cacheSelectedImages;
    private String cameraPath;
    private String outputCameraPath;
    public static SelectPhotoFragment newInstance() {
        return newInstance(null);
    }

    public static SelectPhotoFragment newInstance(@Nullable Bundle arguments) {
        SelectPhotoFragment fragment = new SelectPhotoFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    private String buildUUID;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            selectionConfig = getArguments().getParcelable(KEY_EXTRA_STATE_CONFIG);
            buildUUID = getArguments().getString(KEY_EXTRA_BUILD_UUID);
        }
        controller = new SelectPhotoController(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A restored config replaces the one read from the arguments in onCreate.
        if(savedInstanceState != null){
            selectionConfig = savedInstanceState.getParcelable(KEY_EXTRA_CACHE_STATE_CONFIG);
            cacheSelectedImages = savedInstanceState.getParcelableArrayList("selectedList");
            cameraPath = savedInstanceState.getString("CameraPath");
        }
        // With neither saved state nor arguments, the controller's default is used, so
        // selectionConfig is non-null from here on.
        if(selectionConfig == null){
            selectionConfig = controller.defaultSelectionConfig();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_EXTRA_CACHE_STATE_CONFIG, selectionConfig);
        outState.putString("CameraPath", cameraPath);
        // The adapter is null if the views were never built, and then no selection is saved.
        if(adapter != null){
            outState.putParcelableArrayList("selectedList", adapter.getSelectedImages());
        }
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_select_photo;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen rescans media; loadResultAction shows
        // or hides the empty view.
        controller.loadLocalMedia(loadResultAction);
    }

    @Override
    protected void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.view_title);
        ImmersionBar.with(this).navigationBarWithKitkatEnable(true)
                .navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true)
                .statusBarColor(R.color.colorPrimary).titleBar(titleView).init();
        viewEmpty = rootView.findViewById(R.id.view_empty);
        preview = rootView.findViewById(R.id.view_local_media);
        rvPhoto = rootView.findViewById(R.id.rv_photos);
        rvPhoto.setHasFixedSize(true);
        rvPhoto.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(2), false));
        rvPhoto.setLayoutManager(new GridLayoutManager(activity, DEFAULT_IMAGE_ROWS));
        // Turning off change animations stops selected items from cross-fading each time the
        // adapter rebinds them.
        if(rvPhoto.getItemAnimator() != null){
            ((SimpleItemAnimator)rvPhoto.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Both the pop-up and the adapter read selectionConfig, so it must already be non-null
        // here.
        folderPopWindow = new FolderPopWindow(activity, selectionConfig.mimeType);
        adapter = new PictureImageGridAdapter(activity, selectionConfig);
        adapter.setSelectImages(cacheSelectedImages);
        rvPhoto.setAdapter(adapter);

        addListener();
    }

    private void addListener() {
        // The empty view's button retries the same load as onStart.
        viewEmpty.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickWrapper.canClick(v)){
                    controller.loadLocalMedia(loadResultAction);
                }
            }
        });
        viewEmpty.setBtnVisible(View.VISIBLE);

        titleView.setLeftAction(new OnNextAction<Object>() {
            @Override
            public void onNext(Object value) {
                // The pop-up is closed first so it does not outlive the back navigation.
                dismissFolderPop();
                activity.onBackPressed();
            }
        });
        titleView.setCenterAction(new OnNextAction<Boolean>() {
            @Override
            public void onNext(Boolean value) {

                // The title's center action toggles the pop-up; each time it opens, its check
                // marks are refreshed from the grid's current selection.
                if (folderPopWindow.isShowing()) {
                    folderPopWindow.dismiss();
                } else {
                    folderPopWindow.showAsDropDown(titleView);
                    List<LocalMedia> selectedImages = adapter.getSelectedImages();
                    folderPopWindow.notifyDataCheckedStatus(selectedImages);
                }
            }
        });
        // Keeps the title's selected state in step however the pop-up closes.
        folderPopWindow.setOnDismissListener(() -> titleView.setTitleSelected(false));
        titleView.setRightAction(new OnNextAction<Object>() {
            @Override
            public void onNext(Object value) {
                enterMediaEditActivity();
            }
        });
        folderPopWindow.setOnItemClickListener((folderName, images) -> {
            // Read before dismiss so getCheckedFolder reports the folder whose items are now
            // bound.
            checkedFolder = folderPopWindow.getCheckedFolder();
            titleView.setCenterText(folderName);
            adapter.bindImagesData(images);
            folderPopWindow.dismiss();
        });
        adapter.setOnPhotoSelectChangedListener(new PictureImageGridAdapter.OnPhotoSelectChangedListener() {
            @Override
            public void onTakePhoto() {
            }

            @Override
            public void onChange(List<LocalMedia> selectImages) {
                // Next is disabled while nothing is selected, and its label carries the selection
                // count.
                titleView.setRightEnable(!selectImages.isEmpty());
                titleView.setRightText(RWrapper.getString(R.string.picture_next_step, selectImages.size()));
            }

            @Override
            public void onPictureClick(LocalMedia media, int position, boolean isFirst) {
                playedMedia = media;
                // The tapped item becomes the one updateImages keeps after a reload.
                preview.playMedia(media, false, isFirst, getUserVisibleHint());
            }
        });
    }



    private void enterMediaEditActivity() {
        ArrayList<LocalMedia> medias = adapter.getSelectedImages();
        // A lone video skips cropping and compression and only has its file size checked.
        boolean isSingleVideo = isSingleVideo(medias);
        if(isSingleVideo){
            LocalMedia media = medias.get(0);
            long fileSize = FileUtil.getFileSize(new File(media.getPath()));
            // For example, with maxVideoSize 100 and a 150-byte file a toast is shown and no
            // result is sent; at 100 bytes or less the list goes to the controller.
            if(fileSize > selectionConfig.maxVideoSize){
                ToastWrapper.showToast(R.string.select_video_too_big);
            }else {
                controller.onResult(medias, buildUUID);
            }
        }else {
            // Cropping writes files, so it runs off the main thread while a loading dialog is
            // shown. The dialog is dismissed by doOnTerminate on success or error.
            Disposable disposable = Observable.create((ObservableOnSubscribe<List<LocalMedia>>) emitter -> {
                // Cropped files go to the app cache directory unless cropSavePath is non-empty.
                String saveDir = FileUtil.getCachePath(BaseApp.getInstance());
                if(!TextUtils.isEmpty(selectionConfig.cropSavePath)){
                    saveDir = selectionConfig.cropSavePath;
                }
                File file = new File(saveDir);
                preview.cropLocalMedia(file, medias);
                emitter.onNext(medias);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(subscription -> LoadingWrapper.getInstance().show((FragmentActivity) activity))
                    .doOnTerminate(() -> LoadingWrapper.getInstance().dismiss())
                    .subscribe(images -> {
                        // On success the cropped list is compressed or returned as is, depending
                        // on isCompress; any error only shows a toast.
                        if(selectionConfig.isCompress){
                            controller.compress(images, buildUUID);
                        }else {
                            controller.onResult(images, buildUUID);
                        }
                    }, throwable -> ToastWrapper.showToast(R.string.photo_crop_error));
            // Ties the subscription to the activity so it is disposed when the activity is
            // destroyed.
            manageLifeCycle(activity, disposable);
        }
    }

    /**
     * True only for exactly one item whose picture type does not start with "image": one
     * "video/mp4" item gives true, one "image/jpeg" item gives false, and two items or a null or
     * empty list give false.
     */
    private boolean isSingleVideo(List<LocalMedia> medias) {
        boolean needCompress = false;
        if(medias != null && !medias.isEmpty()){
            if(medias.size() == 1){
                LocalMedia localMedia = medias.get(0);
                boolean eqImg = localMedia.getPictureType().startsWith("image");
                needCompress = !eqImg;
            }
        }
        return needCompress;
    }

    private void dismissFolderPop() {
        if(folderPopWindow.isShowing()){
            folderPopWindow.dismiss();
        }
    }

    /**
     * The load reports true when media was found, which hides the empty view; false shows it with
     * its retry button.
     */
    private OnNextAction<Boolean> loadResultAction = new OnNextAction<Boolean>() {
        @Override
        public void onNext(Boolean value) {
            viewEmpty.setVisibility(value ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public PictureSelectionConfig getSelectionConfig() {
        return selectionConfig;
    }

    @Override
    public LocalMediaFolder getCheckedFolder() {
        return checkedFolder;
    }

    @Override
    public void updateFolder(List<LocalMediaFolder> folders) {
        folderPopWindow.bindFolder(folders);
    }

    @Override
    public void updateImages(List<LocalMedia> images) {
        // A null or empty list skips the preview but is still bound, so the grid is cleared.
        if(images != null && !images.isEmpty()){
            // Only the first load picks the first item; later loads replay the item the user last
            // tapped.
            if(playedMedia == null){
                playedMedia = images.get(0);
            }
            preview.playMedia(playedMedia, false, true, getUserVisibleHint());
        }
        adapter.bindImagesData(images);
    }

    /**
     * With a FragmentActivity, disposal waits for its ON_DESTROY event. Any other activity is
     * disposed at once only if it is already finishing or destroyed, and is otherwise left
     * running; a null activity does nothing.
     */
    public static void manageLifeCycle(@Nullable Activity activity, @NonNull Disposable subscribe){
        if(activity != null){
            if(activity instanceof FragmentActivity){
                ((FragmentActivity)activity).getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void onDestroy(){
                        if(!subscribe.isDisposed()){
                            subscribe.dispose();
                        }
                    }
                });
            }else {
                if(activity.isFinishing() || activity.isDestroyed()){
                    if(!subscribe.isDisposed()){
                        subscribe.dispose();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is null until initViews runs, so every playback hook below checks it first.
        if(preview != null){
            preview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(preview != null){
            preview.onPause();
        }
    }

    /**
     * Pausing when the fragment is out of the user's view stops playback in a page that cannot be
     * seen.
     */
    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        if(preview != null){
            preview.onPause();
        }
    }

    /**
     * The first time the fragment becomes visible is handled like any later time it becomes
     * visible.
     */
    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        onUserVisible();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if(preview != null){
            preview.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden and shown events from the fragment manager pause and resume the preview just as
        // lifecycle pauses do.
        if(!hidden){
            if(preview != null){
                preview.onResume();
            }
        }else {
            if(preview != null){
                preview.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept while the activity is only recreated, as the new fragment looks it up again.
        if (getActivity() != null && getActivity().isFinishing()) {
            SelectPhotoWrapper.getInstance().removeBuilder(buildUUID);
        }
    }
}
