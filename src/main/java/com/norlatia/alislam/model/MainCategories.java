/*
 * Read-only holder for one main category from the main page reply. Nothing here assigns the
 * fields, so any field missing from the reply stays 0 or null.
 */
package com.norlatia.alislam.model;

public class MainCategories {
    private int id;
    private String name;
    private String shortdes;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortdes() {
        return shortdes;
    }

    public String getImage() {
        return image;
    }
}
