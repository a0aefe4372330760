package com.norlatia.alislam.model;

/**
 * Body of the main page request (credentials and package name) and of a category's request (its id).
 */
public class DataRequest {
    private String userName;
    private String password;
    private String packageName;
    private int categoryId;

    public DataRequest(String userName, String password, String packageName) {
        this.userName = userName;
        this.password = password;
        this.packageName = packageName;
    }

    public DataRequest(int categoryId) {
        this.categoryId = categoryId;
    }
}
