/*
 * Opens stage pages and reads back the window that StageConfig prepared: the secure flag,
 * orientation, status-bar colour, system UI flags, and the colours of the right bar's progress
 * drawable. secure tests for FLAG_SECURE among the window's attribute flags. One stage's params
 * make its page secure, landscape and laid out below a white bar. A stage without params gets a
 * transparent bar over the page but is still secure because of a stored switch. A third stage
 * passes a short hex colour and keeps the default bar colours.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.comp.activity.CompJSActivity;
import tech.belnevex.core.rightbar.RightBar;

/** A stage page's window as StageConfig sets it from the stage's x- params. */
@RunWith(RobolectricTestRunner.class)
public class StageConfigTest {

    @Rule
    public final StagePages pages = new StagePages();

    private static boolean secure(Window window) {
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void stageParamsMakeTheWindowSecureLandscapeAndBelowAWhiteStatusBar() throws Exception {
        // The id carries no query, so the x- params come from the stage's own configuration.
        CompJSActivity reset = pages.open("main.password.reset", CompJSActivity.class).get();
        Window window = reset.getWindow();
        assertTrue(secure(window));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reset.getRequestedOrientation());
        assertEquals(Color.WHITE, window.getStatusBarColor());
        int ui = window.getDecorView().getSystemUiVisibility();
        // Neither layout-fullscreen nor light-status-bar is set, so the content is laid out below
        // the white status bar.
        assertEquals(0, ui & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    @Test
    public void withoutParamsTheStatusBarIsTransparentOverThePageAndTheSecureSwitchStillHolds() throws Exception {
        pages.boot();
        // client-secure in the secure store turns FLAG_SECURE on for pages whose params do not ask
        // for it.
        Engine.secureSetString("client-secure", "yes");
        // The write is applied asynchronously, so it must be readable before the page opens, or
        // StageConfig could read the old value.
        EngineHost.until("the secure switch", () -> "yes".equals(Engine.secureGetString("client-secure")));
        CompJSActivity forget = pages.open("main.password.forget", CompJSActivity.class).get();
        Window window = forget.getWindow();
        assertTrue(secure(window));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, forget.getRequestedOrientation());
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        int ui = window.getDecorView().getSystemUiVisibility();
        // Both flags are set: the page draws under the transparent bar, with dark status icons.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                ui & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    @Test
    public void aShortHexProgressBarColourIsPassedOverAndTheBarKeepsItsDefaultColours() throws Exception {
        // #fff has three hex digits, a form Color.parseColor does not accept, so the background
        // colour is not applied.
        CompJSActivity page = pages.open("main.password.forget?x-progressBar=yes&x-progressBarBgColor=#fff", CompJSActivity.class).get();
        RightBar bar = (RightBar) EngineHost.find(page.getWindow().getDecorView(), v -> v instanceof RightBar);
        // Layer 0 of the progress drawable is the track, and layer 1 is a ClipDrawable that wraps
        // the progress shape.
        LayerDrawable colours = (LayerDrawable) ((ProgressBar) EngineHost.find(bar, v -> v instanceof ProgressBar)).getProgressDrawable();
        assertEquals(Color.GRAY, ((ShapeDrawable) colours.getDrawable(0)).getPaint().getColor());
        assertEquals(Color.parseColor("#FF5722"), ((ShapeDrawable) ((ClipDrawable) colours.getDrawable(1)).getDrawable()).getPaint().getColor());
    }
}
