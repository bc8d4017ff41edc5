/*
 * Pairs a hot-search keyword with an int index; nothing here sorts or checks the index, so
 * ordering is up to the caller.
 */
package com.solrolio.caixiangji.Bean;

/**
 * 热门搜索词
 */
public class SearchBean {
    private int index;
    private String keyword;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
