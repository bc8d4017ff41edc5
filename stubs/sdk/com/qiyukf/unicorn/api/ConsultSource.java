/*
 * Stand-in of the Qiyu customer-service SDK (com.qiyukf.unicorn.api): where a consult starts
 * from (page uri, page title, custom text) and the product it is about.
 */
package com.qiyukf.unicorn.api;

/**
 * The origin of a consult.
 */
public class ConsultSource {

    public final String uri;
    public final String title;
    public final String custom;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
