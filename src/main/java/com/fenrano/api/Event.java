package com.fenrano.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields live in one map under short keys: "e" for the id, "ts" for creation time and "l" for the
 * label.
 */
public class Event {


    private Map<String, Object> data;
    public Event(String eventId) {
        this(eventId, null);
    }
    /**
     * eventId is required and throws IllegalArgumentException when null. name is optional, and "l"
     * is stored only when it is non-null.
     */
    public Event(String eventId, String name) {
        if (eventId == null){
            throw new IllegalArgumentException("EventId is null!");
        }

        data = new HashMap<>();
        data.put("e", eventId);
        // Wall-clock milliseconds at construction, stored boxed as a Long.
        data.put("ts", System.currentTimeMillis());
        if (name != null){
            data.put("l", name);
        }
    }
    private boolean matchesValue(Object value) {
        return false;
    }

    /**
     * @param eventId 事件标识
     */
    public static Event fromId(String eventId) {
        // Returns null, so callers must check.
        return null;
    }

    /**
     * 设置时间戳
     *
     * @param ts 时间戳
     */
    public void setTimestamp(long ts) {

    }

    /**
     * 根据关键字获取值
     *
     * @param key 关键字
     * @param <T> 泛型T
     */
    public <T> T getValue(String key) {
        return null;
    }

    /**
     * 通过关键字移除
     *
     * @param key 关键字
     */
    public void removeKey(String key) {

    }

    /**
     * 获取时间戳
     */
    public long getTs() {
        return 0L;
    }

    /**
     * 根据关键字设置值
     *
     * @param key   关键字
     * @param value 值
     * @param <T>   泛型t
     */
    public <T> void putValue(String key, T value) {

    }

    /**
     * 批量设置值
     *
     * @param params 要设置的键值对
     */
    public void putAll(Map params) {

    }

    /**
     * 将事件转为Json字符串
     *
     * @return json数据
     */
    public String toJson() {
        return "";
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * 获取事件标识
     *
     * @return 事件标识
     */
    public String getEventId() {
        return "";
    }

    /**
     * 获取所有参数
     *
     * @return map
     */
    public Map<String, Object> getParams() {
        return null;
    }

    /**
     * 事件名称
     *
     * @return 返回事件名称
     */
    public String getLabel() {
        return "";
    }

    /**
     * 获取事件持续的时间
     *
     * @return 持续时间 毫秒
     */
    public long getDuration() {
        return 0L;
    }

    /**
     * 额外信息
     *
     * @return 额外信息
     */
    public Map<String, Object> getExtras() {
        return null;
    }

    /**
     * 发送该事件
     */
    public void send() {

    }

    /**
     * 保存事件
     */
    public void save() {

    }

    /**
     * 清空参数和设置
     */
    public void clearParams() {

    }

    /**
     * 丢弃该事件
     */
    public void discard() {

    }

    public void retain() {

    }

    public void release() {

    }
}
