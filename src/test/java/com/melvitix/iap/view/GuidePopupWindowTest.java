/*
 * Opens the home screen through AppHost after setting up a fresh process, the local server and a
 * returning user, then clicks through the guide popup and the dialog that follows it. The tests
 * check view visibility, whether each window is showing, and the flags written to the GUIDE
 * preferences. The guide is found as the application's latest popup window, counted only while it
 * shows; the offer is found as the latest dialog. The second test opens home again to prove the
 * stored flags keep both from returning.
 */
package com.melvitix.iap.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;

import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.OldManActivity;
import com.melvitix.tech.madp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The novice guide over a new user's first home screen: two steps, then the offer of the care
 * version; each is shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePopupWindowTest {

    private Application app;
    /**
     * Each getBoolean default is the opposite of the value asserted, so a key that was never
     * written fails the check.
     */
    private APSharedPreferences guide;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.newProcess();
        AppHost.useLocalServer();
        AppHost.returningUser();
        guide = SharedPreferencesManager.getInstance(app, "GUIDE");
    }

    /**
     * Null both when no popup was ever shown and when the latest one has been dismissed, so null
     * means nothing is on screen.
     */
    private PopupWindow shownGuide() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    @Test
    public void theGuidesTwoStepsLeadToTheCareVersionOffer() throws Exception {
        AppHost.home();
        PopupWindow popup = shownGuide();
        View content = popup.getContentView();
        // Step one shows only the card button; clicking it swaps to the tab button, and clicking
        // that closes the guide and stores noviceGuideFlg false.
        assertEquals(View.INVISIBLE, content.findViewById(R.id.tv_tab_isee).getVisibility());
        content.findViewById(R.id.tv_card_isee).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_tab_isee).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.tv_card_isee).getVisibility());
        content.findViewById(R.id.tv_tab_isee).performClick();
        assertFalse(popup.isShowing());
        assertFalse(guide.getBoolean("noviceGuideFlg", true));

        SuitableAgingDialog offer = (SuitableAgingDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("切换至关爱版"));
        // Switching starts OldManActivity, records jumpOldManVersion true and agingGuideFlg false,
        // and closes the offer.
        offer.findViewById(R.id.tv_switch).performClick();
        assertEquals(OldManActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.getBoolean("jumpOldManVersion", false));
        assertFalse(guide.getBoolean("agingGuideFlg", true));
        assertFalse(offer.isShowing());
    }

    @Test
    public void aSkippedGuideAndADeclinedOfferAreNotShownAgain() throws Exception {
        AppHost.home();
        // Skipping ends the guide in one click and still leads to the offer.
        shownGuide().getContentView().findViewById(R.id.tv_skip_guide).performClick();
        SuitableAgingDialog offer = (SuitableAgingDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_dont_switch).performClick();
        assertFalse(offer.isShowing());
        assertFalse(guide.getBoolean("jumpOldManVersion", false));
        assertFalse(guide.getBoolean("agingGuideFlg", true));

        // Clearing the latest dialog keeps the first home screen's offer from counting as shown by
        // the second.
        ShadowDialog.reset();
        AppHost.home();
        assertNull(shownGuide());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SuitableAgingDialog);
    }
}
