package com.solrolio.caixiangji.Bean;

/**
 * 广告图
 */
public class AdBean {
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
