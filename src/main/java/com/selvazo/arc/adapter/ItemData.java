/*
 * Holds the drawable resource id of one grid icon, set once in the constructor and read through
 * getImageId.
 */
package com.selvazo.arc.adapter;

/**
 * One menu icon of the MainActivity grid.
 */
public class ItemData {

    private int imageId;

    public ItemData(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }
}
