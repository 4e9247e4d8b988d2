/*
 * Static helpers that load an image from a URL and either put it straight into an ImageView or
 * hand the decoded Bitmap to a caller. The ImageView overloads and two of the getBitmap overloads
 * use the Picasso singleton; the other two getBitmap overloads use Glide with the given Context.
 * Picasso holds callback targets only weakly, so the Picasso getBitmap overloads keep their
 * anonymous targets reachable until the load ends, either in PENDING_TARGETS or in the view's tag.
 * Results arrive asynchronously, through BitmapCallBack or by setting a view's background.
 */
package com.elsario.base.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageLoaderUtils {
   // Strong references to callback targets until Picasso delivers a result.
   private static final Set<Target> PENDING_TARGETS = Collections.synchronizedSet(new HashSet<Target>());

   public static void loadImage(Context context, String url, ImageView imageView) {
      // A null url is skipped, so the view keeps whatever it already shows; no loadImage overload
      // reads the context parameter.
      if (url != null) {
         Picasso.get().load(url).into(imageView);
      }
   }

   public static void loadImage(Context context, String url, int width, int height, ImageView imageView) {
      if (url != null) {
         Picasso.get().load(url).resize(width, height).into(imageView);
      }
   }

   public static void loadImage(Context context, String url, int width, int height, boolean needCenterCrop, ImageView imageView) {
      if (url != null) {
         if (needCenterCrop) {
            // Picasso allows centerCrop only after resize. The image is scaled to fill width by
            // height and the overflow is trimmed: a 400x200 source into 100x100 keeps the middle
            // 200x200 region, scaled down.
            Picasso.get().load(url).resize(width, height).centerCrop().into(imageView);
         } else {
            Picasso.get().load(url).resize(width, height).into(imageView);
         }
      }
   }

   public static void loadImage(Context context, String url, int width, int height, int defaultImg, ImageView imageView) {
      if (url != null) {
         // defaultImg is used only as a placeholder here, not as an error image.
         Picasso.get().load(url).resize(width, height).placeholder(defaultImg).into(imageView);
      }
   }

   public static void getBitmap(final Context context, final String url, final BitmapCallBack callBack) {
      // Glide ties this request to the lifecycle of the given context. onLoadCleared also reports
      // callbackFail, so a caller can get callbackFail after callbackSuccess once Glide clears the
      // target.
      Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {

         @Override
         public void onLoadCleared(Drawable placeholder) {
            callBack.callbackFail();
         }

         @Override
         public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            callBack.callbackFail();
         }

         @Override
         public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            callBack.callbackSuccess(resource);
         }
      });
   }

   public static void getBitmap(final Context context, final String url, int defaultImg, final BitmapCallBack callBack) {
      // defaultImg serves as both placeholder and error image, but those drawables only reach the
      // target as ignored arguments; the callback still gets callbackFail on failure.
      Glide.with(context).asBitmap().load(url).placeholder(defaultImg).error(defaultImg).into(new CustomTarget<Bitmap>() {
         @Override
         public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            callBack.callbackSuccess(resource);
         }

         @Override
         public void onLoadCleared(Drawable placeholder) {
            callBack.callbackFail();
         }

         @Override
         public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            callBack.callbackFail();
         }
      });
   }

   /**
    * Picasso holds its Target only weakly, so this local anonymous object is kept in a static set
    * until it is loaded or fails.
    */
   public static void getBitmap(final Context context, final String url, int width, int height, final BitmapCallBack callBack) {
      // The target removes itself from PENDING_TARGETS on success and on failure, which ends the
      // strong reference. Each call adds its own target, so concurrent requests are held
      // separately.
      Target target = new Target() {
         @Override
         public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            LogU.d("onBitmapLoaded 1111");
            PENDING_TARGETS.remove(this);
            callBack.callbackSuccess(bitmap);
         }

         @Override
         public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            LogU.d("onBitmapFailed 1111");
            PENDING_TARGETS.remove(this);
            callBack.callbackFail();
         }

         @Override
         public void onPrepareLoad(Drawable placeHolderDrawable) {
            LogU.d("onPrepareLoad 1111");
            callBack.callbackFail();
         }
      };
      // The target is added before into() because Picasso can deliver a memory-cached bitmap
      // synchronously inside into(). If it were added afterwards, the remove would run first and
      // the target would stay in the set.
      PENDING_TARGETS.add(target);
      Picasso.get().load(url).resize(width, height).into(target);
   }

   public static void getBitmap(final Context context, final String url, int width, int height, final View view) {
      Target target = new Target() {
         @Override
         public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            LogU.d("onBitmapLoaded 1111");
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
         }

         @Override
         public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            LogU.d("onBitmapFailed 1111");
         }

         @Override
         public void onPrepareLoad(Drawable placeHolderDrawable) {
            LogU.d("onPrepareLoad 1111");
         }
      };

      // keep a strong reference to the target on the view
      view.setTag(target);
      // The setTag above replaces any earlier tag on the view, including a target from a previous
      // call.
      Picasso.get().load(url).resize(width, height).into(target);
   }

   /**
    * Outcome of the callback-based getBitmap overloads; callbackFail carries no reason.
    */
   public interface BitmapCallBack {
      void callbackSuccess(Bitmap bitmap);

      void callbackFail();
   }
}
