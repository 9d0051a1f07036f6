/*
 * Runs a camera recording screen: buttons on the top and bottom operate views are routed to a
 * RecordVideoPresenter, which owns the recorder and the preview. A one-finger horizontal drag on
 * the mask view blends two neighbouring filters in proportion to the drag, and on release animates
 * the blend to one of them and fades in its name. A two-finger pinch adds to a running zoom
 * fraction that is turned into a zoom level for the recorder. When recording completes, the video
 * and cover paths are packed into a result bean and sent to the wrapper's result action.
 */
package com.galvafen.caltaren.ugc.video;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.ugc.Constants;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.beauty.BeautyFilterManager;
import com.galvafen.caltaren.ugc.beauty.BeautyParams;
import com.galvafen.caltaren.ugc.views.RecorderFilterPopWindow;

import java.util.Collections;
import java.util.List;

public class RecordVideoFragment extends BaseFragment implements RecordVideoContact.RecordVideoView {

	private static final String TAG = RecordVideoFragment.class.getName();

	private RecordTopOperateView topOperateView;
	private RecordBottomOperateView bottomOperateView;
	private View viewMask;
	private TextView tvFilterName;

	private TXCloudVideoView videoView;

	private RecordVideoPresenter videoPresenter;

	private RecorderFilterPopWindow filterPopWindow;

	private GestureDetector mGestureDetector;

	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Set only after onScroll has really started blending filters, and cleared by onDown, so a
	 * plain tap or a drag at an end of the list never starts the release animation.
	 */
	private boolean mStartScroll;

	private List<BeautyFilterManager.BeautyFilterBean> filterBeans;

	/**
	 * Index in filterBeans of the filter now applied; changed by picking from the pop window or by
	 * a committed swipe.
	 */
	private int mCurrentIndex = 0;

	/**
	 * Neighbouring pair blended during a swipe; left is always right - 1, and the current index is
	 * always one of the two.
	 */
	private int mLeftIndex = 0;

	private int mRightIndex = 1;

	/**
	 * Last pair looked up, so filterBeans.get runs only when the pair changes; -1 forces the first
	 * lookup.
	 */
	private int mLastLeftIndex = -1;

	private int mLastRightIndex = -1;

	/**
	 * Drag distance as a fraction of the preview width, compared with 0.2 on release.
	 */
	private float mMoveRatio;

	/**
	 * Weight of the left filter in the blend: 1.0 shows only the left filter, 0.0 only the right;
	 * it is also where the release animation starts.
	 */
	private float mLeftBitmapRatio;

	private boolean mMoveRight;

	private BeautyFilterManager.BeautyFilterBean mLeftFilter;
	private BeautyFilterManager.BeautyFilterBean mRightFilter;

	/**
	 * Set by the filter animator's updates; while true, drags are ignored. It is cleared either
	 * when a reverted swipe ends or when the name fade ends.
	 */
	private boolean mIsDoingAnimator;

	/**
	 * Marks a committed swipe, so that the animation's final frame starts the name fade.
	 */
	private boolean mIsNeedChange;

	private ValueAnimator mFilterAnimator;

	/**
	 * Running zoom fraction clamped to 0..1; it is kept between pinches, so a new pinch goes on
	 * from the last zoom.
	 */
	private float mScaleFactor;

	/**
	 * Scale factor seen at the previous onScale or at onScaleBegin, used to get the change per
	 * event.
	 */
	private float mLastScaleFactor;

	public static RecordVideoFragment newInstance() {
		return newInstance(null);
	}

	public static RecordVideoFragment newInstance(Bundle args) {
		RecordVideoFragment recordVideoFragment = new RecordVideoFragment();
		if (args != null) {
			recordVideoFragment.setArguments(args);
		}
		return recordVideoFragment;
	}

	@Override
	protected int contentViewLayoutId() {
		return R.layout.fragment_record_video;
	}

	@Override
	protected void initViews(View rootView) {
		topOperateView = rootView.findViewById(R.id.view_operate_top);
		ImmersionBar.with(this)
				.navigationBarWithKitkatEnable(true)
				.navigationBarColor(R.color.colorPrimary)
				.statusBarDarkFont(true)
				.statusBarColor(R.color.colorPrimary)
				.titleBar(topOperateView)
				.init();
		videoPresenter = new RecordVideoPresenter(this);
		if (getArguments() != null) {
			// The config arrives serialized under this key from the Bundle given to
			// newInstance(Bundle).
			RecordConfig config = (RecordConfig) getArguments().getSerializable("KeyRecordVideoConfig");
			videoPresenter.setRecordConfig(config);
		}
		bottomOperateView = rootView.findViewById(R.id.view_operate_bottom);
		bottomOperateView.setMaxRecordTime(Constants.MAX_RECORD_TIME);
		bottomOperateView.setMinRecordTime(Constants.MIN_RECORD_TIME);
		viewMask = rootView.findViewById(R.id.view_mask);
		tvFilterName = rootView.findViewById(R.id.tv_filter_title);
		videoView = rootView.findViewById(R.id.view_cloud_video);
		videoView.enableHardwareDecode(true);
		// All touches on the mask go through this listener, which returns true so it gets every
		// event of a gesture, the final ACTION_UP included.
		viewMask.setOnTouchListener(onTouchListener);
		mGestureDetector = new GestureDetector(activity, onGestureListener);
		mScaleGestureDetector = new ScaleGestureDetector(activity, onScaleGestureListener);
		initValue();
		addListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		videoPresenter.onResume();
	}

	@Override
	public void onPause() {
		// The flash is turned off before the presenter pauses.
		videoPresenter.switchFlash(false);
		videoPresenter.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		videoPresenter.onDestroy();
		super.onDestroyView();
	}

	private void initValue() {
		filterPopWindow = new RecorderFilterPopWindow(activity);
		filterBeans = BeautyFilterManager.getInstance().getBeans();
		filterPopWindow.fillData(filterBeans);
	}

	private void addListener() {
		// Picking a filter from the pop window jumps straight to its index, with no blend
		// animation, and only shows the name fade.
		filterPopWindow.setSelectedFilterAction(o -> {
			BeautyFilterManager.BeautyFilterBean bean = (BeautyFilterManager.BeautyFilterBean) o;
			if (bean != null) {
				mCurrentIndex = bean.index;
				videoPresenter.setFilter(bean);
				doTextAnimator();
			}
		});

		topOperateView.setSpeedAction(o -> {
			Boolean isSpeed = (Boolean) o;
			// The speed selector is only offered in video mode; in photo mode a toast is shown
			// instead.
			if (!bottomOperateView.isVideoMode()) {
				ToastWrapper.showToast(RWrapper.getString(R.string.record_speed_photo_hint));
			} else {
				bottomOperateView.showSpeedView(isSpeed);
			}
		});
		topOperateView.setCloseAction(ignored -> close());
		topOperateView.setFlashAction(o -> {
			Boolean isOpenFlash = (Boolean) o;
			videoPresenter.switchFlash(isOpenFlash);
		});
		topOperateView.setSwitchAction(ignored -> videoPresenter.switchCamera());

		bottomOperateView.setRecordAction(o -> {
			Boolean isStart = (Boolean) o;
			// Starting a recording hides the speed selector so the speed can't be changed while
			// recording.
			if (isStart) {
				bottomOperateView.showSpeedView(false);
			}
			videoPresenter.record(isStart);
		});
		bottomOperateView.setPhotoAction(ignored -> videoPresenter.takePhoto());
		bottomOperateView.setBeautyAction(o -> {
			Boolean isOpenBeauty = (Boolean) o;
			videoPresenter.switchBeauty(isOpenBeauty);
		});
		bottomOperateView.setFilterAction(ignored -> {
			filterPopWindow.setTitle(RWrapper.getString(R.string.record_select_filter));
			filterPopWindow.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
		});
		bottomOperateView.setSpeedAction(o -> {
			Integer speed = (Integer) o;
			if (speed != null) {
				videoPresenter.getCameraRecord().setRecordSpeed(speed);
			}
		});
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == viewMask) {
				// Two or more pointers go only to the scale detector and one pointer only to the
				// gesture detector, so a pinch never changes the filter.
				if (event.getPointerCount() >= 2) {
					mScaleGestureDetector.onTouchEvent(event);
				} else if (event.getPointerCount() == 1) {
					mGestureDetector.onTouchEvent(event);
					// Releasing after a real filter drag either commits or reverts the blend.
					if (mStartScroll && event.getAction() == MotionEvent.ACTION_UP) {
						doFilterAnimator();
					}
				}
			}
			return true;
		}
	};

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mStartScroll = false;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (filterPopWindow.isShowing()) {
				filterPopWindow.dismiss();
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Drags are swallowed while a filter animation or name fade is running.
			if (mIsDoingAnimator) {
				return true;
			}
			boolean isMoveRight = e2.getX() > e1.getX();
			// There is no filter left of index 0 or right of the last, so drags past an end are
			// ignored.
			if ((isMoveRight && mCurrentIndex == 0) || (!isMoveRight && mCurrentIndex == filterBeans.size() - 1)) {
				return true;
			}
			mStartScroll = true;
			// Example: with current index 3, dragging right blends 2 and 3, dragging left blends 3
			// and 4.
			if (isMoveRight) {
				mLeftIndex = mCurrentIndex - 1;
				mRightIndex = mCurrentIndex;
			} else {
				mLeftIndex = mCurrentIndex;
				mRightIndex = mCurrentIndex + 1;
			}
			if (mLastLeftIndex != mLeftIndex) {
				mLeftFilter = filterBeans.get(mLeftIndex);
				mLastLeftIndex = mLeftIndex;
			}
			if (mLastRightIndex != mRightIndex) {
				mRightFilter = filterBeans.get(mRightIndex);
				mLastRightIndex = mRightIndex;
			}
			float bitmapRatio;
			int width = videoView.getWidth();
			float offset = e2.getX() - e1.getX();
			// Example: width 1080, drag 270 px gives 0.25; dragging right this gives a left weight
			// of 0.25, dragging left 0.75, so at zero offset the current filter always has the
			// full weight.
			float moveRatio = Math.abs(offset) * 1.0f / width;
			mMoveRatio = moveRatio;
			bitmapRatio = isMoveRight ? moveRatio : 1.0f - moveRatio;
			mMoveRight = isMoveRight;
			mLeftBitmapRatio = bitmapRatio;
			videoPresenter.setFilter(mLeftFilter, mRightFilter, bitmapRatio);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}
	};

	private ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			TXUGCRecord record = videoPresenter.getCameraRecord();
			int maxZoom = record.getMaxZoom();
			// A max zoom of 0 means the camera can't zoom, so only a log line is written.
			if (maxZoom == 0) {
				LogWrapper.i(TAG, "camera not support zoom");
			} else {
				// onScale returns false, and the platform detector then keeps measuring from the
				// last handled span, so getScaleFactor grows across the pinch. Only the change
				// since the last call is added. Example: last 1.0, now 1.1, running 0.5, maxZoom
				// 10 gives 0.6 and zoom 6.
				float scaleFactor = detector.getScaleFactor() - mLastScaleFactor;
				mScaleFactor += scaleFactor;
				mLastScaleFactor = detector.getScaleFactor();
				if (mScaleFactor < 0) {
					mScaleFactor = 0;
				}
				if (mScaleFactor > 1.0f) {
					mScaleFactor = 1.0f;
				}
				int zoomValue = Math.round(mScaleFactor * maxZoom);
				record.setZoom(zoomValue);
			}
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Sets the baseline so the first onScale of a pinch adds only the change from here.
			mLastScaleFactor = detector.getScaleFactor();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	};


	private void doFilterAnimator() {
		// Dragging at least a fifth of the width commits the move to the neighbour; anything less
		// springs back.
		if (mMoveRatio >= 0.2f) {
			mIsNeedChange = true;
			if (mMoveRight) {
				mCurrentIndex--;
				mFilterAnimator = generateValueAnimator(mLeftBitmapRatio, 1.0f);
			} else {
				mCurrentIndex++;
				mFilterAnimator = generateValueAnimator(mLeftBitmapRatio, 0.0f);
			}
		} else {
			// Reverting animates back toward the current filter: 1.0 if it is the left one, 0.0 if
			// it is the right.
			if (mCurrentIndex == mLeftIndex) {
				mFilterAnimator = generateValueAnimator(mLeftBitmapRatio, 1.0f);
			} else {
				mFilterAnimator = generateValueAnimator(mLeftBitmapRatio, 0.0f);
			}
		}
		mFilterAnimator.addUpdateListener(valueAnimator -> {
			mIsDoingAnimator = true;
			float leftRatio = (float) valueAnimator.getAnimatedValue();
			// A linear ofFloat ends exactly on its end value, so this branch runs on the final
			// frame. It records the chosen filter in the presenter's beauty params and syncs the
			// pop window.
			if (leftRatio == 0.0f || leftRatio == 1.0f) {
				mLeftBitmapRatio = leftRatio;
				if (mIsNeedChange) {
					mIsNeedChange = false;
					doTextAnimator();
				} else {
					mIsDoingAnimator = false;
				}
				filterPopWindow.setCurrentFilterIndex(mCurrentIndex);
				BeautyParams beautyParams = videoPresenter.getBeautyParams();
				if (mCurrentIndex == mLeftIndex) {
					beautyParams.filterBean = mLeftFilter;
				} else {
					beautyParams.filterBean = mRightFilter;
				}
			}
			// Every frame, the final one included, pushes the blend to the preview.
			videoPresenter.setFilter(mLeftFilter, mRightFilter, leftRatio);
		});
		mFilterAnimator.start();
	}

	private void doTextAnimator() {
		// Fades in the current filter's name over 400 ms; mIsDoingAnimator is cleared only when
		// the fade ends, so drags stay blocked until then.
		tvFilterName.setText(filterBeans.get(mCurrentIndex).filterName);
		tvFilterName.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(400);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				tvFilterName.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tvFilterName.setVisibility(View.GONE);
				mIsDoingAnimator = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		tvFilterName.startAnimation(alphaAnimation);
	}

	/**
	 * Both filter animators run linearly over 400 ms, matching the name fade.
	 */
	private ValueAnimator generateValueAnimator(float valueStart, float valueEnd) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(valueStart, valueEnd);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setDuration(400);
		return valueAnimator;
	}

	@Override
	@NonNull
	public TXCloudVideoView getCloudVideoView() {
		return videoView;
	}

	@Override
	public void setPresenter(@NonNull RecordVideoContact.Presenter presenter) {
		// ignored
	}

	@Override
	public void onPauseVideoRecord() {

	}

	@Override
	public void onRecordProgress(long milliSecond) {
		// The long progress is cast to int for the bottom view.
		bottomOperateView.setRecordProgress((int) milliSecond);
	}

	@Override
	public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
		bottomOperateView.reset();
		UgcResultBean bean = new UgcResultBean();
		// The cover is decoded only to read its size and is then recycled; if it can't be decoded,
		// a square of screen width is used.
		Bitmap bitmap = BitmapFactory.decodeFile(result.coverPath);
		if (bitmap != null) {
			bean.width = bitmap.getWidth();
			bean.height = bitmap.getHeight();
			bitmap.recycle();
		} else {
			bean.width = DensityUtil.getScreenWidth(activity);
			bean.height = bean.width;
		}
		bean.path = result.videoPath;
		bean.coverPath = result.coverPath;
		bean.isVideo = true;
		// The single result is handed on as a one-element list.
		ActionUtils.next(RecordVideoWrapper.getInstance().getResultAction(), Collections.singletonList(bean));
	}

	private void close() {
		activity.onBackPressed();
	}

	public void switchMode(int videoOrPicture) {
		// A value of 1 also hides the speed selector before the bottom view switches mode.
		if (videoOrPicture == 1) {
			bottomOperateView.showSpeedView(false);
		}
		bottomOperateView.switchMode(videoOrPicture);
	}
}
