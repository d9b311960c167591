package com.lorvevik.farmcamera.entity;

/**
 * Posted after a photo was saved, so the camera's gallery thumbnail shows it.
 */
public class EventBusSetPhotoEntity {

    private final boolean set;

    public EventBusSetPhotoEntity(boolean set) {
        this.set = set;
    }

    public boolean isSet() {
        return set;
    }
}
