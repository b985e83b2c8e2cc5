/*
 * Callback interfaces a host app implements so the SDK can ask, on demand, for a session id, phone
 * number, user id, priority and channel.
 */
package com.fenrano.api;

/**
 * 用户行为及状态数据采集相关声明
 */
public class Providers {

    /**
     * 接口的实现类来为sdk传递会话标识
     */
    public interface SessionProvider {
        /**
         * 获取会话标识
         */
        String getSessionId();
    }

    /**
     * 接口的实现类来为sdk传递手机号
     */
    public interface PhoneProvider {
        /**
         * 获取手机号
         */
        String getPhone();
    }

    /**
     * 接口的实现类来为sdk传递userId
     */
    public interface UserIdProvider {
        /**
         * 获取userId
         */
        String getUserId();
    }

    /**
     * 接口的实现类来为sdk传递优先级
     */
    public interface PriorityProvider {
        /**
         * 获取当前的优先级
         */
        int getPriority();
    }


    /**
     * 接口的实现类来为sdk传递渠道号
     */
    public interface ChannelProvider {
        /**
         * 获取渠道号
         */
        String getChannel();
    }
    /**
     * Public, static and not final, so any code can replace it at any time; nothing in this class
     * reads it.
     */
    public static SessionProvider sessionProvider;

}
