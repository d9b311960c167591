/*
 * Converts land areas between mu-based units with fixed ratios: getMu turns a value in a unit
 * chosen by index into standard mu, and the other methods convert mu onward.
 */
package com.lorvevik.farmcamera.utils;

public class UnitTransUtils {

    /**
     * 亩转公顷
     */
    public static double getHectare(double mu) {

        return getBigMu(mu) / 10;
    }

    /**
     * 标亩转大亩
     */
    public static double getBigMu(double mu) {
        return mu * 2 / 3;
    }

    /**
     * @param index 切割面积的例如面积单位是公顷 返回标亩
     */
    public static double getMu(double number, int index) {

        // Index 1 returns the value as is, 2 multiplies by 1.5, 3 divides by 1000 then multiplies
        // by 1.5, and 4 multiplies by 15; any other index returns the input unchanged.
        switch (index) {
            case 1:
                return number;
            case 2:
                return number / 2 * 3;
            case 3:
                return number / 1000 / 2 * 3;
            case 4:
                return number / 2 * 3 * 10;

        }
        return number;
    }

    /**
     * 亩转平米
     */
    public static double getSquareMeter(double mu) {
        return mu * 1000 * 2 / 3;
    }
}
