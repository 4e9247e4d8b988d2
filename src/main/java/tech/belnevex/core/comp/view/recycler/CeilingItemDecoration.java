/*
 * Sticky-header decoration: on each draw pass it looks among the visible positions for a component
 * flagged as ceiling. It moves that component's ceiling view into a separate FrameLayout once the
 * next item rises above ceilingOffset or the component has scrolled past the top. Otherwise it
 * empties the container. The found position is cached, so a new scan happens only while the first
 * visible position is above the cached one, or nothing is cached.
 */
package tech.belnevex.core.comp.view.recycler;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.common.MADContainer;

/**
 * 吸顶效果：把吸顶组件的视图放入顶部容器中显示
 */
public class CeilingItemDecoration extends RecyclerView.ItemDecoration {
    private MADContainer container;

    private FrameLayout ceilingContainer;

    private int ceilingOffset = 0;

    private int cachedCeilingPosition=-1;

    public CeilingItemDecoration(MADContainer container, FrameLayout ceilingContainer, int ceilingOffset) {
        this.container = container;
        this.ceilingOffset = ceilingOffset;
        this.ceilingContainer = ceilingContainer;
    }

    private int findCeilingPosition(int firstPosition, int lastScreenPosition){
        // A cached position at or above the first visible item is reused without scanning.
        if(cachedCeilingPosition != -1 &&  cachedCeilingPosition <= firstPosition){
            return cachedCeilingPosition;
        }
        if(null != container && null != container.getComponentsList()){
            for(int i = firstPosition; i < lastScreenPosition; i++){
                // Matches only when the list holds more than lastScreenPosition items, and the
                // scan stops before lastScreenPosition.
                if(container.getComponentsList().size() > lastScreenPosition && ((MADComponent) container.getComponentsList().get(i)).isCeiling()){
                    cachedCeilingPosition = i;
                    return i;
                }
            }
        }
        return -1;
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(ceilingContainer == null){
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        int firstPosition = lm.findFirstVisibleItemPosition();
        int lastScreenPosition = lm.findLastVisibleItemPosition();
        int ceilingPosition = findCeilingPosition(firstPosition,lastScreenPosition);
        View ceilingView = getCeilingViewAt(ceilingPosition);
        // Null when the following item is off screen.
        View nextView = lm.findViewByPosition(ceilingPosition + 1);


        // Comparing against the cached position keeps the view pinned after the ceiling item
        // itself scrolls out of view.
        if(null != ceilingView && ((nextView != null && nextView.getTop() < ceilingOffset) || cachedCeilingPosition < firstPosition)){
            // The view is added only once, and later frames leave the existing child in place.
            if(ceilingContainer.getChildCount() == 0){
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                        , FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ceilingOffset;
                ceilingView.setLayoutParams(layoutParams);
                ceilingContainer.addView(ceilingView);
            }
        }else{
            ceilingContainer.removeAllViews();
        }
    }

    private View getCeilingViewAt(int index){
        // Returns null for -1 or for an index past the list end.
        if(index != -1 && null != container &&  null != container.getComponentsList() && container.getComponentsList().size() > index){
            return ((MADComponent) container.getComponentsList().get(index)).getCeilingView();
        }
        return null;
    }
}
