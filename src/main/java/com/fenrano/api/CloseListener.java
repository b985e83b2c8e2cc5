/*
 * Callback run after a picker dialog is dismissed by its close icon.
 */
package com.fenrano.api;

public interface CloseListener {
    void onClose();
}
