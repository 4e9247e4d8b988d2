package tech.belnevex.core.splash;

import android.app.Activity;

/**
 * Holds the app's splash screen, shown by StageConfig over a stage that sets x-splash = yes. The
 * engine draws no splash of its own: while no callback is set (nothing sets one) the stage opens
 * without one.
 */
public final class CustomSplashUtil {

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final CustomSplashUtil INSTANCE = new CustomSplashUtil();

    /**
     * Stays null while no one sets it; callers of getSplashCallBack must check for null.
     */
    private SplashCallBack splashCallBack;

    private CustomSplashUtil() {
    }

    public static CustomSplashUtil getInstance() {
        return INSTANCE;
    }

    public SplashCallBack getSplashCallBack() {
        return splashCallBack;
    }

    /**
     * Shows the splash over activity: seconds is x-splashSeconds, imgUrl the mapped
     * x-splashImgUrl and stageUrl the x-splashStageUrl to open when the image is tapped.
     */
    public interface SplashCallBack {
        void initSplashView(Activity activity, String seconds, String imgUrl, String stageUrl);
    }
}
