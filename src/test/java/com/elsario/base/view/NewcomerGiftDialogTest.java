/*
 * Robolectric test for NewcomerGiftDialog, a plain Dialog built with its Builder and shown
 * directly, with no fragment manager involved. The image URL points at the local test server's
 * origin, so the picture arrives asynchronously, and BaseHost.until waits for the ImageView to get
 * a drawable. The test then checks the close icon, taps the picture, and expects the dialog to
 * close and onClickOK to run.
 */
package com.elsario.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.elsario.base.BaseHost;
import com.elsario.base.R;
import com.elsario.base.commom.BaseCommonActivity;

import host.server.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The newcomer gift pop-up of the home page. */
@RunWith(RobolectricTestRunner.class)
public class NewcomerGiftDialogTest {

    @Test
    public void theGiftShowsItsPictureAndTappingItTakesTheOffer() throws Exception {
        ActivityController<BaseCommonActivity> page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        final List<String> clicks = new ArrayList<>();
        NewcomerGiftDialog gift = new NewcomerGiftDialog.Builder(page.get())
                .setImgUrl(LocalServer.origin() + "/base/newcomer_gift.png")
                .setOnClickListener(new NewcomerGiftDialog.OnClickListener() {
                    @Override
                    public void onClickCancel() {
                        clicks.add("cancel");
                    }

                    @Override
                    public void onClickOK() {
                        clicks.add("ok");
                    }
                })
                .build();
        // Shows the dialog synchronously, so findViewById works right after.
        gift.show();

        final ImageView picture = gift.findViewById(R.id.img_newcomerGift);
        // The picture is loaded from the local server, so the test polls for a drawable instead of
        // asserting at once.
        BaseHost.until("the gift picture", () -> picture.getDrawable() != null);
        // The close icon is checked without any wait, so it has its drawable as soon as the dialog
        // shows.
        assertNotNull(((ImageView) gift.findViewById(R.id.img_close)).getDrawable());

        // No looper idle comes between the click and the assertions, so the dismissal and the
        // onClickOK call both happen within performClick.
        picture.performClick();
        assertFalse(gift.isShowing());
        assertEquals(Arrays.asList("ok"), clicks);
        page.close();
    }
}
