/*
 * Static registries map type strings to component, container and title-item classes, and each
 * lookup creates a fresh instance through the class's no-arg constructor. An empty or unknown type
 * falls back to a default key: DEFAULTCOMP for components, EMPTYPAGE for containers and TITLEIMG
 * for title items. What an unknown type yields therefore depends on what is registered under those
 * keys. Registering an existing type replaces the earlier class.
 */
package tech.belnevex.core.comp;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.comp.common.MADTitleItemComponent;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 业务框架管理
 */
public class CompManage {

    /*============TITLE==============*/
    public static final String TABPAGE = "tabPage";
    public static final String TITLEBAR = "titleBar";

    /*============PAGE==============*/
    public static final String VIEWPAGE = "page";
    /**
     * Also the fallback key for title-item lookups.
     */
    public static final String TITLEIMG = "image";
    public static final String PAGE_REFRESH = "pageRefresh";

    /*============DIALOG==============*/
    public static final String UPDATETAG = "update";
    public static final String FLOATTAG = "adfloat";
    public static final String EXITALERTTAG = "exitalert";
    public static final String ADHOMETAG = "adbanner";

    /*========常用==========*/
    public static final String DEFAULTCOMP = "defaultComp";
    /**
     * Fallback key for container lookups with an empty or unregistered type.
     */
    public static final String EMPTYPAGE = "emptyPage";
    /**
     * CompInstance.error builds the container registered under this key.
     */
    public static final String ERRORPAGE = "errorpage";
    public static final String CONTRARY_SCREEN = "contraryScreen";

    private static final String TAG = "CompManage";

    private static Map<String, Class<? extends MADComponent>> componentMap = new ConcurrentHashMap<>();

    private static Map<String, Class<? extends MADTitleItemComponent>> titleItemMap = new ConcurrentHashMap<>();

    private static Map<String, Class<? extends MADContainer>> containerMap = new ConcurrentHashMap<>();

    /**
     * Maps each registration's sequence number to its type. Re-registering a type takes a new
     * number, so registering "banner" twice gives indices 0 and 1, both mapping to "banner".
     */
    private static Map<Integer, String> componentTypeMap = new ConcurrentHashMap<>();
    private static int componentTypeFlag = 0;

    /**
     * 注册组件
     *
     * @param type             组件type
     * @param componentClazz 组件类型
     */
    public static void registerComponent(String type, Class<? extends MADComponent> componentClazz) {

        // A null or empty type, or a null class, is ignored without any log.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (componentClazz == null) {
            return;
        }
        // put replaces any earlier class registered under the same type.
        componentMap.put(type, componentClazz);
        componentTypeMap.put(componentTypeFlag, type);
        componentTypeFlag++;
    }

    /**
     * 注册容器
     *
     * @param type           组件type
     * @param containerClazz 容器类型
     */
    public static void registerContainer(String type, Class<? extends MADContainer> containerClazz) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (containerClazz == null) {
            return;
        }
        containerMap.put(type, containerClazz);
    }

    /**
     * 注册TitleItem样式
     *
     * @param type           组件type
     * @param containerClazz 容器类型
     */
    public static void registerTitleItem(String type, Class<? extends MADTitleItemComponent> containerClazz) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (containerClazz == null) {
            return;
        }
        titleItemMap.put(type, containerClazz);
    }

    /**
     * 获取组件类型
     *
     * @param type 组件type
     * @return MADComponent
     */
    public static MADComponent getComponent(String type) {
        MADPLogger.d(TAG, "CompManage.getComponent: type = " + type);
        if (TextTool.isEmpty(type)) {
            type = CompManage.DEFAULTCOMP;
        }
        // An unregistered type such as "foo" resolves to DEFAULTCOMP, which MADCompEngine.init
        // registers as PlaceHolderComponent.
        if (!componentMap.containsKey(type)) {
            type = CompManage.DEFAULTCOMP;
        }
        Class<?> c = componentMap.get(type);
        // c is null only when the default key itself is unregistered, and then null is returned.
        if (c != null) {
            MADComponent madComponent = null;
            try {
                // The class needs an accessible no-arg constructor. If access or instantiation
                // fails, the stack trace is printed and null is returned.
                madComponent = (MADComponent) c.newInstance();

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return madComponent;
        }
        return null;
    }

    /**
     * 获取容器类型
     *
     * @param type 容器type
     * @return MADContainer
     */
    public static MADContainer getContainer(String type) {
        MADPLogger.d(TAG, "CompManage.getContainer: type = " + type);
        if (TextTool.isEmpty(type)) {
            type = CompManage.EMPTYPAGE;
        }
        // Same fallback as getComponent, but to EMPTYPAGE. CompInstance relies on this for every
        // page type it receives.
        if (!containerMap.containsKey(type)) {
            type = CompManage.EMPTYPAGE;
        }
        Class<?> c = containerMap.get(type);
        if (c != null) {
            MADContainer madContainer = null;
            try {
                madContainer = (MADContainer) c.newInstance();

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return madContainer;
        }
        return null;
    }

    /**
     * 获取TitleItem组件类型
     *
     * @param type TitleItem type
     * @return MADTitleItemComponent
     */
    public static MADTitleItemComponent getTitleItem(String type) {
        if (TextTool.isEmpty(type)) {
            type = CompManage.TITLEIMG;
        }
        // Unknown title-item types resolve to TITLEIMG.
        if (!titleItemMap.containsKey(type)) {
            type = CompManage.TITLEIMG;
        }
        Class<?> c = titleItemMap.get(type);
        if (c != null) {
            MADTitleItemComponent madContainer = null;
            try {
                madContainer = (MADTitleItemComponent) c.newInstance();

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return madContainer;
        }
        return null;
    }

    /**
     * 判断组件是否存在，目前总是返回true
     *
     * @param type 组件Type
     */
    public static boolean isComponentExist(String type) {
        return true;
    }

    /**
     * 移除组件
     *
     * @param type 组件Type
     */
    public static void unRegisterComponent(String type) {
        // After removal, lookups for this type fall back to the default key.
        componentMap.remove(type);
    }

    /**
     * 移除容器
     *
     * @param type 组件Type
     */
    public static void unRegisterContainer(String type) {
        containerMap.remove(type);
    }

    /**
     * 移除TitleItem
     *
     * @param type TitleItem Type
     */
    public static void unRegisterTitleItem(String type) {
        titleItemMap.remove(type);
    }

    public static void onActivityStop() {

    }

    public static void onActivityStart() {
    }

    public static void onActivityResume() {
    }

    public static void onActivityPause() {
    }

    public static void onActivityDestroy() {
    }

    public static void onActivityCreate() {
    }

    public static boolean onActivityBack() {
        return false;
    }
}
