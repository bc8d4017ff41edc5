/*
 * Builds a TextView tag for each attribute string handed to TagAdapter. Its colours are driven by
 * the view's selected state, so no code has to swap styles when selection changes. Each getView
 * call makes a new view with two GradientDrawable backgrounds from createShape, so nothing is
 * recycled.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrolio.caixiangji.R;
import com.solrolio.caixiangji.ui.flowlayout.FlowLayout;
import com.solrolio.caixiangji.ui.flowlayout.TagAdapter;
import com.solrolio.caixiangji.util.OperationUtil;

import java.util.ArrayList;

/**
 * 加入购物车的属性标签：每个属性值一个标签，选中为红框红字，未选中为灰框深色字
 */
public class AddCartTagAdapter extends TagAdapter<String> {

    private Context context;

    public AddCartTagAdapter(Context context, ArrayList<String> attrisList) {
        super(attrisList);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String value) {
        TextView tagView = new TextView(context);
        tagView.setText(value);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setGravity(Gravity.CENTER);
        // All sizes go through OperationUtil.dp2px: 12 and 6 for padding, 5 for margins, 1 for the
        // stroke and 3 for the corner radius.
        int paddingH = OperationUtil.dp2px(context, 12);
        int paddingV = OperationUtil.dp2px(context, 6);
        tagView.setPadding(paddingH, paddingV, paddingH, paddingV);

        int red = ContextCompat.getColor(context, R.color.red);
        int dark = ContextCompat.getColor(context, R.color.text_dark);
        int grey = ContextCompat.getColor(context, R.color.app_divider);
        int white = ContextCompat.getColor(context, R.color.white);

        StateListDrawable background = new StateListDrawable();
        // A state list uses the first entry that fits, so the selected state must come before the
        // empty catch-all; in the reverse order the tag would never look selected.
        background.addState(new int[]{android.R.attr.state_selected}, createShape(white, red));
        background.addState(new int[]{}, createShape(white, grey));
        tagView.setBackgroundDrawable(background);
        // Same ordering rule for the text: red when selected, dark otherwise.
        tagView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{red, dark}));

        // MarginLayoutParams carries the 5-unit margin on all four sides of each tag.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = OperationUtil.dp2px(context, 5);
        lp.setMargins(margin, margin, margin, margin);
        tagView.setLayoutParams(lp);
        return tagView;
    }

    /**
     * Both states use a white fill; only the 1-unit border colour differs, red or grey.
     */
    private GradientDrawable createShape(int fillColor, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(OperationUtil.dp2px(context, 1), strokeColor);
        shape.setCornerRadius(OperationUtil.dp2px(context, 3));
        return shape;
    }
}
