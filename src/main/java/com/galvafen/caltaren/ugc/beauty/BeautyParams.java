/*
 * Holds recording settings as plain public fields. Every level starts at 0 except filter strength.
 * The filter bean, green-screen file and motion template path start out null.
 */
package com.galvafen.caltaren.ugc.beauty;

/**
 * 录制时的美颜、滤镜和特效参数，由 RecordVideoPresenter 在开始预览时交给录制 SDK
 */
public class BeautyParams {
    /**
     * 美颜风格，见 BeautyManager.BEAUTYPARAM_BEAUTY_STYLE_*
     */
    public int mBeautyStyle = BeautyManager.BEAUTYPARAM_BEAUTY_STYLE_SMOOTH;
    public int mBeautyLevel;
    public int mWhiteLevel;
    public int mRuddyLevel;
    public int mFaceSlimLevel;
    public int mBigEyeLevel;
    public int mFaceVLevel;
    public int mFaceShortLevel;
    public int mChinSlimLevel;
    public int mNoseScaleLevel;
    /**
     * 滤镜强度，0 到 10，默认 5 即 0.5
     */
    public int mFilterMixLevel = 5;
    public BeautyFilterManager.BeautyFilterBean filterBean;
    public String mGreenFile;
    public String mMotionTmplPath;
}
