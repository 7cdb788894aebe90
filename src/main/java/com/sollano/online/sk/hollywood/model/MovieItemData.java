/*
 * Mutable holder for one entry's settings: URL and prefix strings, tag names, three string lists
 * and integer flags. Each field has a getter and setter pair that reads or assigns it directly; no
 * method derives one value from another or checks its input.
 */
package com.sollano.online.sk.hollywood.model;

import java.util.ArrayList;

public class MovieItemData {

    /**
     * Every string field defaults to an empty string except image_tag, which defaults to "src", so
     * unset values read back as non-null.
     */
    private String url = "";
    private String filter_url = "";
    private String filter_genre_url = "";
    private String filter_year_url = "";
    private String extra_url = "";
    private String pageUrl = "";
    private String detailTag = "";
    private String listTag = "";
    /**
     * load_url starts at 0 while load_flag and flag start at 1; an object whose setters are never
     * called keeps these values.
     */
    private int load_url = 0;
    private String image_tag = "src";
    /**
     * Each list starts as its own empty ArrayList, so getYear, getMtype and getYear_key return an
     * empty list rather than null until replaced.
     */
    private ArrayList<String> year = new ArrayList<>();
    private ArrayList<String> mtype = new ArrayList<>();
    private ArrayList<String> year_key = new ArrayList<>();
    private int load_flag = 1;
    private String iframe_prefix = "";
    private String img_prefix = "";
    private String details_prefix = "";
    private String iframe_src = "";
    private int flag = 1;

    public int getLoad_flag() {
        return load_flag;
    }

    public void setLoad_flag(int load_flag) {
        this.load_flag = load_flag;
    }

    public String getIframe_prefix() {
        return iframe_prefix;
    }

    public void setIframe_prefix(String iframe_prefix) {
        this.iframe_prefix = iframe_prefix;
    }

    public String getImg_prefix() {
        return img_prefix;
    }

    public void setImg_prefix(String img_prefix) {
        this.img_prefix = img_prefix;
    }

    public String getDetails_prefix() {
        return details_prefix;
    }

    public void setDetails_prefix(String details_prefix) {
        this.details_prefix = details_prefix;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getListTag() {
        return listTag;
    }

    public void setListTag(String listTag) {
        this.listTag = listTag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFilter_url() {
        return filter_url;
    }

    public void setFilter_url(String filter_url) {
        this.filter_url = filter_url;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * object's contents.
     */
    public ArrayList<String> getYear() {
        return year;
    }

    /**
     * Keeps the given list reference as is; later changes by the caller show through, and passing
     * null makes getYear return null.
     */
    public void setYear(ArrayList<String> year) {
        this.year = year;
    }

    /**
     * As with year, the list is shared by reference in both directions, and getMtype returns null
     * after setMtype(null).
     */
    public ArrayList<String> getMtype() {
        return mtype;
    }

    public void setMtype(ArrayList<String> mtype) {
        this.mtype = mtype;
    }

    public String getIframe_src() {
        return iframe_src;
    }

    public void setIframe_src(String iframe_src) {
        this.iframe_src = iframe_src;
    }

    public String getDetailTag() {
        return detailTag;
    }

    public void setDetailTag(String detailTag) {
        this.detailTag = detailTag;
    }

    public ArrayList<String> getYear_key() {
        return year_key;
    }

    public void setYear_key(ArrayList<String> year_key) {
        this.year_key = year_key;
    }

    public String getFilter_genre_url() {
        return filter_genre_url;
    }

    public void setFilter_genre_url(String filter_genre_url) {
        this.filter_genre_url = filter_genre_url;
    }

    public String getFilter_year_url() {
        return filter_year_url;
    }

    public void setFilter_year_url(String filter_year_url) {
        this.filter_year_url = filter_year_url;
    }

    public String getExtra_url() {
        return extra_url;
    }

    public void setExtra_url(String extra_url) {
        this.extra_url = extra_url;
    }

    public int getLoad_url() {
        return load_url;
    }

    public void setLoad_url(int load_url) {
        this.load_url = load_url;
    }

    public String getImage_tag() {
        return image_tag;
    }

    public void setImage_tag(String image_tag) {
        this.image_tag = image_tag;
    }
}
