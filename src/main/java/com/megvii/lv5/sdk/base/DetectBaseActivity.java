/*
 * Builds the common state of a detection screen before its subclass draws anything. onCreate
 * registers the activity as the session's finish callback, reads the stored settings, and takes
 * the screen-capture grant from the subclass's config or else the manager's. It then fills the
 * resource fields with the SDK's defaults and draws the two corner bitmaps. Only after that does
 * it set the subclass layout and call initView and then initData. Because of this order,
 * subclasses can read or replace any of these fields in those two calls.
 */
package com.megvii.lv5.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.projection.MediaProjection;
import android.os.Bundle;

import com.megvii.lv5.ConfigUtils;
import com.megvii.lv5.DetectManager;
import com.megvii.lv5.DialogUtil;
import com.megvii.lv5.FinishCallback;
import com.megvii.lv5.LivenessManager;
import com.megvii.lv5.SdkSettings;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;

/**
 * Base of the detection screen: it receives the session's result (FinishCallback), holds the
 * screen's resources, dialogs and recording grant, and builds the screen from its subclass's
 * layout, initView and initData.
 */
public abstract class DetectBaseActivity extends Activity implements FinishCallback {
    public AlertDialog alertDialog;
    public DialogUtil mDialogUtil;
    public boolean mIsShowLogo;
    public Bitmap bitmapTop;
    public Bitmap bitmapBottom;
    public MediaProjection mediaProjection;
    public boolean isRequestingScreenRecordPermission;
    public DetectManager mManagerImpl;
    public MegliveLocalFileInfo mLocalFileInfo;

    // resources of the screen (0: none, the layout's own is kept)
    public int livenessHomeNormalRemindTextColor;
    public int livenessHomeFailedRemindTextColor;
    public int livenessHomeProcessBarColor;
    public int livenessHomeCustomPromptBackgroundColor;
    public int livenessHomeCustomPromptTextColor;
    public int livenessHomeDeviceVerticalRemindColor;
    public int livenessHomeRemindSize;
    public int livenessHomeLoadingTextSize;
    public int livenessHomeDeviceVerticalRemindSize;
    public int livenessVerticalDrawableId;
    public int livenessLogoDrawableId;
    public int livenessCloseDrawableId;
    public int livenessCloseWhiteDrawableId;
    public int livenessScrnAuthorizedRejectTextId;
    public int livenessScrnAuthorizedRejectButtonTextId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManagerImpl = DetectManager.SingletonHolder.instance;
        // A plain assignment, so the session reports to the most recently created screen.
        LivenessManager.getInstance().finishCallback = this;
        SdkSettings settings = ConfigUtils.getSdkSettings(this);
        mIsShowLogo = settings.showLogo;
        mDialogUtil = new DialogUtil(this);
        mLocalFileInfo = new MegliveLocalFileInfo();
        // The subclass's config wins; when both configs are null there is no grant, and the
        // recorder will ask for one.
        MegLiveDetectConfig config = getUserDetectConfig() != null ? getUserDetectConfig() : mManagerImpl.detectConfig;
        mediaProjection = config == null ? null : config.getMediaProjection();
        // Defaults are set before initView, so a subclass can overwrite them there. The two
        // custom-prompt colours are not assigned and stay 0.
        livenessHomeNormalRemindTextColor = R.color.megvii_remind_normal;
        livenessHomeFailedRemindTextColor = R.color.megvii_remind_failed;
        livenessHomeProcessBarColor = R.color.megvii_process_bar;
        livenessHomeDeviceVerticalRemindColor = R.color.megvii_vertical_remind;
        livenessHomeRemindSize = R.dimen.megvii_remind_size;
        livenessHomeLoadingTextSize = R.dimen.megvii_loading_text_size;
        livenessHomeDeviceVerticalRemindSize = R.dimen.megvii_vertical_remind_size;
        livenessVerticalDrawableId = R.drawable.megvii_liveness_vertical;
        livenessLogoDrawableId = R.drawable.megvii_liveness_logo;
        livenessCloseDrawableId = R.drawable.megvii_liveness_close;
        livenessCloseWhiteDrawableId = R.drawable.megvii_liveness_close_white;
        livenessScrnAuthorizedRejectTextId = R.string.megvii_scrn_reject_text;
        livenessScrnAuthorizedRejectButtonTextId = R.string.megvii_scrn_reject_button;
        // Drawn before the layout exists, since only display density is needed.
        bitmapTop = corner(true);
        bitmapBottom = corner(false);
        // The layout must be inflated before initView looks up its views, and initData runs last
        // on the ready views.
        setContentView(getLayoutResId());
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract int getLayoutResId();

    /** The caller's config for this screen, null for the one MegLiveManager.startDetect was given. */
    public abstract MegLiveDetectConfig getUserDetectConfig();

    /** The screen-capture grant the recording uses. */
    public abstract MediaProjection getScreenRecordContext();

    /**
     * Returns the activity itself.
     */
    public Context getContext() {
        return this;
    }

    /** The tip for a frame's quality problem on the look-at-the-mirror step ("" when it is fine). */
    public String getMirroFailedMsg(int quality, int step) {
        int id;
        // Each quality code maps to one tip; 5 and 14 share the stay-still tip. Codes not listed,
        // such as 0 or 10 to 13, give "".
        switch (quality) {
            case 1:
                id = R.string.megvii_quality_no_face;
                break;
            case 2:
                id = R.string.megvii_quality_too_far;
                break;
            case 3:
                id = R.string.megvii_quality_too_close;
                break;
            case 4:
                id = R.string.megvii_quality_not_centered;
                break;
            case 5:
            case 14:
                id = R.string.megvii_quality_stay_still;
                break;
            case 6:
                id = R.string.megvii_quality_too_dark;
                break;
            case 7:
                id = R.string.megvii_quality_too_bright;
                break;
            case 8:
                id = R.string.megvii_quality_occluded;
                break;
            case 9:
                id = R.string.megvii_quality_face_front;
                break;
            case 15:
                id = R.string.megvii_quality_vertical;
                break;
            default:
                return "";
        }
        return getString(id);
    }

    /** A quarter ring for the circle's corners: the top one opens downwards, the bottom one upwards. */
    private Bitmap corner(boolean top) {
        // 24 dp in pixels; at density 2.75 this is 66 px.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the inset, so the stroke, drawn centred on the path, stays
        // inside the bitmap. At 66 px, a 8.25 px stroke sits 8.25 px in from the edge.
        paint.setStrokeWidth(size / 8f);
        float inset = size / 8f;
        // An oval twice the bitmap's size, centred on the bitmap's bottom-right corner, so only
        // one quarter of it falls inside. At 66 px the oval is (8.25, 8.25, 123.75, 123.75) with
        // radius 57.75.
        RectF oval = new RectF(inset, inset, size * 2 - inset, size * 2 - inset);
        if (!top) {
            // Moving the centre up to the top-right corner brings the lower-left quarter into the
            // bitmap.
            oval.offset(0, -size);
        }
        // Angles run clockwise from 3 o'clock. The top arc, 180→270, sweeps from 9 to 12 o'clock;
        // the bottom arc, 90→180, sweeps from 6 to 9 o'clock.
        new Canvas(bitmap).drawArc(oval, top ? 180 : 90, 90, false, paint);
        return bitmap;
    }
}
