/*
 * Reflection helpers that read and write fields, call methods by name and inspect Fragment state
 * without compile-time references to the fragment classes. Field and method lookups start at the
 * receiver's runtime class or a given class and walk up the superclasses. Matches are made
 * accessible, so private members can be reached. Failures are swallowed: readers and invokers
 * return null or false, and setters do nothing, with some paths logging. The fragment helpers call
 * public getters, and isFragmentVisible combines their answers for a fragment and its parent.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class CSIIAnsReflectUtils {

    /**
     * getDeclaredField sees only fields declared on that exact class, so the loop climbs
     * superclasses. The nearest declaration wins, so a field shadowed in a subclass resolves to
     * the subclass's copy. Misses are swallowed without logging, and null is returned when no
     * class declares the name.
     */
    private static Field findField(Class<?> clazz, String name) {
        Field field = null;
        while (clazz != null && field == null) {
            try {
                field = clazz.getDeclaredField(name);
            } catch (Throwable e) {
            }
            if (clazz == Object.class) {
                break;
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        return field;
    }

    /**
     * Same upward walk, but it needs an exact parameter-type match, and a null type array means a
     * no-argument method. Each level without the method is logged, so a method declared two levels
     * up logs two misses before it is found.
     */
    public static Method findMethod(Class<?> clazz, String name, Class[] paramsTypes) {
        Method method = null;
        while (clazz != null && method == null) {
            try {
                method = clazz.getDeclaredMethod(name, paramsTypes);
            } catch (Throwable e) {
                CSIIAnalysisLogUtils.exceptionPrint(e);
            }
            if (clazz == Object.class) {
                break;
            }
            if (method == null) {
                clazz = clazz.getSuperclass();
            }
        }
        return method;
    }


    /**
     * getMethod finds only public methods, including inherited ones. A null object, a missing
     * method or a null result all end in a caught exception and read as false.
     */
    public static boolean fragmentGetUserVisibleHint(Object object) {
        try {
            Method method = object.getClass().getMethod("getUserVisibleHint");
            return (Boolean) method.invoke(object);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Because failure returns false, a missing isHidden counts as "not hidden" and does not by
     * itself make isFragmentVisible fail.
     */
    public static boolean fragmentIsHidden(Object object) {
        try {
            Method method = object.getClass().getMethod("isHidden");
            return (Boolean) method.invoke(object);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Failure returns false, so a fragment whose resumed state cannot be read is treated as not
     * visible.
     */
    public static boolean fragmentIsResumed(Object object) {
        try {
            Method method = object.getClass().getMethod("isResumed");
            return (Boolean) method.invoke(object);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Catching Throwable also covers linkage and static-initializer errors; all of them are logged
     * and give null.
     */
    public static Class<?> getClassByName(String classFullName) {
        try {
            return Class.forName(classFullName);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
        }
        return null;
    }

    /**
     * With no class given, the receiver's runtime class is used; with neither, nothing can be
     * resolved. Field.get ignores the receiver for static fields, while a null receiver on an
     * instance field throws and is caught.
     */
    private static Object getField(Class<?> clazz, Object receiver, String name) {
        if (clazz == null) {
            if (receiver == null) {
                return null;
            }
            clazz = receiver.getClass();
        }
        Field field = findField(clazz, name);
        if (field == null) {
            return null;
        }
        Object ret = null;
        try {
            field.setAccessible(true);
            // A null result is ambiguous: the field may be absent, unreadable, or simply hold
            // null.
            ret = field.get(receiver);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
        }
        return ret;
    }

    public static Object getField(Object receiver, String name) {
        return getField(null, receiver, name);
    }

    /**
     * The class must be supplied here, because there is no receiver to take it from.
     */
    public static Object getStaticField(Class<?> clazz, String name) {
        return getField(clazz, null, name);
    }

    /**
     * Resolves the class the same way as getField. Exceptions from invoke are swallowed without
     * logging, so a throwing target, a void method and a missing method all return null.
     */
    private static Object invokeMethod(Class<?> clazz, Object receiver, String name, Class[] paramsTypes, Object[] args) {
        if (clazz == null) {
            if (receiver == null) {
                return null;
            }
            clazz = receiver.getClass();
        }

        Method method = findMethod(clazz, name, paramsTypes);
        if (method == null) {
            return null;
        }
        Object ret = null;
        try {
            method.setAccessible(true);
            ret = method.invoke(receiver, args);
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * Null types and arguments select and call a no-argument method.
     */
    public static Object invokeMethod(Object receiver, String name) {
        return invokeMethod(receiver, name, null, null);
    }

    public static Object invokeMethod(Object receiver, String name, Class[] paramsTypes, Object[] args) {
        return invokeMethod(null, receiver, name, paramsTypes, args);
    }


    /**
     * Matches on name alone and ignores parameter types. With overloads, the first one the nearest
     * declaring class lists is taken, and getDeclaredMethods gives no fixed order. If params do
     * not fit that overload, invoke throws, the error is swallowed, and null comes back.
     */
    public static Object invokeMethodByName(Object obj, String methodName, Object[] params) {
        if (obj == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class<?> clazz = obj.getClass();
        Method method = null;
        while (clazz != null && method == null) {
            try {
                Method[] methods = clazz.getDeclaredMethods();//获取所有的Method
                for (Method item : methods) {
                    if (methodName.equals(item.getName())) {
                        method = item;
                        break;
                    }
                }
            } catch (Throwable e) {
                CSIIAnalysisLogUtils.exceptionPrint(e);
            }
            if (clazz == Object.class) {
                break;
            }
            if (method == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (method == null) {
            return null;
        }

        Object ret = null;
        try {
            method.setAccessible(true);
            ret = method.invoke(obj, params);
        } catch (Throwable e) {
        }
        return ret;

    }

    public static Object invokeStaticMethod(Class<?> clazz, String name) {
        return invokeStaticMethod(clazz, name, null, null);
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, Class[] paramsTypes, Object[] args) {
        return invokeMethod(clazz, null, name, paramsTypes, args);
    }

    /**
     * Wraps a single argument; paramsType must equal the declared type exactly, for example
     * int.class rather than Integer.class, or the lookup misses. A class that cannot be loaded is
     * logged and gives null.
     */
    public static Object invokeStaticMethod(String classFullName, String method, Class paramsType, Object arg) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(classFullName);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
            return null;
        }
        return invokeMethod(clazz, null, method, new Class[]{paramsType}, new Object[]{arg});
    }

    /**
     * Resolves each fragment class by name, so the check works whether or not each library is on
     * the classpath; absent classes stay null and are skipped. Returns true for an instance of the
     * androidx Fragment or the platform android.app.Fragment, subclasses included.
     */
    public static boolean isFragment(Object object) {
        if (null == object) return false;

        Class<?> appFragmentClass = null;
        Class<?> androidXFragmentClass = null;
        Class<?> androidXFragmentClass2 = null;

        try {
            appFragmentClass = Class.forName("android.app.Fragment");
        } catch (Exception e) {
        }

        try {
            androidXFragmentClass = Class.forName("androidx.fragment.app.Fragment");
        } catch (Exception e) {
        }

        try {
            androidXFragmentClass2 = Class.forName("androidx.fragment.app.Fragment");
        } catch (Exception e) {
        }

        if (null == appFragmentClass && null == androidXFragmentClass && null == androidXFragmentClass2) {
            return false;
        }

        try {
            if (null != androidXFragmentClass && androidXFragmentClass.isInstance(object)) {
                return true;
            }

            if (null != androidXFragmentClass2 && androidXFragmentClass2.isInstance(object)) {
                return true;
            }

            if (null == appFragmentClass) return false;
            if (appFragmentClass.isInstance(object)) {
                return true;
            }
        } catch (Exception e) {
        }


        return false;
    }

    /**
     * A fragment counts as visible only when it is not hidden, its user-visible hint is true and
     * it is resumed. When getParentFragment returns a parent, that parent must pass the same three
     * checks; only one parent level is examined. If getParentFragment cannot be called, the
     * failure is logged and the fragment is judged alone. A null object ends up false.
     */
    public static boolean isFragmentVisible(Object object) {

        Object pFragment = null;
        try {
            Method method = object.getClass().getMethod("getParentFragment");
            pFragment = method.invoke(object);
        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }

        try {
            if (null == pFragment) {
                // hidden
                boolean hidden = fragmentIsHidden(object);
                if (hidden) {
                    return false;
                }
                // visible
                boolean visible = fragmentGetUserVisibleHint(object);
                if (!visible) {
                    return false;
                }

                // isResumed
                boolean resumed = fragmentIsResumed(object);
                if (!resumed) {
                    return false;
                }

                return true;
            } else {
                // hidden
                boolean surrentHidden = fragmentIsHidden(object);
                if (surrentHidden) {
                    return false;
                }
                // visible
                boolean surrentVisible = fragmentGetUserVisibleHint(object);
                if (!surrentVisible) {
                    return false;
                }

                // isResumed
                boolean surrentResumed = fragmentIsResumed(object);
                if (!surrentResumed) {
                    return false;
                }

                // hidden
                boolean pHidden = fragmentIsHidden(pFragment);
                if (pHidden) {
                    return false;
                }
                // visible
                boolean pVisible = fragmentGetUserVisibleHint(pFragment);
                if (!pVisible) {
                    return false;
                }

                // isResumed
                boolean pResumed = fragmentIsResumed(pFragment);
                if (!pResumed) {
                    return false;
                }

                return true;
            }

        } catch (Exception e) {
            CSIIAnalysisLogUtils.printStackTrace(e);
        }

        return false;
    }

    /**
     * Each name is loaded and tested with isAssignableFrom, so a named superclass or interface of
     * viewClass, or viewClass itself, gives true. For example, ["android.widget.TextView"] with
     * Button.class is true because Button extends TextView. Names that fail to load are logged and
     * skipped.
     */
    public static boolean isSubClass(String[] viewClassList, Class<?> viewClass) {

        if (null == viewClassList || viewClass == null) {
            return false;
        }

        for (String viewName : viewClassList) {
            try {
                Class<?> viewClazz = Class.forName(viewName);

                if (viewClazz.isAssignableFrom(viewClass)) {
                    return true;
                }
            } catch (Throwable e) {
                CSIIAnalysisLogUtils.exceptionPrint(e);
            }
        }
        return false;
    }


    /**
     * Mirrors getField's resolution and is a silent no-op when no class can be resolved or no
     * field matches. A value of the wrong type makes field.set throw, and that error is logged.
     */
    private static void setField(Class clazz, Object receiver, String name, Object value) {
        if (clazz == null) {
            if (receiver == null) {
                return;
            }
            clazz = receiver.getClass();
        }
        Field field = findField(clazz, name);
        if (field == null) {
            return;
        }

        try {
            field.setAccessible(true);
            field.set(receiver, value);
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
        }
    }

    public static void setField(Object receiver, String name, Object value) {
        setField(null, receiver, name, value);
    }

    public static void setStaticField(Class clazz, String name, Object value) {
        setField(clazz, null, name, value);
    }


}
