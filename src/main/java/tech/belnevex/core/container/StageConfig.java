/*
 * Turns per-page stage parameters, read as strings from a MADContext, into window and view
 * settings for one Activity. It covers the background, skeleton image, screenshot blocking,
 * orientation, status and navigation bars, brightness, the loading placeholder, a top bar holding
 * a close button and a progress bar, grayscale rendering, keyboard resizing and the splash screen.
 * The Activity calls initParams once to apply these in a fixed order, then forwards back presses
 * and touch events, reports page progress, and removes the placeholder or bar when the page is
 * ready. The placeholder view, the bar, the pending download and the loadingCanBack and
 * pageloading flags are shared across these calls. After release drops the context, every
 * parameter lookup returns an empty string.
 */
package tech.belnevex.core.container;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.regex.Pattern;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.Engine;
import tech.belnevex.core.R;
import tech.belnevex.core.customview.IMADPCustomViewTemplate;
import tech.belnevex.core.customview.MADPCustomViewManager;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpRequestTask;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.rightbar.RightBar;
import tech.belnevex.core.splash.CustomSplashUtil;
import tech.belnevex.core.statusbar.ImmersionBar;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.utils.SoftKeyboardResizer;
import tech.belnevex.core.utils.FloatParser;
import tech.belnevex.core.utils.KeyboardUtils;
import tech.belnevex.core.weexsupport.utils.PlaceholderImageUtils;
import tech.belnevex.core.weexsupport.utils.NumericStringUtils;

/**
 * Bound to a single Activity and its stage context; no views or gesture detector exist until
 * initParams or blurOnTouchOutside runs.
 */
public class StageConfig {
    private static final String TAG = "StageConfig";
    private Activity mActivity;
    private GestureDetector gestureDetector;
    private ImageView imageView;
    /**
     * Only the placeholder image download is kept here, so release can cancel it while it is still
     * running.
     */
    private HttpRequestTask httpRequestTask;
    /**
     * Created only when x-rightButton or x-progressBar is "yes"; otherwise it stays null and
     * setProgress and the visibility setters do nothing.
     */
    private RightBar rightBar;

    //是否启用 loading动画是否可以返回 N点保持动画  Y点击返回，loading消失继续执行回退
    private boolean loadingCanBack = true;

    /**
     * Tag that marks the placeholder ImageView, so findViewWithTag can tell whether it is already
     * attached under the content root.
     */
    private Object object = new Object();

    //是否启用 占位图加载
    private boolean pageloading = true;
    /**
     * When false, initParams skips processBackgroundColor and leaves the window background as it
     * is; it must be set before initParams.
     */
    private boolean bgColorEnable = true;
    /**
     * Source of all stage parameters, mapped URLs and secure values; release sets it to null,
     * after which the helper getters return "".
     */
    private ContextPool.MADContext ctx;
    private MyGestureDetector myGestureDetector;


    /**
     * Only stores references; the parameters are read later by initParams and the other public
     * methods.
     */
    public StageConfig(Activity activity, ContextPool.MADContext ctx) {
        mActivity = activity;
        this.ctx = ctx;
    }

    /**
     * 加载loading图, 获取后端占位图地址
     */
    private void addPlaceHolderComponent() {
        // Creates the placeholder ImageView once and reuses it on later calls; any failure is
        // rethrown unchecked so the caller sees it. Setting loadingCanBack to false at the end
        // marks loading as active, so onBackPressed can block back presses until
        // removePlaceHolderComponent runs.
        try {
            if (imageView == null) {
                imageView = new ImageView(mActivity);
                imageView.setTag(object);//设置TAG防止误删除
            }
            // android.R.id.content is the frame that holds the Activity's own layout, so a child
            // added here is drawn over the page.
            ViewGroup rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            // addView rejects a view that already has a parent, so an attached placeholder is
            // detached first and then added again as the last, topmost child.
            if (rootView.findViewWithTag(object) != null) {
                MADPLogger.w(TAG, "addPlaceHolderComponent::The placeHolder already has a parent");
                rootView.removeView(imageView);
            }
            MADPLogger.d(TAG, "addPlaceHolderComponent::add placeHolder");
            rootView.addView(imageView);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // Runs only when the view was added without an exception, since any failure is rethrown
        // above.
        loadingCanBack = false;
    }

    /**
     * Returns "" when the context is gone, so callers test the result with TextUtils.isEmpty
     * instead of checking for null.
     */
    private String getMappedUrl(String url) {
        return ctx != null ? ctx.getMappedUrl(url) : "";
    }

    /**
     * Every process method reads its parameters through here. An empty result makes each
     * "yes".equals test false and each !"no".equals test true, so features such as fullscreen and
     * the keyboard fix fall back to their defaults.
     */
    private String getStageParams(String key) {
        if (ctx != null) {
            MADPLogger.w(TAG, "MADPActivity::MADContext getStageParams(" + key + ")");
            return ctx.getParam(key);
        }
        MADPLogger.w(TAG, "MADPActivity::MADContext is null when getStageParams(" + key + ")");
        return "";
    }

    /**
     * 获取背景色属性
     */
    private void processBackgroundColor() {
        // 默认空页面的颜色,如果被stageParam的颜色覆盖掉，下面代码不执行
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        //stage 上背景色属性
        String backgroundColor = getStageParams("x-backgroundColor");
        MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-backgroundColor:" + backgroundColor);
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Only #RRGGBB or #AARRGGBB is accepted, for example "#FF0000" or "#80FF0000" (alpha
            // 0x80). Color names that Color.parseColor would accept fail here, and the method
            // falls through to R.color.defaultBackgroundColor.
            if (Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$", backgroundColor)) {
                mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));
                return;
            } else {
                MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-backgroundColor[" + backgroundColor + "] format mismatch");
            }
        }
        //默认背景色属性
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.defaultBackgroundColor)));
    }

    /**
     * Builds one RightBar that hosts both the close button and the progress bar, so either
     * x-rightButton or x-progressBar set to "yes" creates it. The bar is added to the content root
     * with full width and wrapped height, and its progress bar starts hidden until
     * setProgressBarVisibility is called.
     */
    private void processRightButton() {
        if ("yes".equals(getStageParams("x-rightButton")) || "yes".equals(getStageParams("x-progressBar"))) {
            ViewGroup rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightBar = new RightBar(mActivity);
            //状态栏高度
            if (!"no".equals(getStageParams("x-fullscreen"))) {
                // Unless x-fullscreen is "no", translucentConfig lets the page draw under the
                // status bar, so the bar is pushed down by the status bar height to stay below it.
                int statusBarHeight = rightBar.getStatusBarHeight(mActivity);
                MADPLogger.d(TAG, "statusBarHeight = " + statusBarHeight);
                lp.topMargin = statusBarHeight;
            }

            //步骤1：自定义关闭按钮模板 添加自定义 ===> 优先（不管是不是嵌入了别人的APP） 响应方式以引入者为准
            IMADPCustomViewTemplate templateTemp = MADPCustomViewManager.getInstance().getCustomViewTemplate();
            // A registered custom template takes over the close area. The early return below skips
            // the icon lookup, the finish-on-close listener and the default progress bar setup.
            if (templateTemp != null) {
                MADPLogger.d(TAG, "执行应用层自定义关闭按钮流程");
                rightBar.clearCloseViews();
                templateTemp.customCloseContainerChildView(mActivity, ctx, rightBar.getCloseViewContainer());
                //上边没处理完成之前  可以设置 rightbar的进度条不显示
                rightBar.setProgressBarVisibility(false);
                //添加关闭按钮
                rootView.addView(rightBar, lp);
                return;
            }

            //步骤2：(是否嵌入了别人的APP) 关闭按钮图标相关代码处理 自定义字段优先 然后引入者APP  最后使用默认的assets资源
            if (!TextUtils.isEmpty(getStageParams("x-rightButtonBackgroundResourceName"))) {
                // getIdentifier returns 0 when no drawable has that name, and that 0 is passed on
                // to setRightBackground unchanged.
                int rightIcon_1 = mActivity.getResources().getIdentifier(getStageParams("x-rightButtonBackgroundResourceName"),
                        "drawable", mActivity.getBaseContext().getPackageName());
                rightBar.setRightBackground(rightIcon_1);
            }

            //如果传了一个URL地址过来，就直接网络获取图片
            if (!TextUtils.isEmpty(getStageParams("x-closeImageBackgroundResourceName"))) {

                MADPLogger.d(TAG, "x-closeImageBackgroundResourceName " + getStageParams("x-closeImageBackgroundResourceName"));
                // A value containing "/" is treated as a path, mapped through the context and
                // loaded by Glide. With DiskCacheStrategy.NONE it is fetched again whenever it is
                // not in the memory cache. Any other value is looked up as a drawable name.
                if (getStageParams("x-closeImageBackgroundResourceName").indexOf("/") > -1) {
                    String imgUrl = getMappedUrl(getStageParams("x-closeImageBackgroundResourceName"));
                    MADPLogger.d(TAG, "x-closeImageBackgroundResourceName " + imgUrl);
                    Glide.with(mActivity)
                            .load(imgUrl)
                            .apply(RequestOptions
                                    .skipMemoryCacheOf(false)//是否跳过内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))//硬盘缓存
                            .into(rightBar.getCloseImageView());

                } else {
                    int rightIcon_2 = mActivity.getResources().getIdentifier(getStageParams("x-closeImageBackgroundResourceName"),
                            "drawable", mActivity.getBaseContext().getPackageName());
                    rightBar.setCloseImage(rightIcon_2);
                }
            } else {
                //直接使用默认资源
                int colorIcon = mActivity.getResources().getIdentifier("mad_close", "drawable", mActivity.getBaseContext().getPackageName());
                rightBar.setCloseImage(colorIcon);
            }

            //步骤3：没有嵌入别人的APP  直接使用原生的方式
            rightBar.setRightItemClickListener(new RightBar.OnCloseClickListener() {
                @Override
                public void onCloseClick() {
                    // Closing the bar finishes the Activity; configDefaultCloseView sets the same
                    // listener again for MADPActivity hosts.
                    mActivity.finish();
                }
            });
            //步骤4：嵌入自己的APP
            if (mActivity instanceof MADPActivity) {
                //配置默认的关闭按钮
                configDefaultCloseView(rightBar);
                //配置默认的进度条
                configDefaultProgressBar(rightBar);
            }
            //上边没处理完成之前  可以设置 rightbar的进度条不显示
            rightBar.setProgressBarVisibility(false);
            //添加关闭按钮
            rootView.addView(rightBar, lp);
        }
    }

    /**
     * 获取固定高度值配置
     */
    private void processScreenHigh() {
        // Only the value "yes" turns this on; SoftKeyboardResizer is given the Activity and a 0
        // argument.
        String fixedHeight = getStageParams("x-fixedHeight");
        if ("yes".equals(fixedHeight)) {
            SoftKeyboardResizer.assistActivity(mActivity, 0);
        }
    }

    /**
     * 获取骨架图属性
     */
    private void processSkeletonImage() {
        // The image becomes the window background. Glide loads it asynchronously, so it replaces
        // the colour set by processBackgroundColor whenever the bitmap arrives.
        String skeletonUrl = getStageParams("x-skeletonImage");
        if (!TextUtils.isEmpty(skeletonUrl)) {
            MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-skeletonImage:" + skeletonUrl);
            String imgUrl = null;
            if (skeletonUrl.indexOf("/") > -1 && ctx != null) {
                imgUrl = getMappedUrl(skeletonUrl);
                MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-skeletonImage : imgUrl=" + imgUrl);
            } else {
                try {
                    String skeletonImageName = skeletonUrl;
                    // indexOf(".") > 0 leaves a name that starts with a dot, such as ".png",
                    // unchanged.
                    if (skeletonImageName.indexOf(".") > 0) {
                        skeletonImageName = skeletonUrl.substring(0, skeletonUrl.indexOf("."));
                    }
                    imgUrl = "android.resource://" + mActivity.getPackageName() + "/drawable/" + skeletonImageName;
                } catch (Exception ex) {
                    MADPLogger.d(TAG, "MADPActivity--[onCreate]--skeletonImageName::read assets file fail, ex :" + ex.getMessage());
                }
            }
            // asBitmap makes Glide deliver a Bitmap, which is wrapped in a BitmapDrawable for the
            // window.
            Glide.with(mActivity).asBitmap().load(imgUrl)
                    .apply(RequestOptions
                            .skipMemoryCacheOf(false)//是否跳过内存缓存
                            .diskCacheStrategy(DiskCacheStrategy.NONE))//硬盘缓存
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            MADPLogger.d(TAG, "MADPActivity--[onCreate]--skeletonImage download complete from:" + skeletonUrl);
                            Drawable bitmapDrawable = new BitmapDrawable(resource);
                            mActivity.getWindow().setBackgroundDrawable(bitmapDrawable);
                        }
                    });
        }
    }

    /**
     * 获取app亮度属性
     */
    private void processXBright() {
        // Only the value "yes" changes anything, and only this window's brightness changes.
        String xBright = getStageParams("x-bright");
        if ("yes".equals(xBright)) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            // Window brightness runs from 0 to 1, so 1 requests full brightness while this window
            // is shown.
            lp.screenBrightness = 1;// 0 ~ 1
            mActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 获取灰度属性
     */
    private void processXGray() {
        // An empty x-grayScreen follows the global Engine.isGray switch. "yes" forces gray for
        // this page, and any other value, such as "no", keeps colour even when the global switch
        // is on.
        String currentXGray = getStageParams("x-grayScreen");
        MADPLogger.d(TAG + "::x-grayScreen: " + currentXGray);
        if (TextUtils.isEmpty(currentXGray)) {
            if (Engine.isGray()) {
                MADPLogger.d(TAG + "::current-xGray " + currentXGray);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 maps every colour to its gray level.
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                // Putting the filtered paint on a hardware layer of the decor view makes the whole
                // window, including the bar and placeholder, render through the filter.
                mActivity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        } else if ("yes".equals(currentXGray)) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            mActivity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    /**
     * 获取禁止截屏属性 就是全局和单独来源页的情况
     */
    private void processXSecure() {

        // Screens are blocked if either this page asks for it or the securely stored
        // "client-secure" value is "yes", so a global setting cannot be switched off per page.
        String XSecure = getStageParams("x-secure");

        if ("yes".equals(XSecure) || "yes".equals(secureGetString("client-secure"))) {

            //secureFlagOn 不允许截屏
            MADPLogger.d(TAG, "client-secure " + secureGetString("client-secure"));
            // FLAG_SECURE stops screenshots and screen recording of this window and hides its
            // content on non-secure displays.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private String secureGetString(String key) {
        return ctx != null ? ctx.secureGetString(key) : "";
    }

    /**
     * x-horizontalScreen
     */
    private void setHorizontalScreen() {
        // Only forces landscape; a value other than "yes" never restores portrait or any other
        // orientation.
        if ("yes".equals(getStageParams("x-horizontalScreen"))) {
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 状态栏 联动
     */
    private void translucentConfig() {
        // ImmersionBar settings are gathered on one builder and applied together by init at the
        // end, so every option must be set before that call.
        ImmersionBar immersionBar = ImmersionBar.with(mActivity);

        if ("yes".equals(getStageParams("x-navigationBarEnable"))) {
            immersionBar.navigationBarEnable(true);
            //设置虚拟按键颜色
            immersionBar.navigationBarColor(getStageParams("x-navigationBarColor"));
            //透明度
            immersionBar.navigationBarAlpha(FloatParser.parseFloatOrDefault(getStageParams("x-navigationBarAlpha"), 0f));
        } else {
            immersionBar.navigationBarEnable(false);
        }

        // The keyboard fix is on by default; only an explicit "no" disables it.
        if ("no".equals(getStageParams("x-keyboardEnable"))) {
            //是否支持键盘弹出修复
            immersionBar.keyboardEnable(false);
        } else {
            //是否支持键盘弹出修复
            immersionBar.keyboardEnable(true);
        }

        //是否全屏 默认全屏
        if (!"no".equals(getStageParams("x-fullscreen"))) {
            // Default fullscreen makes the status bar transparent and stops the content from
            // fitting the system windows, so pages draw beneath the status bar; "no" gives a white
            // status bar and content placed below it.
            immersionBar.transparentStatusBar();
            immersionBar.fitsSystemWindows(false);
        } else {
            immersionBar.statusBarColor("#ffffff");
            immersionBar.fitsSystemWindows(true);
        }

        //x-statusBarDarkFont = no 的时候 状态栏字体为白色, 否则为深色
        if ("no".equals(getStageParams("x-statusBarDarkFont"))) {
            //设置字体颜色
            immersionBar.flymeOSStatusBarFontColor("#ffffff");
            immersionBar.statusBarDarkFont(false, 0.2f);
        } else {
            //设置字体颜色
            immersionBar.flymeOSStatusBarFontColor("#000000");
            immersionBar.statusBarDarkFont(true, 0.2f);
        }
        // Without this call none of the options above take effect.
        immersionBar.init();
    }

    /**
     * x-blurOnTouchOutside
     */
    public void blurOnTouchOutside() {
        // initParams does not call this method. It must be called separately for
        // dispatchTouchEvent to do anything, because gestureDetector stays null otherwise.
        if ("yes".equals(getStageParams("x-blurOnTouchOutside"))) {
            //点击非输入区域 键盘消失
            myGestureDetector = new MyGestureDetector();
            gestureDetector = new GestureDetector(mActivity, myGestureDetector);
        }
    }

    /**
     * MADPActivity 默认的关闭按钮添加
     */
    public void configDefaultCloseView(RightBar rightBar) {
        //1 构造关闭按钮
        if (!TextUtils.isEmpty(getStageParams("x-closeImageBackgroundResourceName"))) {

            MADPLogger.d(TAG, "x-closeImageBackgroundResourceName " + getStageParams("x-closeImageBackgroundResourceName"));
            // Same "/" path versus drawable-name rule as processRightButton, with mad_close as the
            // fallback when the parameter is empty.
            if (getStageParams("x-closeImageBackgroundResourceName").indexOf("/") > -1) {
                String imgUrl = getMappedUrl(getStageParams("x-closeImageBackgroundResourceName"));
                MADPLogger.d(TAG, "x-closeImageBackgroundResourceName " + imgUrl);
                Glide.with(mActivity)
                        .load(imgUrl)
                        .apply(RequestOptions
                                .skipMemoryCacheOf(false)//是否跳过内存缓存
                                .diskCacheStrategy(DiskCacheStrategy.NONE))//硬盘缓存
                        .into(rightBar.getCloseImageView());

            } else {
                int closeIcon = mActivity.getResources().getIdentifier(getStageParams("x-closeImageBackgroundResourceName"),
                        "drawable", mActivity.getBaseContext().getPackageName());
                rightBar.setCloseImage(closeIcon);
            }
        } else {
            //如果获取不到图标就添加一个默认的图标
            //直接使用默认资源
            int colorIcon = mActivity.getResources().getIdentifier("mad_close", "drawable", mActivity.getBaseContext().getPackageName());
            rightBar.setCloseImage(colorIcon);
        }

        rightBar.setRightItemClickListener(new RightBar.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                mActivity.finish();
            }
        });

        // When the bar exists only for the progress bar (x-progressBar "yes" without x-rightButton
        // "yes"), the close button is hidden.
        if (!"yes".equals(getStageParams("x-rightButton"))) {
            rightBar.setRightCloseBtnVisibility(false);
        }
    }

    /**
     * MADPActivity 默认的进度条添加
     */
    public void configDefaultProgressBar(RightBar rightBar) {
        // 配置 颜色
        int progressColor = Color.parseColor("#FF5722");
        // Defaults are an orange (#FF5722) bar on a gray track with a height value of 4, each
        // replaced only by a valid parameter.
        int bgColor = Color.GRAY;
        int progressHeight = 4;// default is 4

        // The numeric check runs before parseInt, so a value such as "4px" keeps the default 4,
        // while "6" gives 6.
        if (!TextUtils.isEmpty(getStageParams("x-progressBarHeight")) && NumericStringUtils.isNumeric(getStageParams("x-progressBarHeight"))) {
            progressHeight = Integer.parseInt(getStageParams("x-progressBarHeight"));
        }
        if (!TextUtils.isEmpty(getStageParams("x-progressBarBgColor"))) {
            //背景色的颜色
            try {
                // Color.parseColor throws IllegalArgumentException on an unknown format; catching
                // it keeps the default, so "#12" leaves the track gray.
                bgColor = Color.parseColor(getStageParams("x-progressBarBgColor"));
            } catch (IllegalArgumentException ex) {
                MADPLogger.d(TAG, "x-progressBarBgColor format mismatch");
            }
        }
        if (!TextUtils.isEmpty(getStageParams("x-progressBarPgColor"))) {
            //进度条的颜色
            try {
                progressColor = Color.parseColor(getStageParams("x-progressBarPgColor"));
            } catch (IllegalArgumentException ex) {
                MADPLogger.d(TAG, "x-progressBarPgColor format mismatch");
            }
        }
        // Colours and height are applied even when the bar stays hidden, so a later
        // setProgressBarVisibility(true) shows it already styled.
        rightBar.setProgressColors(bgColor, progressColor);
        rightBar.setProgressBarParams(progressHeight);

        // Hides the progress bar unless x-progressBar is exactly "yes".
        if (!"yes".equals(getStageParams("x-progressBar"))) {
            rightBar.setProgressBarVisibility(false);
        }
    }

    /**
     * Feeds the event to the keyboard gesture detector and returns true only when
     * x-blurOnTouchOutside is "yes" and blurOnTouchOutside has created the detector; in every
     * other case it returns false without touching the event.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击键盘之外区域 键盘自动收起的功能
        if ("yes".equals(getStageParams("x-blurOnTouchOutside"))) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Order matters here. The background colour is set before the asynchronous skeleton image can
     * replace it, and the placeholder is added before the right bar, so the bar, added later to
     * the same root, sits above the placeholder.
     */
    public void initParams() {
        if (bgColorEnable) {
            processBackgroundColor();
        }
        // Skeleton loading is asynchronous; the steps after it do not wait for the image.
        processSkeletonImage();
        processXSecure();
        setHorizontalScreen();
        translucentConfig();
        processXBright();
        processPlaceHolderImage();
        // Reads the same x-fullscreen value as translucentConfig to decide the bar's top margin.
        processRightButton();
        // Grayscale is applied to the decor view after all views are added, and the layer covers
        // them regardless.
        processXGray();
        processScreenHigh();
        // Runs last, after every other window setting has been applied.
        initSplash();//初始化开屏属性
    }

    /**
     * 初始化开屏
     */
    public void initSplash() {
        // Only runs when x-splash is "yes" and a splash callback is registered. The seconds value
        // is passed on as the raw string, and the image path is mapped through the context first.
        String x_splash = getStageParams("x-splash");
        if ("yes".equals(x_splash)) {
            String seconds = getStageParams("x-splashSeconds");
            String imgUrl = getMappedUrl(getStageParams("x-splashImgUrl"));
            String stageUrl = getStageParams("x-splashStageUrl");

            MADPLogger.d(TAG, "MADPActivity::initSplash::seconds:" + seconds);
            MADPLogger.d(TAG, "MADPActivity::initSplash::imgUrl:" + imgUrl);
            MADPLogger.d(TAG, "MADPActivity::initSplash::stageUrl:" + stageUrl);
            // Without a registered callback nothing is shown, even when x-splash is "yes".
            if (CustomSplashUtil.getInstance().getSplashCallBack() != null) {
                CustomSplashUtil.getInstance().getSplashCallBack().initSplashView(mActivity, seconds, imgUrl, stageUrl);
            }
        }
    }

    /**
     * 需要处理 手动返回 x-loadingCanBack
     */
    public boolean onBackPressed() {
        // Returns true, meaning the back press is consumed, only when the page set
        // x-loadingCanBack to "no" and loading is active. For example, with "no" the press is
        // blocked until removePlaceHolderComponent resets the flag, while with any other value
        // back always proceeds.
        if ("no".equals(getStageParams("x-loadingCanBack")) && !loadingCanBack) {
            return true;
        }
        return false;
    }

    /**
     * 处理占位符
     */
    public void processPlaceHolderImage() {

        //判断是否有自定义  loading 模板 如果有执行  MADPCustomViewManager.getInstance().LoadingStart(...);
        // 如果没有执行 addPlaceHolderComponent();
        if (MADPCustomViewManager.getInstance().hasCustomLoadingView()) {
            // The custom loading view replaces the default placeholder entirely; no ImageView is
            // added, but back is still marked as blocked until the placeholder is removed.
            MADPCustomViewManager.getInstance().LoadingStart(mActivity, ctx, "weex");
            //设置返回禁用
            loadingCanBack = false;
            //直接返回  需要在外层把占位图view置空
        } else {
            //添加 默认的占位图 需要在外层 把占位图view置空
            addPlaceHolderComponent();
            //过程1： 处理 placeHolder drawable 资源
            if (!TextUtils.isEmpty(getStageParams("x-placeholderImageResourceName"))) {
                MADPLogger.d(TAG, "MADPActivity--[onCreate]--processPlaceHolderImage:start process drawable placeholderImageResourceName,pageloading:" + pageloading);
                // Source 1 is a drawable named by x-placeholderImageResourceName. If the name
                // resolves (id not 0), it is shown and the method returns. A name that does not
                // resolve falls through to the asset and URL sources.
                int it = mActivity.getResources().getIdentifier(getStageParams("x-placeholderImageResourceName"),
                        "drawable", mActivity.getBaseContext().getPackageName());
                if (it != 0) {
                    PlaceholderImageUtils.showResourcePlaceholder(mActivity, imageView, getStageParams("x-placeholderImageWidth"), getStageParams("x-placeholderImageHeight"), getStageParams("x-placeholderImageScaleType"), it);
                    return;
                }
            }

            //过程2： 从本地assets获取占位符
            if (!TextUtils.isEmpty(getStageParams("x-placeholderImageName"))) {
                try {
                    String imgName = getStageParams("x-placeholderImageName");
                    // Source 2 is an asset file read fully into memory; when a file name is given,
                    // the download in source 3 is skipped even if the file cannot be read.
                    InputStream ins = mActivity.getResources().getAssets().open(imgName);
                    // available() is used as the buffer size for the whole asset.
                    int size = ins.available();
                    byte[] buffer = new byte[size];
                    ins.read(buffer);
                    ins.close();
                    MADPLogger.d(TAG, "MADPActivity--[onCreate]--processPlaceHolderImage:start process assets placeHolderImage,pageloading:" + pageloading);
                    // With pageloading false the page has already finished loading, so the bytes
                    // are read but not shown.
                    if (pageloading) {
                        PlaceholderImageUtils.showBytesPlaceholder(mActivity, imageView, buffer, getStageParams("x-placeholderImageName"),
                                getStageParams("x-placeholderImageWidth"), getStageParams("x-placeholderImageHeight"),
                                getStageParams("x-placeholderLogoBottomMarginDP"), getStageParams("x-placeholderIsLogo"),
                                getStageParams("x-placeholderLogoWidthDP"),
                                getStageParams("x-placeholderLogologoHeighDP"));
                    }
                } catch (FileNotFoundException fileNotFoundException) {
                    MADPLogger.d(TAG, "MADPActivity--[onCreate]--processPlaceHolderImage:file not found in assets , ex:" + fileNotFoundException.getMessage());
                } catch (Exception ex) {
                    MADPLogger.d(TAG, "MADPActivity--[onCreate]--processPlaceHolderImage::read assets file fail, ex :" + ex.getMessage());
                }
            } else if (!TextUtils.isEmpty(getStageParams("x-placeholderImage")) || !TextUtils.isEmpty(getStageParams("x-placeholderLogo"))) {
                //过程3：从后台获取占位图
                MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-placeholderImage:" + getStageParams("x-placeholderImage"));
                String imgUrl;
                // The logo URL is used only when x-placeholderLogo is set and x-placeholderIsLogo
                // is exactly "true" (not "yes"); otherwise x-placeholderImage is used. The same
                // rule picks the image name in the response callback.
                if (!TextUtils.isEmpty(getStageParams("x-placeholderLogo")) && "true".equals(getStageParams("x-placeholderIsLogo"))) {
                    imgUrl = getMappedUrl(getStageParams("x-placeholderLogo"));
                } else {
                    imgUrl = getMappedUrl(getStageParams("x-placeholderImage"));
                }
                MADPLogger.d(TAG, "MADPActivity--[onCreate]--x-placeholderImage:getMappedUrl:" + imgUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The task is kept so release can cancel it; the callback shows the bytes in
                    // the shared imageView once they arrive.
                    httpRequestTask = CSIIHttpUtils.getInstance().requestGetByte(imgUrl, new HttpResultCallback() {
                        @Override
                        public void onException(int errorCode, Throwable t) {
                            MADPLogger.d(TAG, "MADPActivity--[onHttpFinish]--x-placeholderImage:get image failed errorcode:" + errorCode + ",msg:" + t.getMessage());
                        }

                        @Override
                        public void onResponse(Object response) {
                            if (response != null) {
                                byte[] responseByte = (byte[]) response;
                                // A null context means release has already run, so the response is
                                // dropped.
                                if (responseByte.length < 0 || ctx == null) {
                                    return;
                                }
                                System.out.println("response = [" + response + "]" + " length:" + responseByte.length);
                                MADPLogger.d(TAG, "MADPActivity--[onHttpFinish]--x-placeholderImage:[200]");
                                // Checked at response time, so setPageloading(false) before the
                                // download finishes keeps a late placeholder from covering the
                                // loaded page.
                                if (pageloading) {
                                    String imageName;
                                    if (!TextUtils.isEmpty(getStageParams("x-placeholderLogo")) && "true".equals(getStageParams("x-placeholderIsLogo"))) {
                                        imageName = getStageParams("x-placeholderLogo");
                                    } else {
                                        imageName = getStageParams("x-placeholderImage");
                                    }
                                    PlaceholderImageUtils.showBytesPlaceholder(mActivity, imageView, responseByte, imageName, getStageParams("x-placeholderImageWidth"),
                                            getStageParams("x-placeholderImageHeight"),
                                            getStageParams("x-placeholderLogoBottomMarginDP"),
                                            getStageParams("x-placeholderIsLogo"),
                                            getStageParams("x-placeholderLogoWidthDP"),
                                            getStageParams("x-placeholderLogologoHeighDP"));

                                    MADPLogger.d(TAG, "MADPActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap bitmap");
                                } else {
                                    MADPLogger.d(TAG, "MADPActivity--[onHttpFinish]--x-placeholderImage:setImageBitmap 页面已经加载完成");
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public void release() {

        // Undoes the ImmersionBar state that translucentConfig set up for this Activity.
        ImmersionBar.with(mActivity).destroy();

        if (httpRequestTask != null) {
            // A task that has not finished is cancelled with interruption allowed; a finished task
            // is only dropped.
            if (httpRequestTask != null && httpRequestTask.getStatus() != AsyncTask.Status.FINISHED) {
                httpRequestTask.cancel(true);
            }
            httpRequestTask = null;
        }

        // After this, parameter lookups return "" and a pending placeholder response is ignored.
        ctx = null;
    }

    /**
     * 移除占位图
     */
    public void removePlaceHolderComponent() {
        try {
            ViewGroup viewGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Removes the view only when it is found under the content root, so calls after the
            // first do nothing to the layout.
            if (viewGroup.findViewWithTag(object) != null) {
                MADPLogger.d(TAG, "removePlaceHolderComponent:执行删除imageView");
                viewGroup.removeView(imageView);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        // Always re-enables back, including after the custom loading path, which never added the
        // ImageView.
        loadingCanBack = true;
    }

    /**
     * 移除右侧按钮栏
     */
    public void removeRightButtonComponent() {
        // Only detaches the bar; the field keeps its reference, so setProgress and the visibility
        // setters still reach it afterwards.
        ViewGroup rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (rightBar != null) {
            MADPLogger.d(TAG, "removeRightButtonComponent:执行删除rightBar");
            rootView.removeView(rightBar);
        }
    }

    /**
     * Takes effect only if called before initParams.
     */
    public void setBgColorEnable(boolean bgColorEnable) {
        this.bgColorEnable = bgColorEnable;
    }

    public void setLoadingCanBack(boolean loadingCanBack) {
        this.loadingCanBack = loadingCanBack;
    }

    /**
     * Clearing this stops asset or downloaded placeholder bytes from being shown if they arrive
     * after the page has loaded.
     */
    public void setPageloading(boolean pageloading) {
        this.pageloading = pageloading;
    }

    /**
     * Does nothing when no bar was created.
     */
    public void setProgress(int newProgress) {
        if (rightBar != null) {
            rightBar.setProgress(newProgress);
        }
    }

    public void setProgressBarVisibility(boolean visibility) {
        if (rightBar != null) {
            rightBar.setProgressBarVisibility(visibility);
        }
    }

    /**
     * Acts only when the page did not request the close button; with x-rightButton "yes" the
     * button stays as configDefaultCloseView left it.
     */
    public void setRightCloseBtnVisibility(boolean visibility) {
        if (rightBar != null && !"yes".equals(getStageParams("x-rightButton"))) {
            rightBar.setRightCloseBtnVisibility(visibility);
        }
    }

    /**
     * The placeholder ImageView gets its tag only when it is first created, so this must run
     * before that for the lookups in add and remove to match.
     */
    public void setViewTag(Object tag) {
        object = tag;
    }

    /**
     * blurOnTouchOutside 实现逻辑
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Runs on each touch down; when the keyboard is open, KeyboardUtils gets the event and the
         * Activity to decide whether to hide it.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            //点击了容器空白部分 所有view外的余部
            if (KeyboardUtils.isKeyboardShowing(mActivity)) {
                KeyboardUtils.hideKeyboardOnTouch(e, mActivity);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Screen y grows downward, so a start y of 500 and a current y of 420 gives 80 > 0, an
            // upward swipe. Either vertical direction hides the keyboard and returns true; a
            // purely horizontal scroll (equal y) returns false.
            if (e1.getY() - e2.getY() > 0) {
                MADPLogger.i("GestureDetector::onScroll::上滑");
                //上滑
                if (KeyboardUtils.isKeyboardShowing(mActivity)) {
                    KeyboardUtils.hideKeyboard(mActivity);
                }
                return true;
            } else if (e2.getY() - e1.getY() > 0) {
                MADPLogger.i("GestureDetector::onScroll::下滑");
                //下滑
                if (KeyboardUtils.isKeyboardShowing(mActivity)) {
                    KeyboardUtils.hideKeyboard(mActivity);
                }
                return true;
            } else {
                return false;
            }
        }
    }
}
