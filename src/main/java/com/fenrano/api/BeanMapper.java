/*
 * Turns a Java bean into a sorted map from property name to value by calling its parameterless
 * public get/is methods through reflection. Both public entry points go through collectProperties.
 * It lists the candidate methods, drops those that Object itself declares, and builds each key
 * from the method name. Null values, simple values, collections and maps are kept as they are.
 * Arrays become lists, platform objects become their toString text, and any other object is mapped
 * recursively into a nested map.
 */
package com.fenrano.api;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class BeanMapper {

    /**
     * Object's public methods, computed once and shared read-only, so that getClass and similar
     * methods never count as bean getters.
     */
    private static final Set<Method> objectMethods;
    
    static {
        objectMethods = Collections.unmodifiableSet(
                new HashSet<Method>(Arrays.asList(Object.class.getMethods())));
    }
    
    /**
     * Method equality compares declaring class, name and signature, so only methods still declared
     * by Object are removed, for example getClass from getMethods, while overrides declared in the
     * bean remain; the set loses the original order, which is harmless because the results go into
     * a TreeMap.
     */
    private static Method[] excludeObjectMethods(Method[] methods) {
        Set<Method> resultSet = new HashSet<Method>(Arrays.asList(methods));
        resultSet.removeAll(objectMethods);
        return resultSet.toArray(new Method[resultSet.size()]);
    }
    
    
    /**
     * Get the java bean object's property names and values.
     * @param bean the bean to be inspected
     * @param publicOnly whether to include only public methods
     * @return property names and values
     */
    private static Map<String, Object> collectProperties(Object bean, boolean publicOnly) {
        TreeMap<String, Object> result = new TreeMap<String, Object>();
        Class<?> type = bean.getClass();
        // Classes from the bootstrap loader report a null class loader, and for them the declared
        // methods are used instead of getMethods.
        if (type.getClassLoader() == null) {
            publicOnly = false;
        }
        // getDeclaredMethods skips inherited getters, so with publicOnly false a subclass bean
        // yields only the properties its own class declares.
        Method[] methods = publicOnly ? type.getMethods() : type.getDeclaredMethods();
        methods = excludeObjectMethods(methods);
        for (int i = 0; i < methods.length; ++i) {
            try {
                Method method = methods[i];
                String name = method.getName();
                String key = "";
                if (name.startsWith("get")) {
                    key = name.substring(3);
                } else if (name.startsWith("is")) {
                    key = name.substring(2);
                }
                // Keys: getName gives "name", getX gives "x", and getURL stays "URL" because the
                // second letter is uppercase. Only public getters without parameters count; an "is"
                // prefix is accepted for any return type.
                if (key.length() > 0 && Character.isUpperCase(key.charAt(0)) && 
                    method.getParameterTypes().length == 0 &&
                    Modifier.isPublic(method.getModifiers())) {
                    if (key.length() == 1) {
                        key = key.toLowerCase();
                    } else if (!Character.isUpperCase(key.charAt(1))) {
                        key = key.substring(0, 1).toLowerCase() + key.substring(1);
                    }
                    final Object maybe = method.invoke(bean);
                    if (maybe == null) {
                        result.put(key, null);
                    } else if (maybe.getClass().isArray()) {
                        // Arrays, primitive ones included, are copied element by element into a
                        // list; int[]{1, 2} becomes a list holding the Integers 1 and 2.
                        final List<Object> list = new ArrayList<Object>();
                        final int len = Array.getLength(maybe);
                        for (int x = 0; x < len; ++x) {
                            list.add(Array.get(maybe, x));
                        }
                        result.put(key, list);
                    } else if (maybe instanceof Collection) {
                        // Collections and maps are stored by reference, and their elements are not
                        // converted.
                        result.put(key, (Collection)maybe);
                    } else if (maybe instanceof Map) {
                        result.put(key, (Map)maybe);
                    } else if (isSimpleType(maybe.getClass())) {
                        result.put(key, maybe);
                    } else if (isPlatformClass(maybe.getClass())) {
                        // A platform object that is not simple, such as a java.util.Date, is
                        // stored as its toString text.
                        result.put(key, maybe.toString());
                    } else {
                        // The nested bean is mapped with the current publicOnly, which may already
                        // have been forced to false above.
                        result.put(key, collectProperties(maybe, publicOnly));
                    }
                }
            } catch (Throwable e) {
                // Any failure, including an exception thrown by a getter, is wrapped here; a
                // failure inside a nested bean is wrapped once more at each level.
                throw new IllegalArgumentException(e);
            }
        }
        return result;
    }

    /**
     * The check is made on the runtime class of a value, so primitives, String, Boolean, Character
     * and the boxed number classes count as simple.
     */
    private static boolean isSimpleType(Class<?> type) {
        if (type.isPrimitive()
                || type.isAssignableFrom(Byte.class)
                || type.isAssignableFrom(Short.class)
                || type.isAssignableFrom(Integer.class)
                || type.isAssignableFrom(Long.class)
                || type.isAssignableFrom(Float.class)
                || type.isAssignableFrom(Double.class)  
                || type.isAssignableFrom(Character.class)
                || type.isAssignableFrom(String.class)
                || type.isAssignableFrom(Boolean.class)) {
            return true;
        }
        return false;
    }
        
    /**
     * Matches the android., java. and javax. packages, plus anything loaded by the bootstrap
     * loader.
     */
    private static boolean isPlatformClass(Class<?> type) {
        String packageName = type.getPackage().getName();
        return packageName.startsWith("android.") ||
               packageName.startsWith("java.") ||
               packageName.startsWith("javax.") ||
               type.getClassLoader() == null;
    }
    
    private BeanMapper() {
    }
    
    /**
     * Passes publicOnly false, so getters come only from the bean's own declared methods.
     */
    public static Map<String, Object> asMap(Object bean) {
        return toUnmodifiableMap(bean, false);
    }
    
    /**
     * Only the top-level map is wrapped; nested bean maps come back as plain TreeMaps.
     */
    public static Map<String, Object> toUnmodifiableMap(Object bean, boolean publicOnly) {
        return Collections.unmodifiableMap(collectProperties(bean, publicOnly));
    }
}
