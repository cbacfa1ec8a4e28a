/*
 * Single-method listener that each task here calls with its result.
 */
package com.cytevel.filetransfer.ui.task;

public interface Callback<T> {
    void onResult(T result);
}
