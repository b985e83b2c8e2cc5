/*
 * Wraps Java reflection so callers can read and write fields and call methods by name without
 * handling checked exceptions. Each getter returns the caller's default, or null, when lookup,
 * access or conversion fails, and each setter silently does nothing. Public variants use getField
 * and getMethod, which see public members including inherited ones. Declared variants use
 * getDeclaredField plus setAccessible, which reach any field declared on that exact class but no
 * inherited ones. The invoke helpers derive parameter types from the argument values through
 * paramTypesOf and findMethod.
 */
package com.fenrano.api;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    /**
     * getBoolean throws for a non-boolean field, or for an instance field read with a null
     * paramObject, and both cases return paramBoolean. For a static field paramObject is ignored
     * and may be null.
     */
    public static boolean getPublicBoolean(Class<?> paramClass, Object paramObject, String paramString, boolean paramBoolean) {
        try {
            Field field = paramClass.getField(paramString);
            boolean result = field.getBoolean(paramObject);
            return result;
        } catch (Exception ignored) {
            return paramBoolean;
        }
    }

    /**
     * Fails silently on a missing field, a type mismatch or a final field, so callers can't tell
     * whether the write happened.
     */
    public static void setPublicBoolean(Class<?> paramClass, Object paramObject, String paramString, boolean paramBoolean) {
        try {
            Field field = paramClass.getField(paramString);
            field.setBoolean(paramObject, paramBoolean);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only fields declared directly on paramClass are found, so a superclass field falls back to
     * the default; setAccessible lets private fields be read.
     */
    public static boolean getDeclaredBoolean(Class<?> paramClass, Object paramObject, String paramString, boolean paramBoolean) {
        try {
            Field field = paramClass.getDeclaredField(paramString);
            field.setAccessible(true);
            boolean result = field.getBoolean(paramObject);
            return result;
        } catch (Exception ignored) {
            return paramBoolean;
        }
    }

    public static void setDeclaredBoolean(Class<?> paramClass, Object paramObject, String paramString, boolean paramBoolean) {
        try {
            Field field = paramClass.getDeclaredField(paramString);
            field.setAccessible(true);
            field.setBoolean(paramObject, paramBoolean);
        } catch (Exception ignored) {
        }
    }

    /**
     * getInt widens byte, short and char fields, so a short field holding 7 returns 7, while a
     * long field throws and yields paramInt. Only this getter and getDeclaredString print the
     * failure's stack trace.
     */
    public static int getPublicInt(Class<?> paramClass, Object paramObject, String paramString, int paramInt) {
        try {
            Field field = paramClass.getField(paramString);
            int result = field.getInt(paramObject);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return paramInt;
        }
    }

    /**
     * setInt widens into long, float or double fields, so writing an int into a long field
     * succeeds; narrower or non-numeric fields fail silently.
     */
    public static void setPublicInt(Class<?> paramClass, Object paramObject, String paramString, int paramInt) {
        try {
            Field field = paramClass.getField(paramString);
            field.setInt(paramObject, paramInt);
        } catch (Exception e) {
        }
    }

    public static void setPublicLong(Class<?> paramClass, Object paramObject, String paramString, long paramLong) {
        try {
            Field field = paramClass.getField(paramString);
            field.setLong(paramObject, paramLong);
        } catch (Exception e) {
        }
    }

    /**
     * getLong widens int and smaller fields: an int field holding 5 returns 5L.
     */
    public static long getPublicLong(Class<?> paramClass, Object paramObject, String paramString, long paramLong) {
        try {
            Field field = paramClass.getField(paramString);
            long result = field.getLong(paramObject);
            return result;
        } catch (Exception e) {
            return paramLong;
        }
    }

    /**
     * field.set checks the value's type, so a field declared with a type a String can't be
     * assigned to rejects it, and the failure is ignored.
     */
    public static void setPublicString(Class<?> paramClass, Object paramObject, String paramString1, String paramString2) {
        try {
            Field field = paramClass.getField(paramString1);
            field.set(paramObject, paramString2);
        } catch (Exception e) {
        }
    }

    /**
     * Same lookup as getDeclaredBoolean, with getInt's widening rules.
     */
    public static int getDeclaredInt(Class<?> paramClass, Object paramObject, String paramString, int paramInt) {
        try {
            Field field = paramClass.getDeclaredField(paramString);
            field.setAccessible(true);
            int result = field.getInt(paramObject);
            return result;
        } catch (Exception e) {
            return paramInt;
        }
    }

    public static void setDeclaredInt(Class<?> paramClass, Object paramObject, String paramString, int paramInt) {
        try {
            Field field = paramClass.getDeclaredField(paramString);
            field.setAccessible(true);
            field.setInt(paramObject, paramInt);
        } catch (Exception e) {
        }
    }

    /**
     * A field whose value isn't a String makes the cast throw and returns paramString2. A field
     * holding null returns null, not the default.
     */
    public static String getPublicString(Class<?> paramClass, Object paramObject, String paramString1, String paramString2) {
        try {
            Field field = paramClass.getField(paramString1);
            String result = (String)field.get(paramObject);
            return result;
        } catch (Exception ignored) {
            return paramString2;
        }
    }

    /**
     * A null result is ambiguous: either the lookup failed or the field held null.
     */
    public static Object getPublicObject(Class<?> paramClass, Object paramObject, String paramString) {
        try {
            Field field = paramClass.getField(paramString);
            return field.get(paramObject);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setPublicObject(Class<?> paramClass, Object paramObject1, String paramString, Object paramObject2) {
        try {
            Field field = paramClass.getField(paramString);
            field.set(paramObject1, paramObject2);
        } catch (Exception e) {
        }
    }

    public static long getDeclaredLong(Class<?> paramClass, Object paramObject, String paramString, long paramLong) {
        try {
            Field field = paramClass.getDeclaredField(paramString);
            field.setAccessible(true);
            long result = field.getLong(paramObject);
            return result;
        } catch (Exception e) {
            return paramLong;
        }
    }

    public static void setDeclaredLong(Class<?> paramClass, Object paramObject, String paramString, long paramLong) {
        try {
            Field field = paramClass.getDeclaredField(paramString);
            field.setAccessible(true);
            field.setLong(paramObject, paramLong);
        } catch (Exception e) {
        }
    }

    // Boxed Boolean/Integer/Long arguments map to their primitive types, null arguments to Object
    private static Class<?>[] paramTypesOf(Object[] paramArrayOfObject) {
        // A null or empty argument list yields null, which findMethod treats as a request for the
        // no-argument overload.
        if ((paramArrayOfObject == null) || (paramArrayOfObject.length <= 0)) {
            return null;
        }
        int i = paramArrayOfObject.length;
        Class[] arrayOfClass = new Class[paramArrayOfObject.length];
        if (i > 0) {
            for (int j = 0; j != i; j++) {
                Object localObject = paramArrayOfObject[j];
                if (localObject == null) {
                    arrayOfClass[j] = Object.class;
                } else {
                    Class localClass = localObject.getClass();
                    // getMethod matches types exactly, so an Integer argument finds only a method
                    // declaring int, never one declaring Integer, Number or Object. Likewise, a
                    // String argument won't match a CharSequence parameter.
                    if (localClass == Boolean.class) {
                        arrayOfClass[j] = Boolean.TYPE;
                    } else if (localClass == Integer.class) {
                        arrayOfClass[j] = Integer.TYPE;
                    } else if (localClass == Long.class) {
                        arrayOfClass[j] = Long.TYPE;
                    } else {
                        arrayOfClass[j] = localClass;
                    }
                }
            }
        }
        return arrayOfClass;
    }

    /**
     * Like getPublicString, but reaches private fields declared on paramClass itself; failures
     * also print a stack trace.
     */
    public static String getDeclaredString(Class<?> paramClass, Object paramObject, String paramString1, String paramString2) {
        try {
            Field field = paramClass.getDeclaredField(paramString1);
            field.setAccessible(true);
            String result = (String)field.get(paramObject);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return paramString2;
        }
    }

    public static void setDeclaredString(Class<?> paramClass, Object paramObject, String paramString1, String paramString2) {
        try {
            Field field = paramClass.getDeclaredField(paramString1);
            field.setAccessible(true);
            field.set(paramObject, paramString2);
        } catch (Exception e) {
        }
    }

    /**
     * Every lookup failure, including NoSuchMethodException for a mismatched signature, becomes
     * null. For example, the arguments (true) make it search for a method taking boolean.
     */
    private static Method findMethod(Class<?> paramClass, String paramString, Object... paramArrayOfObject) {
        try {
            Class[] arrayOfClass = paramTypesOf(paramArrayOfObject);
            if (arrayOfClass != null) {
                return paramClass.getMethod(paramString, arrayOfClass);
            }
            return paramClass.getMethod(paramString);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The caller supplies the exact parameter types, which can express boxed or supertype
     * parameters that paramTypesOf cannot.
     */
    public static Method findMethodByTypes(Class<?> paramClass, String paramString, Class<?>... paramArgsClass) {
        try {
            return paramClass.getMethod(paramString, paramArgsClass);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null when the method isn't found, throws, returns null or is void. A null
     * paramObject works only for static methods.
     */
    public static Object invokeByName(Class<?> paramClass, Object paramObject, String paramString, Object... paramArgsObject) {
        Object result = null;
        try {
            Method method = findMethod(paramClass, paramString, paramArgsObject);
            if (method != null) {
                result = method.invoke(paramObject, paramArgsObject);
            }
            return result;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Suits a Method obtained from findMethodByTypes. Exceptions thrown inside the target arrive
     * wrapped in InvocationTargetException, are swallowed, and give null.
     */
    public static Object invokeMethod(Class<?> paramClass, Object paramObject, Method paramMethod, Object... paramArgsObject) {
        try {
            if (paramMethod != null) {
                return paramMethod.invoke(paramObject, paramArgsObject);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A method returning null makes the unboxing throw, so paramBoolean is kept; a non-Boolean
     * result causes a ClassCastException and likewise keeps it.
     */
    public static boolean invokeBoolean(Class<?> paramClass, Object paramObject, String paramString, boolean paramBoolean, Object... paramArgsObject) {
        boolean result = paramBoolean;
        try {
            Method localMethod = findMethod(paramClass, paramString, paramArgsObject);
            if (localMethod != null) {
                result = (Boolean) localMethod.invoke(paramObject, paramArgsObject);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same as invokeBoolean: a null or non-Integer result keeps paramInt.
     */
    public static int invokeInt(Class<?> paramClass, Object paramObject, String paramString, int paramInt, Object... paramArgsObject) {
        int result = paramInt;
        try {
            Method localMethod = findMethod(paramClass, paramString, paramArgsObject);
            if (localMethod != null) {
                result = (Integer) localMethod.invoke(paramObject, paramArgsObject);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String invokeString(Class<?> paramClass, Object paramObject, String paramString1, String paramString2, Object... paramArgsObject) {
        String result = paramString2;
        try {
            Method localMethod = findMethod(paramClass, paramString1, paramArgsObject);
            if (localMethod != null) {
                result = (String) localMethod.invoke(paramObject, paramArgsObject);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Class.forName loads and initializes the named class with the caller's class loader, and a
     * missing class gives null. Errors raised by static initialization are Errors, not Exceptions,
     * so they still propagate.
     */
    public static Class<?> classForName(String paramString) {
        try {
            return Class.forName(paramString);
        } catch (Exception e) {
        }
        return null;
    }
}
