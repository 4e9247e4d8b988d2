/*
 * Keeps one static map, shared across the process, from a type string to an item view class.
 * Callers fill it with register and query it with find.
 */
package tech.belnevex.core.comp.view.ntb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NTBItemViewRegistry {
    private static Map<String, Class<? extends NTBItemView>> registry = new ConcurrentHashMap<>();

    public static void register(String type, Class<? extends NTBItemView> clazz) {
        registry.put(type, clazz);
    }

    // 未注册的类型回退到 "normal"
    public static Class<? extends NTBItemView> find(String type) {
        // Returns null when neither the given type nor "normal" is registered.
        Class clazz = registry.get(type);
        if (clazz == null) {
            clazz = registry.get("normal");
        }

        return clazz;
    }
}
