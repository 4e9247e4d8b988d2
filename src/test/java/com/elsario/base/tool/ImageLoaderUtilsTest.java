/*
 * Loads a picture from the local server through ImageLoaderUtils in two ways: into an ImageView,
 * and as a Bitmap handed to a callback. A missing picture must reach callbackFail, and a null
 * address must leave the view empty. Glide is torn down before each test, so no loader left by an
 * earlier engine boot handles these requests. Each test builds and closes its own page, whose
 * context the loader uses.
 */
package com.elsario.base.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elsario.base.BaseHost;
import com.elsario.base.commom.BaseCommonActivity;

import host.server.LocalServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Pictures from the servers, into views and to callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilsTest {

    /**
     * Served by the local server; the callback test expects it to decode to 30 by 36 pixels.
     */
    private static final String PICTURE = "/base/newcomer_gift.png";

    /** What a BitmapCallBack got last. */
    private static final class Picture implements ImageLoaderUtils.BitmapCallBack {
        /**
         * Holds whichever callback ran last, for the until condition to read; the string fail
         * marks a failure.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void callbackSuccess(Bitmap bitmap) {
            result.set(bitmap);
        }

        @Override
        public void callbackFail() {
            result.set("fail");
        }
    }

    @Before
    public void setUp() {
        BaseHost.freshGlide();
    }

    @Test
    public void aPictureIsLoadedIntoItsView() throws Exception {
        ActivityController<BaseCommonActivity> page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        final ImageView view = new ImageView(page.get());
        ImageLoaderUtils.loadImage(page.get(), LocalServer.origin() + PICTURE, view);
        // until lets the main looper's clock advance, so the load's posted and delayed work comes
        // due.
        BaseHost.until("the picture in its view", () -> view.getDrawable() != null);

        // no address: the view keeps what it shows
        ImageView empty = new ImageView(page.get());
        ImageLoaderUtils.loadImage(page.get(), null, empty);
        // Checked at once without waiting, because a null address gives the view nothing to show.
        assertNull(empty.getDrawable());
        page.close();
    }

    @Test
    public void aPictureOrItsFailureComesToTheCallback() throws Exception {
        ActivityController<BaseCommonActivity> page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        final Picture found = new Picture();
        ImageLoaderUtils.getBitmap(page.get(), LocalServer.origin() + PICTURE, found);
        BaseHost.until("the picture", () -> found.result.get() instanceof Bitmap);
        // The exact size shows that the callback received the decoded picture itself.
        assertEquals(30, ((Bitmap) found.result.get()).getWidth());
        assertEquals(36, ((Bitmap) found.result.get()).getHeight());

        final Picture missing = new Picture();
        ImageLoaderUtils.getBitmap(page.get(), LocalServer.origin() + "/base/no_such_picture.png", missing);
        // An address the server does not have must end in callbackFail rather than in a bitmap.
        BaseHost.until("the failure", () -> "fail".equals(missing.result.get()));
        page.close();
    }
}
