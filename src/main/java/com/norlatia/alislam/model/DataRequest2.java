package com.norlatia.alislam.model;

/**
 * Body of a subcategory's wallpaper request.
 */
public class DataRequest2 {
    private int subCategoryId;

    public DataRequest2(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
