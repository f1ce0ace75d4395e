/*
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener: what a LocationClient calls,
 * on the main looper, with each fix (or failure) while it is started.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
