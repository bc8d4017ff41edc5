/*
 * Holds two cart lists in an enum singleton so one screen can hand them to another without passing
 * them through a call. Each getter returns its list and clears the field, so a list can be read
 * only once. hasData is true only while both lists are set and not yet taken.
 */
package com.solrolio.caixiangji.Inerface;

import com.solrolio.caixiangji.Bean.AddCartBean;
import com.solrolio.caixiangji.Bean.AddCartParam;

import java.util.ArrayList;

public enum DataHolder {
    INSTANCE;

    private ArrayList<AddCartParam> paramList;
    private ArrayList<AddCartBean> addCartList;

    public static boolean hasData() {
        return INSTANCE.paramList != null && INSTANCE.addCartList != null;
    }

    public static void setParamList(ArrayList<AddCartParam> paramList) {
        INSTANCE.paramList = paramList;
    }

    public static ArrayList<AddCartParam> getParamList() {
        ArrayList<AddCartParam> paramList = INSTANCE.paramList;
        INSTANCE.paramList = null;
        return paramList;
    }

    public static void setAddCartList(ArrayList<AddCartBean> addCartList) {
        INSTANCE.addCartList = addCartList;
    }

    public static ArrayList<AddCartBean> getAddCartList() {
        ArrayList<AddCartBean> addCartList = INSTANCE.addCartList;
        INSTANCE.addCartList = null;
        return addCartList;
    }
}
