/*
 * Sets up the component framework. init() registers plugins, maps route names to activity classes,
 * and registers the built-in containers, components, tab item views and title item, then logs the
 * version. CompManage lookups find nothing until init() or custom registration has run. init()
 * also fills the fallback keys those lookups depend on. Because CompManage registration
 * overwrites, custom classes registered through CompManage under a built-in key must be registered
 * after init() to survive. Static hooks kept here are the custom dispose interface that
 * CompInstance.initContainer consults, the home callback, and the version-check flag.
 */
package tech.belnevex.core.comp;

import tech.belnevex.core.Engine;
import tech.belnevex.core.Router;
import tech.belnevex.core.comp.activity.CompActivity;
import tech.belnevex.core.comp.activity.CompJSActivity;
import tech.belnevex.core.comp.activity.CompTabActivity;
import tech.belnevex.core.comp.activity.CompWebActivity;
import tech.belnevex.core.comp.activity.NoticeActivity;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.common.MADTitleItemComponent;
import tech.belnevex.core.comp.components.AdDialogComponent;
import tech.belnevex.core.comp.components.BannerCircleComponent;
import tech.belnevex.core.comp.components.CanvasComponent;
import tech.belnevex.core.comp.components.ContraryScreenComponent;
import tech.belnevex.core.comp.components.DynamicComponent;
import tech.belnevex.core.comp.components.ExitDialogComponent;
import tech.belnevex.core.comp.components.FloatItemComponent;
import tech.belnevex.core.comp.components.ImageTitleItemComponent;
import tech.belnevex.core.comp.components.NoticeComponent;
import tech.belnevex.core.comp.components.PlaceHolderComponent;
import tech.belnevex.core.comp.components.RecentUsedMenuComponent;
import tech.belnevex.core.comp.components.RefreshHeaderComponent;
import tech.belnevex.core.comp.components.TitleBarComponent;
import tech.belnevex.core.comp.components.UpdateComponent;
import tech.belnevex.core.comp.container.DynamicCarContainer;
import tech.belnevex.core.comp.container.ErrorContainer;
import tech.belnevex.core.comp.container.FrameContainer;
import tech.belnevex.core.comp.container.NtbFragmentContainer;
import tech.belnevex.core.comp.container.RecycleContainer;
import tech.belnevex.core.comp.container.ScrollablePageContainer;
import tech.belnevex.core.comp.container.SplashContainer;
import tech.belnevex.core.comp.container.ViewPageContainer;
import tech.belnevex.core.comp.interfaces.ActionInterceptor;
import tech.belnevex.core.comp.interfaces.CustomDisposeInterface;
import tech.belnevex.core.comp.interfaces.HomeCallbackInterceptor;
import tech.belnevex.core.comp.interfaces.TabItemClickListener;
import tech.belnevex.core.comp.plugin.PluginRegistry;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.view.ntb.NTBItemView;
import tech.belnevex.core.comp.view.ntb.NTBItemViewRegistry;
import tech.belnevex.core.comp.view.ntb.NormalNTBItemView;
import tech.belnevex.core.comp.view.ntb.SpecialNTBItemView;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 业务框架引擎
 */
public class MADCompEngine {
    private static final String TAG = "MADCompEngine";
    private static CustomDisposeInterface customDisposeInterface;
    private static HomeCallbackInterceptor callback;
    /**
     * Defaults to false until setIsShowcheckVersionWindow changes it.
     */
    private static boolean isShowcheckVersionWindow = false;

    /**
     * 版本号
     */
    public static String version() {
        // A fixed string that init() logs once registration is done.
        return "1.0.0";
    }

    /**
     * 初始化方法
     */
    public static void init() {
        PluginRegistry.registerAll();

        // Each init call writes "no" to this session key, overwriting any earlier value.
        Engine.sessionSetString("__handleBackEvent", "no");
        //页面管理
        Router.sharedRouter().map("native", CompActivity.class);
        Router.sharedRouter().map("nativeTabbar", CompTabActivity.class);
        //默认的js容器
        Router.sharedRouter().map("jsweb", CompJSActivity.class);
        //打开webview
        Router.sharedRouter().map("appJSWeb", CompWebActivity.class);
        //打开notice
        Router.sharedRouter().map("nativeNotice", NoticeActivity.class);
        //注册容器组件
        CompManage.registerContainer("tab", NtbFragmentContainer.class);
        CompManage.registerContainer(CompManage.VIEWPAGE, ViewPageContainer.class);
        // FrameContainer becomes the container for any empty or unknown page type.
        CompManage.registerContainer(CompManage.EMPTYPAGE, FrameContainer.class);
        CompManage.registerContainer("listPage", RecycleContainer.class);
        CompManage.registerContainer("splash", SplashContainer.class);
        CompManage.registerContainer("dynamicCarPage", DynamicCarContainer.class);
        // ErrorContainer is what CompInstance.error shows.
        CompManage.registerContainer(CompManage.ERRORPAGE, ErrorContainer.class);
        // The TABPAGE key, "tabPage", differs from the "tab" key registered above and resolves to
        // a different container.
        CompManage.registerContainer(CompManage.TABPAGE, ScrollablePageContainer.class);
        //注册基础组件
        CompManage.registerComponent(CompManage.DEFAULTCOMP, PlaceHolderComponent.class);
        CompManage.registerComponent("banner", BannerCircleComponent.class);

        CompManage.registerComponent("richText", CanvasComponent.class);
        CompManage.registerComponent("menu", RecentUsedMenuComponent.class);
        CompManage.registerComponent("notice", NoticeComponent.class);

        CompManage.registerComponent("dynamicCar", DynamicComponent.class);
        CompManage.registerComponent(CompManage.ADHOMETAG,AdDialogComponent.class);
        CompManage.registerComponent(CompManage.EXITALERTTAG, ExitDialogComponent.class);

        CompManage.registerComponent(CompManage.FLOATTAG,FloatItemComponent.class);

        CompManage.registerComponent(CompManage.UPDATETAG, UpdateComponent.class);
        CompManage.registerComponent(CompManage.TITLEBAR, TitleBarComponent.class);
        CompManage.registerComponent(CompManage.PAGE_REFRESH, RefreshHeaderComponent.class);
        CompManage.registerComponent(CompManage.CONTRARY_SCREEN,ContraryScreenComponent.class);

        //注册NTBItemView
        NTBItemViewRegistry.register("normal", NormalNTBItemView.class);
        NTBItemViewRegistry.register("special", SpecialNTBItemView.class);

        //注册titleitem样式
        CompManage.registerTitleItem(CompManage.TITLEIMG, ImageTitleItemComponent.class);

        //输出版本号
        MADPLogger.d(TAG, "MADComponent version : " + version());
    }

    /**
     * 注册自定义组件
     *
     * @param type             组件type
     * @param componentClazz 组件类型
     */
    public static void registerComponent(String type, Class<? extends MADComponent> componentClazz) {
        // Goes through the same overwrite rule as CompManage, so a built-in type passed here after
        // init() replaces the built-in class.
        CompManage.registerComponent(type, componentClazz);
    }

    /**
     * 注册自定义容器
     *
     * @param type           组件type
     * @param containerClazz 容器类型
     */
    public static void registerContainer(String type, Class<? extends MADContainer> containerClazz) {

        CompManage.registerContainer(type, containerClazz);
    }

    /**
     * 注册自定义TitleItem样式
     *
     * @param type           组件type
     * @param containerClazz 容器类型
     */
    public static void registerTitleItemView(String type, Class<? extends MADTitleItemComponent> containerClazz) {
        CompManage.registerTitleItem(type, containerClazz);
    }

    /**
     * 注册自定义ntb_item样式
     *
     * @param type           组件type
     * @param containerClazz 容器类型
     */
    public static void registerNTBItemView(String type, Class<? extends NTBItemView> containerClazz) {
        NTBItemViewRegistry.register(type, containerClazz);
    }

    /**
     * CompInstance reads this on every initContainer call, so a change affects later loads, and
     * null turns the hook off.
     */
    public static void setCustomDisposeInterface(CustomDisposeInterface customDisposeInterface) {
        MADCompEngine.customDisposeInterface = customDisposeInterface;
    }

    public static CustomDisposeInterface getCustomDisposeInterface() {
        return customDisposeInterface;
    }

    /**
     * 业务化拦截器
     *
     * @param actionInterface actionInterface
     */
    public static void setActionInterceptor(ActionInterceptor actionInterface) {
        // A null interceptor is ignored rather than forwarded to ActionTool.
        if (actionInterface != null) {
            ActionTool.setActionInterceptor(actionInterface);
        }
    }

    public static void setTabItemClickInterceptor(TabItemClickListener listener) {

    }

    /**
     * Stored as given, null included, and only returned through getCallback.
     */
    public static void setHomeActivityCallback(HomeCallbackInterceptor callback) {
        MADCompEngine.callback = callback;
    }

    public static HomeCallbackInterceptor getCallback() {
        return callback;
    }

    /**
     * 设置是否启动检测版本，启动更新
     *
     * @param isShowcheckVersionWindow
     */
    public static void setIsShowcheckVersionWindow(boolean isShowcheckVersionWindow) {
        // Only stored here; checkVersion returns it.
        MADCompEngine.isShowcheckVersionWindow = isShowcheckVersionWindow;
    }

    /**
     * 是否启动检测版本更新
     *
     * @return
     */
    public static boolean checkVersion() {
        return isShowcheckVersionWindow;
    }
}
