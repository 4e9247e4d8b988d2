package com.tencent.turingfd.sdk.pri;

import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Resolves a type variable of a declared type against the concrete type it is used through.
 */
public class TypeResolver {

    private TypeResolver() {
    }

    /**
     * toResolve as seen from context (whose raw class is contextRaw): a type variable of one of
     * contextRaw's classes becomes its argument there; anything else stays as it is.
     */
    public static Type resolve(Type context, Class<?> contextRaw, Type toResolve) {
        // Follows chains of variables: a variable whose argument is another variable of the same
        // context is resolved again.
        Type resolved = toResolve;
        while (resolved instanceof TypeVariable<?>) {
            TypeVariable<?> variable = (TypeVariable<?>) resolved;
            Type next = argumentOf(context, contextRaw, variable);
            // A variable that cannot be resolved comes back unchanged; returning it ends the loop,
            // which would otherwise never advance.
            if (next == variable) {
                return variable;
            }
            resolved = next;
        }
        return resolved;
    }

    private static Type argumentOf(Type context, Class<?> contextRaw, TypeVariable<?> variable) {
        GenericDeclaration declaration = variable.getGenericDeclaration();
        // Variables declared by a method or constructor have no class argument to look up, so they
        // stay unresolved.
        if (!(declaration instanceof Class<?>)) {
            return variable;
        }
        Class<?> declaring = (Class<?>) declaration;
        Type supertype = supertypeOf(context, contextRaw, declaring);
        // A raw context (a plain Class, or a superclass extended without arguments) gives no
        // arguments, so the variable stays.
        if (!(supertype instanceof ParameterizedType)) {
            return variable;
        }
        TypeVariable<?>[] variables = declaring.getTypeParameters();
        for (int i = 0; i < variables.length; i++) {
            if (variables[i].equals(variable)) {
                // Example: for class IntBox extends Box<Integer>, Box's T seen from IntBox is
                // Integer.
                return ((ParameterizedType) supertype).getActualTypeArguments()[i];
            }
        }
        return variable;
    }

    /** How context sees its superclass declaring (context itself when it is that class). */
    private static Type supertypeOf(Type context, Class<?> contextRaw, Class<?> declaring) {
        if (contextRaw == declaring) {
            return context;
        }
        // Walks only the superclass chain, so type variables of implemented interfaces are never
        // resolved here.
        for (Class<?> raw = contextRaw; raw != null && raw != Object.class; raw = raw.getSuperclass()) {
            if (raw.getSuperclass() == declaring) {
                return raw.getGenericSuperclass();
            }
        }
        // Not found in the chain: the raw class is returned, which makes argumentOf leave the
        // variable as it is.
        return declaring;
    }
}
