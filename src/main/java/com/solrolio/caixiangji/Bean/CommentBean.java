/*
 * Holds one review as three strings (reviewer name, time text and comment body) with no parsing,
 * so the time stays in whatever text form it was set.
 */
package com.solrolio.caixiangji.Bean;

/**
 * 商品评论
 */
public class CommentBean {
    private String name;
    private String time;
    private String comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
