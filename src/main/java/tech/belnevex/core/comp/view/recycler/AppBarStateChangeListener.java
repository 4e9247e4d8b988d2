/*
 * Abstract AppBarLayout offset listener that names expanded, collapsed and idle states and tracks
 * the current one, starting idle.
 */
package tech.belnevex.core.comp.view.recycler;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    //AppBarStateChangeListener：一个监听AppBarLayout滑动位置改变的抽象类。

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
    private State mCurrentState = State.IDLE;

}
