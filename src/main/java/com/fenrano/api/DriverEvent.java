package com.fenrano.api;

/**
 * <p>司机端 事件
 */
public enum  DriverEvent {


    /**
     * 开始收听
     */
    USER_DRIVER_START_OFF,

    /**
     * 结束收听
     */
    USER_DRIVER_END_OFF,

    /**
     * driver is pickup
     */
    ORDER_PICKUP,

    /**
     * driver is waiting for passenger
     */
    ORDER_WAIT,

    /**
     * passenger is ontrip
     */
    ORDER_ONTRIP,

    /**
     * order is completed
     */
    ORDER_COMPLETE,

    /**
     * order is cancelled
     */
    ORDER_CANCEL,

    /**
     * invaild
     */
    INVAILD,
}
