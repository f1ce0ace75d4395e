/*
 * Stand-in for the Baidu map SDK's CoordType: the coordinate systems SDKInitializer can be set to.
 * BD09LL is the map's own latitude/longitude system, the one every fence and option in the app
 * names ("bd09ll").
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
