package tech.belnevex.core.comp.view.custombanner;

import android.content.Context;
import android.widget.ImageView;

import tech.belnevex.core.comp.utils.ImgTool;

/**
 * Banner 加载每页图片的方式
 */
public interface ImageLoader {

    /**
     * Called once per pager page in Banner.create(), so with looping the first and last pictures
     * load twice.
     */
    void displayImage(Context context, String path, ImageView imageView);

    /**
     * Loads through ImgTool, so relative paths get the theme folder and the MADP mapping.
     */
    class DefaultLoader implements ImageLoader {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            ImgTool.setImageBg(context, imageView, path);
        }
    }
}
