/*
 * Turns image names into loadable URLs and loads them with Glide. A name without a scheme is
 * placed under /native/imgs/ plus the current theme path from GroupsTool.getImgPath. It is then
 * mapped by TextTool.toMADPUrl, which prefers the calling Activity's base path when there is one.
 * Names that carry a scheme pass through untouched. The loaders differ in target and caching: an
 * ImageView (bitmap, circle or looping GIF), a View background, or a drawable handed to a
 * callback.
 */
package tech.belnevex.core.comp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import tech.belnevex.core.comp.interfaces.ImgDrawableCallback;
import tech.belnevex.core.utils.MADPLogger;

public class ImgTool {
    private final static String TAG = "ImgUtils";

    /**
     * Uses the context-free mapping, so the result comes from Engine.getMappedUrl rather than from
     * an Activity base path. Empty input comes back unchanged.
     */
    public static String getImageSrc(String imgUrl) {
        if (TextTool.isEmpty(imgUrl)) {
            MADPLogger.d(TAG, "setImageBg: imgUrl is empty");
            return imgUrl;
        }
        imgUrl = getThemePath(imgUrl);
        String url = TextTool.toMADPUrl(imgUrl);
        return url;
    }

    /**
     * Example: with theme path "default", both "icon.png" and "/icon.png" become
     * "/native/imgs/default/icon.png". A value containing "://" after its first character is
     * returned as is.
     */
    private static String getThemePath(String imgUrl) {
        if (TextTool.isScheme(imgUrl)) {
            return imgUrl;
        } else {
            String theme = "/native/imgs/" + GroupsTool.getImgPath();
            if (imgUrl.startsWith("/")) {
                imgUrl = theme + imgUrl;
            } else {
                imgUrl = theme + "/" + imgUrl;
            }
        }
        return imgUrl;
    }

    /**
     * 加载 GIF
     */
    public static void loadGIF(Context context, ImageView view, String imgUrl) {
        // Unlike the other loaders, this one also returns quietly when the view or the context is
        // null.
        if (TextTool.isEmpty(imgUrl) || view == null || context == null) {
            MADPLogger.d(TAG, "setImageBg: imgUrl is empty");
            return;
        }

        imgUrl = getThemePath(imgUrl);
        imgUrl = TextTool.toMADPUrl(context, imgUrl);
        RequestOptions options = new RequestOptions();
        // The memory cache is skipped but source data is kept on disk, so after the first fetch
        // each load decodes again from disk.
        options.fitCenter()
                .skipMemoryCache(true) // 跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA);//本地有就不去网络加载
        Glide.with(context)
                .asGif()
                .load(imgUrl)
                .apply(options)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false from both callbacks lets Glide still set the GIF, or its
                        // failure state, on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(GifDrawable.LOOP_FOREVER); // 设置该gif无限次播放
                        return false;
                    }
                }).into(view);
    }

    /**
     * 通用加载图片
     */
    public static void setImageBg(Context context, ImageView view, String imgUrl) {
        if (TextTool.isEmpty(imgUrl)) {
            MADPLogger.d(TAG, "setImageBg: imgUrl is empty");
            return;
        }
        imgUrl = getThemePath(imgUrl);
        imgUrl = TextTool.toMADPUrl(context, imgUrl);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        // Glide will not start a load for a destroyed Activity, so that case is skipped instead.
        if (context instanceof Activity) {
            if (!((Activity) context).isDestroyed()) {
                Glide.with(context).asBitmap().apply(options).load(imgUrl).into(view);
            }
        } else {
            Glide.with(context).asBitmap().apply(options).load(imgUrl).into(view);
        }
    }

    /**
     * 用于加载圆形图片
     */
    public static void setImageBgCircle(Context context, ImageView view, String imgUrl) {
        if (TextTool.isEmpty(imgUrl)) {
            MADPLogger.d(TAG, "setImageBg: imgUrl is empty");
            return;
        }
        imgUrl = getThemePath(imgUrl);
        imgUrl = TextTool.toMADPUrl(context, imgUrl);
        RequestOptions options = new RequestOptions();
        // Circle cropping comes from this preset. Caching is then set to keep source data on disk.
        options = RequestOptions.circleCropTransform();
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        options.circleCrop();// 加载的图片设置为圆形
        if (context instanceof Activity) {
            if (!((Activity) context).isDestroyed()) {
                Glide.with(context).asBitmap().apply(options).load(imgUrl).into(view);
            }
        } else {
            Glide.with(context).asBitmap().apply(options).load(imgUrl).into(view);
        }
    }

    /**
     * 用于设置Drawable背景
     */
    public static void setViewBg(final Context context, final View view, String imgUrl) {
        if (TextTool.isEmpty(imgUrl)) {
            MADPLogger.d(TAG, "setImageBg: imgUrl is empty");
            return;
        }
        imgUrl = getThemePath(imgUrl);
        imgUrl = TextTool.toMADPUrl(context, imgUrl);
        // Nothing is cached on disk, so each call fetches again unless the bitmap is still in
        // memory. The custom target sets the View background instead of an image.
        Glide.with(context).asBitmap().load(imgUrl)
                .apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        view.setBackground(new BitmapDrawable(resource));
                    }
                });

    }

    /**
     * 用于设置Drawable背景
     */
    public static void setViewBgForUrl(final Context context, String url, final View view) {
        // The url is loaded exactly as given, with no theme folder and no path mapping.
        if (TextTool.isEmpty(url) || view == null) {
            MADPLogger.d(TAG, "setImageBg: imgUrl is empty or view is empty");
            return;
        }

        Glide.with(context).asBitmap().load(url).apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                view.setBackground(new BitmapDrawable(resource));
            }
        });
    }

    public static void viewDrawable(Context context, String imgUrl, final ImgDrawableCallback callback) {
        if (TextTool.isEmpty(imgUrl)) {
            MADPLogger.d(TAG, "setImageBg: imgUrl is empty");
            return;
        }
        if (callback == null) {
            MADPLogger.d(TAG, "callback is null");
            return;
        }
        imgUrl = getThemePath(imgUrl);
        imgUrl = TextTool.toMADPUrl(context, imgUrl);
        // The callback runs only when a bitmap arrives; a failed load reports nothing.
        Glide.with(context).asBitmap().load(imgUrl).apply(RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.callback(new BitmapDrawable(resource));
            }
        });
    }
}
