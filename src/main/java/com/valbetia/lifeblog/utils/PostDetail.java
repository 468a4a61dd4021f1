/*
 * An immutable record of one post from the search results, filled once through the constructor and
 * read through getters. The nine constructor arguments are positional: three ints (message,
 * category and image ids) followed by six strings. A caller that swaps two arguments of the same
 * type therefore gets no compile error.
 */
package com.valbetia.lifeblog.utils;

//One post of the search results, as DataFetchFromJson reads it
public class PostDetail {

    private int msgId;
    private int cat_id;
    private int img_pid;
    private String url;
    private String title;
    private String date;
    private String content;
    private String image_url;
    private String author_name;

    /**
     * Arguments are stored exactly as given, so null strings stay null.
     */
    public PostDetail(int msgId, int cat_id, int img_pid, String url, String title, String date,
                      String content, String image_url, String author_name) {
        this.msgId = msgId;
        this.cat_id = cat_id;
        this.img_pid = img_pid;
        this.url = url;
        this.title = title;
        this.date = date;
        this.content = content;
        this.image_url = image_url;
        this.author_name = author_name;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getImg_pid() {
        return img_pid;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getAuthor_name() {
        return author_name;
    }
}
