/*
 * Mutable holder for one video row of a VideoList page. It is filled through its setters, unlike
 * the server models, and id, title and image are the values read back from it.
 */
package com.norlatia.alislam.model;

public class Video {
    private String id;
    private String title;
    private String descripion;
    private String image;
    private boolean youTubeData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescripion(String descripion) {
        this.descripion = descripion;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setYouTubeData(boolean youTubeData) {
        this.youTubeData = youTubeData;
    }
}
