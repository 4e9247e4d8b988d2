/*
 * Holds only a logging tag. It declares no methods.
 */
package tech.belnevex.core.comp.utils;

public class CompUtils {
    private static final String TAG = "CompUtils";

}
