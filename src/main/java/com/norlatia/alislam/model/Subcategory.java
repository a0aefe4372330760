/*
 * Serializable, so a tapped cell can travel whole in an intent extra. Every field is read-only,
 * and unset fields stay 0, false or null. appTyprId uses the codes listed in the class comment.
 */
package com.norlatia.alislam.model;

import java.io.Serializable;

/**
 * A grid cell. appTyprId: 1 wallpapers, 2 YouTube videos (a playlist or a keyword search), 3 a web
 * page, 4 a store listing.
 */
public class Subcategory implements Serializable {
    private int id;
    private String name;
    private String shortdes;
    private String image;
    private int appTyprId;
    private String url;
    private String redirectPackageid;
    /**
     * Chooses between the two video sources named in the class comment: a playlist or a keyword
     * search.
     */
    private boolean playlist;
    private String playlistcode;
    private String keyword;
    private boolean limtcount;
    private int hitcount;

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

    public int getAppTyprId() {
        return appTyprId;
    }

    public String getUrl() {
        return url;
    }

    public String getRedirectPackageid() {
        return redirectPackageid;
    }

    public boolean isPlaylist() {
        return playlist;
    }

    public String getPlaylistcode() {
        return playlistcode;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isLimtcount() {
        return limtcount;
    }

    public int getHitcount() {
        return hitcount;
    }
}
