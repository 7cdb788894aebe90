/*
 * Holds one movie's name, image URL, page URL and rating as strings, each starting empty rather
 * than null, so a reader such as AppTour can call isEmpty on the rating without a null check;
 * Serializable lets an intent carry it as an extra.
 */
package com.sollano.online.sk.hollywood.model;

import java.io.Serializable;

/**
 * One movie of a list or grid, handed to DetailActivity in the "item" extra.
 */
public class MovieItem implements Serializable {

    private String name = "";
    private String image = "";
    private String url = "";
    private String rating = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
