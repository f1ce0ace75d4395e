/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points given in
 * degrees, treating the Earth as a sphere of radius 6371 km.
 */
package com.example.androidxtbdproject.utils;

/**
 * 距离计算工具类，用于计算两地之间的直线距离（Haversine公式）
 */
public class DistanceCalculator {
    // 地球半径（公里）
    private static final double EARTH_RADIUS = 6371.0;

    /**
     * 计算两地之间的距离（公里）
     *
     * @param lat1 第一个坐标点的纬度
     * @param lon1 第一个坐标点的经度
     * @param lat2 第二个坐标点的纬度
     * @param lon2 第二个坐标点的经度
     * @return 距离
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // 将角度转换为弧度
        double lat1Rad = Math.toRadians(lat1);
        double lon1Rad = Math.toRadians(lon1);
        double lat2Rad = Math.toRadians(lat2);
        double lon2Rad = Math.toRadians(lon2);

        // 计算差值
        double dLat = lat2Rad - lat1Rad;
        double dLon = lon2Rad - lon1Rad;

        // Haversine公式
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(lat1Rad) * Math.cos(lat2Rad) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // a is the squared half-chord and c the central angle in radians. Example: two points one
        // degree of latitude apart on one meridian give dLat ≈ 0.017453, a ≈ 7.615e-5 and c ≈
        // 0.017453, for about 111.19 km. Identical points give 0.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        // 计算距离
        return EARTH_RADIUS * c;
    }


}
