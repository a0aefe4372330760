/*
 * Reply to getSubPageData, holding the grid cells of one category; the list is null if the reply
 * omits it.
 */
package com.norlatia.alislam.model;

import java.util.List;

public class SubCategoryData {
    private List<Subcategory> subcategories;

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }
}
