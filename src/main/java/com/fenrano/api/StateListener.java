package com.fenrano.api;

/**
 * <p>状态变化回调接口
 */
public interface StateListener {

    /**
     * 司机状态变化时的回调接口
     * @param event Driver(Wheel)事件, 取值为：<p>
     * USER_DRIVER_START_OFF, // 收听开始 <p>
     * USER_DRIVER_END_OFF, // 收听结束 <p>
     * ORDER_PICKUP, // 接驾 <p>
     * ORDER_WAIT, // 等待 <p>
     * ORDER_ONTRIP, // 乘客上车 （行程开始） <p>
     * ORDER_COMPLETE,// 订单完成 <p>
     * ORDER_CANCEL, // 订单取消 <p>
     * @param phone 乘客手机号
     * @param orderId order id
     */
    void onStateChanged(DriverEvent event, String phone, String orderId);
}
