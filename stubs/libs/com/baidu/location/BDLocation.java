// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: only the members the app calls.
package com.baidu.location;

import java.util.List;

/** A location result; getLocType() tells a fix (61, 161, 66) from a failure (62, 63, 167). */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String time;
    private final double latitude;
    private final double longitude;

    /** A result at this position: every other field is empty or zero. */
    public BDLocation(int locType, String time, double latitude, double longitude) {
        this.locType = locType;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public int getOperators() {
        return 0;
    }

    public String getAddrStr() {
        return "";
    }

    public String getLocationDescribe() {
        return "";
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
