/*
 * A mutable holder for one post in a category listing. Title, author, date and url each have a
 * setter and a getter. The category name can only be set, because this class has no getter for it.
 */
package com.valbetia.lifeblog.activity;

public class CategoryData {

    private String categoryname;
    private String title;
    private String author;
    private String date;
    private String url;

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
