/*
 * Stand-in of the SnappingStepper library (com.bigkoo.snappingstepper): a horizontal stepper of
 * a minus button, the value and a plus button (layout view_snappingstepper). The buttons move the
 * value by "step" within "min".."max" (XML attrs of styleable SnappingStepper) and tell the
 * value-change listener; setValue only shows a value.
 */
package com.bigkoo.snappingstepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.snappingstepper.listener.SnappingStepperValueChangeListener;

/**
 * 数量加减控件
 */
public class SnappingStepper extends LinearLayout implements View.OnClickListener {

    private final TextView tvContent;
    private int min;
    private int max;
    private int step;
    private int value;
    private SnappingStepperValueChangeListener valueChangeListener;

    public SnappingStepper(Context context) {
        this(context, null);
    }

    public SnappingStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_snappingstepper, this, true);
        tvContent = (TextView) findViewById(R.id.tvStepperContent);
        findViewById(R.id.ivStepperMinus).setOnClickListener(this);
        findViewById(R.id.ivStepperPlus).setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnappingStepper);
        min = a.getInt(R.styleable.SnappingStepper_min, 0);
        max = a.getInt(R.styleable.SnappingStepper_max, 100);
        step = a.getInt(R.styleable.SnappingStepper_step, 1);
        value = a.getInt(R.styleable.SnappingStepper_value, min);
        a.recycle();
        tvContent.setText(String.valueOf(value));
    }

    /**
     * 设置显示的数值（不通知监听）
     */
    public void setValue(int value) {
        this.value = value;
        tvContent.setText(String.valueOf(value));
    }

    public void setOnValueChangeListener(SnappingStepperValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * This stub changes the value only when the minus or plus button is tapped, one step per tap;
     * the library's stepper also lets the user drag the value to change it continuously.
     */
    @Override
    public void onClick(View v) {
        int newValue;
        if (v.getId() == R.id.ivStepperMinus) {
            newValue = Math.max(min, value - step);
        } else {
            newValue = Math.min(max, value + step);
        }
        if (newValue != value) {
            setValue(newValue);
            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(this, newValue);
            }
        }
    }
}
