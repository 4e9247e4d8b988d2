/*
 * Resolves Android resource ids by type and name for a configurable package, through a lazily
 * created singleton. getId first asks the context's Resources; when that returns 0, it falls back
 * to reading the field from the package's generated R class by reflection. getString and getColor
 * build on getId. When no package name has been set, the context's own package is used and stored
 * in the instance for later calls.
 */
package com.altevan;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.altevan.bank.MResource;
import com.altevan.fhcommon.utils.StringUtil;

public class FHResource {

    private static FHResource instance;
    private String packageName;

    public static FHResource getInstance() {
        if (instance == null) {
            synchronized (FHResource.class) {
                if (instance == null) {
                    instance = new FHResource();
                }
            }
        }
        return instance;
    }


    /**
     * 传入包名
     *
     * @param packageName
     */

    public void setPackageName(String packageName) {
        this.packageName = packageName;
        // The name is also passed to MResource, so both resolvers look in the same package.
        MResource.setPackageName(packageName);
    }

    /**
     * 传入对象类型type和名称name
     * 找不到资源返回0；
     *
     * @param context
     * @param type    比如:string、drawable、layout、id等
     * @param name    名称
     * @return int
     */

    public int getId(Context context, String type, String name) {
        if (context == null || StringUtil.isEmpty(type) || StringUtil.isEmpty(name)) {
            return 0;
        }
        if (StringUtil.isEmpty(packageName)) {
            this.packageName = context.getPackageName();
        }
        int id = context.getResources().getIdentifier(name, type, packageName);
        // 0 means Resources found nothing, so the reflection lookup is tried; that lookup also
        // returns 0 when it fails.
        return id == 0 ? getIdByName(context, type, name) : id;
    }

    public String getString(Context context, String name) {
        if (context == null || StringUtil.isEmpty(name)) {
            Log.e("FH_ERROR", getClass().getName() + "#getString：context、name Can't be null ！");
            return "";
        }
        int id = getId(context, "string", name);
        return context.getResources().getString(id);
    }

    public int getColor(Context context, String name) {
        if (context == null || StringUtil.isEmpty(name)) {
            Log.e("FH_ERROR", getClass().getName() + "#getColor：context、name Can't be null ！");
            return 0;
        }
        int id = getId(context, "color", name);
        return ContextCompat.getColor(context, id);
    }

    public int getIdByName(Context context, String type, String name) {

        if (StringUtil.isEmpty(packageName)) {
            this.packageName = context.getPackageName();
        }
        int id = 0;
        try {
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like pkg.R$string, so the part after the dollar sign is
                // compared with type; for example type string selects R$string.
                if (classes[i].getName().split("\\$")[1].equals(type)) {
                    desireClass = classes[i];

                    break;
                }
            }

            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            // Any failure, including a missing R class, nested class or field, leaves id at 0.
            Log.e("error", "packageName is wrong !");
        }
        return id;
    }
}
