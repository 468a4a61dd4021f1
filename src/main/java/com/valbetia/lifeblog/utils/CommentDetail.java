/*
 * An immutable record of one comment, with all six values set by the constructor. Only the author
 * name, date and content have getters; id, parent and url are stored but cannot be read from
 * outside.
 */
package com.valbetia.lifeblog.utils;

//One comment of a post, as DataFetchFromJson reads it
public class CommentDetail {

    private int id;
    private int parent;
    private String url;
    private String name;
    private String date;
    private String content;

    public CommentDetail(int id, int parent, String url, String name, String date, String content) {
        this.id = id;
        this.parent = parent;
        this.url = url;
        this.name = name;
        this.date = date;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
