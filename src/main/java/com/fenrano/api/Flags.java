/*
 * Package-private switch whose enabled constant is set once from initEnabled, which returns false.
 */
package com.fenrano.api;

/**
 * 开关定义
 */
 interface Flags {

    // 默认关闭
    boolean enabled = initEnabled();

    static boolean initEnabled() {
        return false;
    }

}
