package com.lorvevik.farmcamera.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

    /**
     * Rounds a decimal text to six places, e.g. "116.3974551" gives "116.397455". An empty text,
     * as before the first location fix, stays empty.
     */
    public static String pointSix(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return new BigDecimal(value).setScale(6, RoundingMode.HALF_UP).toPlainString();
    }
}
