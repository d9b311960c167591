/*
 * Converts a double to and from its eight raw IEEE 754 bytes, least significant byte first, and
 * splits a byte array into fixed-size chunks of boxed bytes.
 */
package com.lorvevik.farmcamera.utils;

import java.util.ArrayList;
import java.util.List;

public class TypeConversionUtil {
    public static byte[] double2Bytes(double d) {
        long value = Double.doubleToRawLongBits(d);
        byte[] byteRet = new byte[8];
        for (int i = 0; i < 8; i++) {
            byteRet[i] = (byte) ((value >> 8 * i) & 0xff);
        }
        return byteRet;
    }

    public static double bytes2Double(byte[] arr) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Reads only the first eight bytes; masking with 0xff stops negative bytes from
            // sign-extending into higher bits.
            value |= ((long) (arr[i] & 0xff)) << (8 * i);
        }
        return Double.longBitsToDouble(value);
    }

    /**
     * 按一定长度把byte分组
     */
    public static List<List<Byte>> splitAry(byte[] ary, int subSize) {
        // Ceiling of length over subSize, with the last chunk holding the rest, e.g. 10 bytes in
        // chunks of 4 gives sizes 4, 4, 2; an empty array gives an empty list and subSize must be
        // positive.
        int count = (ary.length % subSize == 0) ? ary.length / subSize : ary.length / subSize + 1;
        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();
        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<>();
            int j = 0;
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }
            subAryList.add(list);
        }

        return subAryList;
    }
}
