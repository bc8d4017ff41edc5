/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): the product a consult is
 * about (title, picture, note, show flag), made by its Builder.
 */
package com.qiyukf.unicorn.api;

/**
 * A product sent with a consult.
 */
public class ProductDetail {

    private final String title;
    private final String picture;
    private final String note;
    private final int show;

    private ProductDetail(Builder builder) {
        title = builder.title;
        picture = builder.picture;
        note = builder.note;
        show = builder.show;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getNote() {
        return note;
    }

    /**
     * 1: the product is shown in the chat.
     */
    public int getShow() {
        return show;
    }

    public static class Builder {

        private String title;
        private String picture;
        private String note;
        private int show;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setShow(int show) {
            this.show = show;
            return this;
        }

        public ProductDetail create() {
            return new ProductDetail(this);
        }
    }
}
