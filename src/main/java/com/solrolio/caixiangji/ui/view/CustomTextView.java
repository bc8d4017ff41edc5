/*
 * A TextView subclass with only pass-through constructors; it changes no behavior of the base
 * class.
 */
package com.solrolio.caixiangji.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 优惠券金额、折扣数字用的TextView。
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
