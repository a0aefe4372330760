/*
 * Serializable wrapper for a subcategory's wallpaper list. Along with ImageCategory, this lets the
 * whole reply travel in an intent extra to the detail screen.
 */
package com.norlatia.alislam.model;

import java.io.Serializable;
import java.util.List;

public class ImageCategoryData implements Serializable {
    private List<ImageCategory> imagecategorieslist;

    public List<ImageCategory> getImagecategorieslist() {
        return imagecategorieslist;
    }
}
