/*
 * Loads patch dex files into the running app through reflection. It puts their entries in front of
 * the app class loader's element list, so classes in the patches are found before the app's own.
 * loadDexFiles gathers files named classes*.dex into a static set. injectDexElements then opens
 * each one with its own DexClassLoader and splices its elements in.
 */
package tech.belnevex.core.hotfix;

import android.content.Context;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashSet;

public class DexInjector {

    /**
     * Static and only ever added to, so a later call also injects the files gathered by earlier
     * calls.
     */
    private static HashSet<File> dexFiles = new HashSet<>();

    static {
        dexFiles.clear();
    }

    public static void loadDexFiles(Context context, File fixDir) {
        if (context == null) return;
        for (File file : fixDir.listFiles()) {
            // Names such as classes.dex or classes2.dex qualify; other files in the folder are
            // skipped.
            if (file.getName().startsWith("classes") && file.getName().endsWith(".dex")) {
                dexFiles.add(file);
            }
        }
        injectDexElements(context, fixDir, dexFiles);
    }


    private static Object getPathList(Object baseDexClassLoader) throws Exception {
        // The field is declared on BaseDexClassLoader, and getDeclaredField does not search
        // superclasses, so the lookup must name that class rather than the loader's subclass.
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static void setField(Object target, Class<?> clazz, String fieldName, Object value)
            throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }

    // Prepends the elements of each patch dex to the app class loader's dexElements
    private static void injectDexElements(Context context, File fixDir, HashSet<File> files) {
        // Optimized output goes to an opt_dex subfolder of the patch folder, which is created on
        // first use.
        String optimizedDirectory = fixDir.getAbsolutePath() + File.separator + "opt_dex";
        File fopt = new File(optimizedDirectory);
        if (!fopt.exists())
            fopt.mkdirs();
        try {
            PathClassLoader pathLoader = (PathClassLoader) context.getClassLoader();
            for (File dex : files) {
                DexClassLoader dexLoader = new DexClassLoader(dex.getAbsolutePath(), fopt.getAbsolutePath(), null, pathLoader);
                Object dexPathList = getPathList(dexLoader);
                Object pathPathList = getPathList(pathLoader);
                Object leftDexElements = getDexElements(dexPathList);
                // The app's elements are read again on each pass, so each patch lands in front of
                // those injected before it, and the HashSet's order decides which one wins.
                Object rightDexElements = getDexElements(pathPathList);
                Object dexElements = concatArrays(leftDexElements, rightDexElements);
                Object pathList = getPathList(pathLoader);
                // Each patch is written back on its own pass. If a later pass throws, the patches
                // already spliced in stay, and the exception is only printed.
                setField(pathList, pathList.getClass(), "dexElements", dexElements);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static Object getField(Object target, Class<?> clazz, String fieldName)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Object getDexElements(Object pathList) throws Exception {
        return getField(pathList, pathList.getClass(), "dexElements");
    }


    /**
     * Builds a new array of the first array's component type, holding first and then second. For
     * example, lengths 2 and 3 give 5, and indexes 2 to 4 read second at k-2.
     */
    private static Object concatArrays(Object first, Object second) {
        Class<?> componentType = first.getClass().getComponentType();
        int i = Array.getLength(first);
        int j = i + Array.getLength(second);
        Object result = Array.newInstance(componentType, j);
        for (int k = 0; k < j; ++k) {
            if (k < i) {
                Array.set(result, k, Array.get(first, k));
            } else {
                Array.set(result, k, Array.get(second, k - i));
            }
        }
        return result;
    }

}
