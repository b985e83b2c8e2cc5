package com.fenrano.api;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments that subclasses and callbacks bind, e.g. T of new TypeToken&lt;T&gt;(){}.
 */
final class TypeResolver {

    private TypeResolver() {
    }

    /**
     * The first type argument of the generic superclass; throws if the class binds none.
     */
    static Type superTypeOf(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException(subclass + " binds no type argument");
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * The type argument of the Service2.Callback the object implements, or null.
     */
    static Type resolveType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Service2.Callback.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    /**
     * The type argument at index of the object's generic superclass.
     */
    static Type typeArgument(Object object, int index) {
        Type superclass = object.getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException(object.getClass() + " binds no type argument");
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[index];
    }
}
