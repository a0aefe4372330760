package com.norlatia.alislam.model;

/**
 * A banner of the other page, routed by its subcategory when tapped.
 */
public class AppBanner {
    private String image;
    private Subcategory subcategory;

    public String getImage() {
        return image;
    }

    public Subcategory getSubcategory() {
        return subcategory;
    }
}
