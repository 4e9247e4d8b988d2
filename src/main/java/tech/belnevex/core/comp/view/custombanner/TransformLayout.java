package tech.belnevex.core.comp.view.custombanner;

/**
 * Banner 翻页样式：DEFAULT 平移，SCALE 两侧页缩小
 */
public enum TransformLayout {
    DEFAULT,
    /**
     * Banner installs its scale page transformer only for this value.
     */
    SCALE
}
