/*
 * One page of results plus the token for the following page. nextPageToken stays null until it is
 * set, and the setter stores the caller's ArrayList itself rather than a copy.
 */
package com.norlatia.alislam.model;

import java.util.ArrayList;

/**
 * One page of YouTube results.
 */
public class VideoList {
    private String nextPageToken;
    private String totalPages;
    private ArrayList<Video> videoList;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }
}
