/*
 * Wraps Java reflection to read static fields, call methods and constructors by name, and test
 * whether a class exists. The instance-method helpers derive parameter types from the runtime
 * classes of the arguments, so a target must declare exactly those types, with Integer the only
 * wrapper mapped to its primitive. invokeStaticMethod takes the types explicitly instead. Some
 * helpers throw every reflection error, while others return a default.
 */
package com.fenrano.api;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    // 获取class的静态变量
    public static Object getStaticField(String className, String paraName) throws Exception {
        Class localClass = Class.forName(className);
        Object result = null;
        // getField finds public fields only, including inherited ones; for a static field the
        // object passed to get is ignored.
        Field field = localClass.getField(paraName);
        field.setAccessible(true);
        result = field.get(localClass);
        return result;
    }

    // 获取class的int静态变量
    public static int getStaticIntField(String className, String paramName) throws Exception {
        // Unboxing cast: a field that is not an Integer throws ClassCastException.
        return (Integer) getStaticField(className, paramName);
    }

    public static Object invokeMethod(Object ctx, String methodName, Object... args) throws Exception {
        Object result = null;

        Class ctxClass = ctx.getClass();
        Class[] paramsClass = new Class[args.length];
        for (int i = 0, j = args.length; i < j; ++i) {
            // A null argument throws NullPointerException here; a String argument matches only a
            // String parameter, not Object or CharSequence.
            paramsClass[i] = args[i].getClass();

            // Maps Integer to int so a method taking int is found; a Long still looks for a Long
            // parameter, not long.
            if (paramsClass[i] == Integer.class) {
                paramsClass[i] = int.class;
            }
        }

        // 仅查找 ctx 所属类自身声明的方法
        Method method = ctxClass.getDeclaredMethod(methodName, paramsClass);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        result = method.invoke(ctx, args);

        return result;
    }

    public static int invokeMethodReturnInt(Object ctx, String methodName, Object... args) throws Exception {
        Class ctxClass = ctx.getClass();
        Class[] paramsClass = new Class[args.length];
        for (int i = 0, j = args.length; i < j; ++i) {
            paramsClass[i] = args[i].getClass();

            if (paramsClass[i] == Integer.class) {
                paramsClass[i] = int.class;
            }
        }

        // 仅查找 ctx 所属类自身声明的方法
        Method method = ctxClass.getDeclaredMethod(methodName, paramsClass);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        Object result = method.invoke(ctx, args);
        // The result must be an Integer, otherwise the cast throws ClassCastException.
        return (int) result;
    }

    public static long callLongMethod(Object receiver, String methodName) {
        Class<?> mainClass = receiver.getClass();
        try {
            // Only a declared no-argument method is found; reflection failures give 0, while
            // exceptions such as ClassCastException still propagate.
            Method callMethod = mainClass.getDeclaredMethod(methodName);
            callMethod.setAccessible(true);
            return (long) callMethod.invoke(receiver);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return 0l;
        }
    }

    public static String callMethodToString(Object receiver, String methodName) {
        Class<?> mainClass = receiver.getClass();
        try {
            Method callMethod = mainClass.getDeclaredMethod(methodName);
            callMethod.setAccessible(true);
            // Reflection failures give an empty string; otherwise the result's toString is
            // returned.
            return callMethod.invoke(receiver).toString();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return "";
        }

    }

    public static Object newInstance2(String className, Object... args) throws Exception {
        Class cls = Class.forName(className);
        Class[] argsClass = new Class[args.length];

        for (int i = 0, j = args.length; i < j; i++) {
            argsClass[i] = args[i].getClass();
        }

        // getConstructor matches public constructors only, and with no Integer-to-int mapping here
        // an Integer argument does not match an int parameter.
        Constructor cons = cls.getConstructor(argsClass);

        Object result = cons.newInstance(args);

        return result;
    }

    public static int invokeMethodReturnIntSafe(Object ctx, String methodName, int defaultResult, Object... args) {
        // 反射失败时返回默认值
        try {
            Class ctxClass = ctx.getClass();
            Class[] paramsClass = new Class[args.length];
            for (int i = 0, j = args.length; i < j; ++i) {
                paramsClass[i] = args[i].getClass();

                if (paramsClass[i] == Integer.class) {
                    paramsClass[i] = int.class;
                }
            }

            // 仅查找 ctx 所属类自身声明的方法
            Method method = ctxClass.getDeclaredMethod(methodName, paramsClass);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            Object result = method.invoke(ctx, args);
            return (Integer) result;
        } catch (Exception e) {
            // Every exception, including a wrong return type, is reported, and then defaultResult
            // is returned.
            ErrorReporter.report(e, "invokeMethodReturnInt");
        }
        return defaultResult;
    }

    // 调用静态方法
    public static Object invokeStaticMethod(String className, String methodName, Object[] argsArray, Class<?>[] argsTypeArray)
            throws Exception {
        Class clz = Class.forName(className);
        // The caller supplies the parameter types, so primitives and supertypes can be matched;
        // the null receiver works only for static methods.
        Method method = clz.getDeclaredMethod(methodName, argsTypeArray);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(null, argsArray);
    }

    // 判断某个类是否存在
    public static final boolean isClassAvailable(final String className) {

        Class clazz;
        if (className == null) {
            return false;
        } else {
            try {
                // Looks up through the system class loader without initializing the class, so
                // static initializers do not run.
                clazz = Class.forName(className, false, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException cnfe) {
                clazz = null;
            }
            return clazz != null;
        }
    }

}
