package tech.belnevex.core.container;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.utils.MADPLogger;

/**
 * Base of the engine's stage pages. A page is opened for a worker stage whose context sits in
 * ContextPool under the intent's "__ContextID"; the page takes that context, lets subclasses build
 * their views in initData/initView, then applies the stage's x- parameters through StageConfig.
 */
public class MADPActivity extends AppCompatActivity {

    private static final String TAG = "MADPActivity";

    protected StageConfig stageConfig;
    protected ContextPool.MADContext ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = ContextPool.sharedPool().get(this);
        if (ctx == null) {
            MADPLogger.d(TAG, "MADPActivity--[onCreate]--no MADContext for " + getClass().getSimpleName());
        }
        stageConfig = new StageConfig(this, ctx);
        initData(savedInstanceState);
        initView(savedInstanceState);
        // Applied after initView: setContentView clears the content root, which would drop the
        // placeholder and the right bar that StageConfig adds there.
        stageConfig.initParams();
        stageConfig.blurOnTouchOutside();
    }

    /**
     * Hook for subclasses to read what they need before initView; nothing to read here.
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Hook where subclasses build and set their content view; the base has no view of its own.
     */
    public void initView(Bundle savedInstanceState) {
    }

    /**
     * Returns true when the page has handled back itself; false lets the stage finish.
     */
    protected boolean backPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While a placeholder shows on a stage with x-loadingCanBack=no, back does nothing.
        if (stageConfig != null && stageConfig.onBackPressed()) {
            return;
        }
        if (backPressed()) {
            return;
        }
        // The worker finishes the stage and sends FinishStage, which closes this page.
        if (ctx != null) {
            ctx.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // StageConfig only watches touches (x-blurOnTouchOutside hides the keyboard); the page
        // still gets every event.
        if (stageConfig != null) {
            stageConfig.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stageConfig != null) {
            stageConfig.release();
        }
        // A page recreated for a configuration change keeps its context.
        if (isFinishing()) {
            ContextPool.sharedPool().remove(this);
        }
    }
}
