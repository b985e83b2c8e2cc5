package com.fenrano.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards each call of the PhoneStateProvider proxy to the CellManager, on one lock. A call that
 * throws is logged and gives null (false or 0 for primitive results), so a vendor telephony
 * failure can't reach the engine.
 */
class ProxyHandler implements InvocationHandler {

    private final CellManager target;

    ProxyHandler(CellManager target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            synchronized (target) {
                return method.invoke(target, args);
            }
        } catch (InvocationTargetException e) {
            ErrorReporter.reportException(e.getCause(), "CellManager." + method.getName());
        } catch (Exception e) {
            ErrorReporter.reportException(e, "CellManager." + method.getName());
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
