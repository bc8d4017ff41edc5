/*
 * Stand-in of the SnappingStepper library (com.bigkoo.snappingstepper): the listener a stepper
 * calls when its minus or plus button changes the value.
 */
package com.bigkoo.snappingstepper.listener;

import android.view.View;

/**
 * 数值变化监听
 */
public interface SnappingStepperValueChangeListener {

    /**
     * @param view  the stepper whose value changed
     * @param value its new value
     */
    void onValueChange(View view, int value);
}
