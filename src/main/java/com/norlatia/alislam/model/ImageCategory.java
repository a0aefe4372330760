package com.norlatia.alislam.model;

import java.io.Serializable;

/**
 * One wallpaper of a subcategory.
 */
public class ImageCategory implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }
}
