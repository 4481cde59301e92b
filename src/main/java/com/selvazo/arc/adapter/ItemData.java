package com.selvazo.arc.adapter;

/**
 * One menu icon of the MainActivity grid.
 */
public class ItemData {

    private int imageUrl;

    public ItemData(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageUrl() {
        return imageUrl;
    }
}
