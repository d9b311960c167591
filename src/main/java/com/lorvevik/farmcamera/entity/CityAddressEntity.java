/*
 * Gson model of a place keyword search result. Gson fills fields by matching their names to JSON
 * keys, so renaming a field leaves it null. Only the place list and a few per-place fields have
 * getters; status, info and count are filled but not exposed.
 */
package com.lorvevik.farmcamera.entity;

import java.util.List;

/**
 * 高德关键字搜索 /v5/place/text 的返回，由 Gson 映射
 */
public class CityAddressEntity {

    private String status;
    private String info;
    private String count;
    private List<PoisBean> pois;

    /**
     * Null when the JSON has no pois key, because Gson leaves missing fields null.
     */
    public List<PoisBean> getPois() {
        return pois;
    }

    /**
     * 一个地点，location 为 "经度,纬度"
     */
    public static class PoisBean {
        private String name;
        private String id;
        /**
         * Longitude first, then a comma and latitude, e.g. "120.15,30.28"; splitting on the comma
         * gives longitude at index 0.
         */
        private String location;
        private String type;
        private String pname;
        private String cityname;
        private String adname;
        private String address;
        private String pcode;
        private String adcode;
        private String citycode;

        public String getName() {
            return name;
        }

        public String getPname() {
            return pname;
        }

        public String getCityname() {
            return cityname;
        }

        public String getAdname() {
            return adname;
        }

        public String getAddress() {
            return address;
        }

        public String getLocation() {
            return location;
        }

        public String getAdcode() {
            return adcode;
        }
    }
}
