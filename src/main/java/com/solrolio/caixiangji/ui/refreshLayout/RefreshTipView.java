/*
 * Builds a horizontal, centered row with a small indeterminate progress spinner followed by a gray
 * 14sp label. Everything is created in code during construction, so no layout file is inflated.
 * Subclasses differ only in the string resource passed for the label.
 */
package com.solrolio.caixiangji.ui.refreshLayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolio.caixiangji.R;

/**
 * 刷新头部、底部共用的提示：一个转圈进度条加一行文字，水平居中。
 */
abstract class RefreshTipView extends LinearLayout {

    RefreshTipView(Context context, AttributeSet attrs, int textRes) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Padding is 12dp on every side, converted to pixels through dp().
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView tvTip = new TextView(context);
        tvTip.setText(textRes);
        tvTip.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // An 8dp gap separates the label from the spinner.
        params.leftMargin = dp(8);
        addView(tvTip, params);
    }

    private int dp(int value) {
        // The value is rounded to the nearest pixel. At density 2.75, dp(12) gives 12*2.75+0.5 =
        // 33.5, which truncates to 33.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
