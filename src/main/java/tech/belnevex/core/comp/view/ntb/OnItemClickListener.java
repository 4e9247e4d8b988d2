package tech.belnevex.core.comp.view.ntb;

/**
 * 组件点击监听
 */
public interface OnItemClickListener {
    /**
     * 点击事件
     */
    void onItemClick(int pos, String link);

    /**
     * 选中事件
     */
    void onItemSelected(int pos, String link);
}
