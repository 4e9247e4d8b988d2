package com.scwang.smartrefresh.layout.footer;

/**
 * Stands in for SmartRefreshLayout 1.x's ClassicsFooter (not served by any registry): only its
 * process-wide footer texts, which the app sets; SmartRefreshLayout's footer shows them.
 */
public class ClassicsFooter {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_REFRESHING = "正在刷新...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private ClassicsFooter() {
    }
}
