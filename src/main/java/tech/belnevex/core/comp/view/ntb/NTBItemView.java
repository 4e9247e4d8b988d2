/*
 * Abstract contract for one tab in NavigationLiteView. The bar asks it to build its view, tells it
 * when selection changes, and lets it consume clicks before selection moves.
 */
package tech.belnevex.core.comp.view.ntb;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import tech.belnevex.core.comp.model.NTBModel;

public abstract class NTBItemView extends RecyclerView.OnScrollListener {
    /**
     * 设置选中状态
     *
     * @param isSelect
     */
    public abstract void setSelected(boolean isSelect);

    /**
     * 子类重写，返回要创建的view
     *
     * @param viewGroup
     * @return
     */
    public abstract View createView(ViewGroup viewGroup, NTBModel.NTBItemModel item, boolean selected);

    /**
     * Returning true makes the bar ignore the click: no selection change and no listener call.
     */
    public boolean onItemClick() {
        return false;
    }
}
