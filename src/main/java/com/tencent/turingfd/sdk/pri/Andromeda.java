package com.tencent.turingfd.sdk.pri;

import java.util.ArrayList;
import java.util.List;

/**
 * Which types and fields stay out of the JSON: anonymous and local classes, and what the rules of
 * each direction exclude.
 */
public class Andromeda {
    public final List<ExclusionRule> serializationRules = new ArrayList<>();
    public final List<ExclusionRule> deserializationRules = new ArrayList<>();

    public boolean excludesClass(Class<?> type) {
        return !Enum.class.isAssignableFrom(type) && (type.isAnonymousClass() || type.isLocalClass());
    }

    public boolean excludesClass(Class<?> type, boolean serialize) {
        for (ExclusionRule rule : serialize ? serializationRules : deserializationRules) {
            if (rule.excludesClass(type)) {
                return true;
            }
        }
        return false;
    }
}
