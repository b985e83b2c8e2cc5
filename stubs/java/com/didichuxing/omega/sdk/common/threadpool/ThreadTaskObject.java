/*
 * Stand-in for the analytics SDK's thread-pool task (outside code that can't be had here): a task whose run()
 * start() runs on a thread of its own.
 */
package com.didichuxing.omega.sdk.common.threadpool;

public class ThreadTaskObject extends Thread {
}
