/*
 * Immutable event carrying a picked place's latitude, longitude, address text and weather text,
 * all strings set once in the constructor.
 */
package com.lorvevik.farmcamera.entity;

/**
 * Posted when a place was picked on the address screen.
 */
public class EventBusAddressEntity {

    private final String lat;
    private final String lon;
    private final String address;
    private final String weather;

    /**
     * Latitude comes first here, while a search result's location string lists longitude first, so
     * the parts must be swapped when passed in.
     */
    public EventBusAddressEntity(String lat, String lon, String address, String weather) {
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.weather = weather;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getAddress() {
        return address;
    }

    public String getWeather() {
        return weather;
    }
}
