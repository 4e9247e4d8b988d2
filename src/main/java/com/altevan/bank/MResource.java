/*
 * Looks up Android resource ids by name through reflection on a package's generated R class.
 */
package com.altevan.bank;

import android.content.Context;
import android.util.Log;

import com.altevan.fhcommon.utils.StringUtil;

public class MResource {
    private static String packageName = "";
    public static void setPackageName(String packageName) {
        MResource.packageName = packageName;
    }

    /**
     * With an empty packageName, the context's package is used and kept for later calls. Each
     * nested class name is split at '$', so className "layout" matches R$layout, and name is read
     * as its static int field. Returns 0 if R, the type or the field is missing.
     */
    public static int getIdByName(Context context, String className, String name) {
        if (StringUtil.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        Class r = null;
        int id = 0;
        try {
            Class<?> rClass = Class.forName(packageName + ".R");
            Class<?>[] classes = rClass.getClasses();
            for (int i = 0 ; i < classes.length;i++) {
                if (classes[i].getName().split( "\\$")[1].equals(className)) {
                    r = classes[i];
                    break;
                }
            }
            if (r != null) {
                id = r.getField(name).getInt(r);
            }
        } catch (Exception e) {
            Log.e("error", "packageName is wrong !");
        }
        return id;
    }

}
