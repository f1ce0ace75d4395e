/*
 * Implemented by the waybill list fragments so a dialog that changed a waybill can ask them to
 * reload their list.
 */
package com.example.androidxtbdproject.listener;

public interface DataRefreshListener {
    void onRefreshData();
}
