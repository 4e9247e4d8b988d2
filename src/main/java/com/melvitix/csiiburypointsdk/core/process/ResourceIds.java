/*
 * Looks up resource ids by name and names by id, and keeps each answer in a per-direction cache
 * inside one lazily built singleton. Both lookups use the app's own package name and fall back to
 * the app's Resources when none is given. Cache keys ignore which Resources object was passed in,
 * so the first answer for a key is reused for every later call.
 */
package com.melvitix.csiiburypointsdk.core.process;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Package: com.melvitix.csiiburypointsdk.core.process
 * @Description: 资源id与名称互查（带缓存）
 */
public class ResourceIds {

    private ResourceIds() {}

    /**
     * The holder class is loaded only on the first getInstance call, so the instance and its
     * fields are created then, once.
     */
    private static class Holder {
        private static final ResourceIds INSTANCE = new ResourceIds();
    }

    public static ResourceIds getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 名称到id的缓存
     */
    private final Map<String, Integer> idCache = new HashMap();
    /**
     * id到名称的缓存
     */
    private final SparseArray<String> nameCache = new SparseArray();

    /**
     * Read once at construction, so the context from CSIIAnalysisUtils must already be available
     * before the first getInstance call.
     */
    private String packageName = CSIIAnalysisUtils.getContext().getPackageName();

    /**
     * 根据id名称查找资源id，未找到时为-1
     * @param res 资源，为null时使用应用的资源
     * @param idName id名称
     * @return
     */
    public int getResourceId(Resources res, String idName) {
        // A not-found result of -1 is cached too, so a missing name is not looked up again.
        Integer cacheId = idCache.get(idName);
        if (cacheId != null) {
            return  cacheId;
        }

        try {
            int id = -1;
            Resources resources = res == null ?
                    CSIIAnalysisUtils.getContext().getResources() : res;

            id = resources.getIdentifier(idName, "id", packageName);
            // getIdentifier returns 0 for an unknown name; that is normalized to -1.
            if (id <= 0) {
                id = -1;
            }

            idCache.put(idName, id);
            return id;
        } catch (Throwable throwable) {
            // On an exception nothing is cached and -1 is returned, so the lookup is retried next
            // time.
            CSIIAnalysisLogUtils.exceptionPrint(throwable);
        }
        return -1;
    }

    /**
     * 根据资源id查找id名称，本包的id只返回名称部分
     * @param res 资源，为null时使用应用的资源
     * @param resId 资源id
     * @return
     */
    public String getResourceName2(Resources res, int resId) {
        // A null result is stored as null, so SparseArray.get returns null again and such ids are
        // looked up anew each call.
        String cacheName = nameCache.get(resId);
        if (cacheName != null) {
            return cacheName;
        }

        String name = null;
        try {
            Resources resources = res == null ?
                    CSIIAnalysisUtils.getContext().getResources() : res;

            name = resources.getResourceName(resId);
            if (TextUtils.isEmpty(name)) {
                name = null;
            } else {
                // Example with package com.app: "com.app:id/title" becomes "title", and
                // "android:id/content" becomes "android:content".
                String[] strArray = name.split("/");
                if (strArray.length == 2) {
                    if (strArray[0].equals(packageName + ":id")) {
                        name = strArray[1];
                    } else {
                        name = name.replaceAll("id/", "");
                    }
                }
            }

            nameCache.put(resId, name);

            return name;
        } catch (Throwable throwable) {
            // getResourceName throws for an unknown id, so that case ends here and returns null
            // without caching.
            CSIIAnalysisLogUtils.e("SystemIds", ("name form id error : " + throwable.getMessage()));
        }
        return null;
    }
}
