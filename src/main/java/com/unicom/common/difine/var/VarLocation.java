/*
 * Location change thresholds: a 5000 ms interval and a 10 m distance.
 */
package com.unicom.common.difine.var;

public class VarLocation {

    /**
     * 定位：变化时间(时间单位：毫秒)
     */
    public static final int LOCATIONCHANGETIME = 5000;

    /**
     * 定位：变化距离（距离单位：米）
     */
    public static final int LOCATIONCHANGEDISTANCE = 10;
}
