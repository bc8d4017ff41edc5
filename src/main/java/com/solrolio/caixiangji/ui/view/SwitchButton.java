/*
 * A two-state toggle drawn entirely in onDraw: a rounded track in the on or off color, with a
 * white circular thumb at the right or left end. A click flips the state, redraws, and then
 * notifies the listener before the standard click handling runs. There is no state setter, so the
 * state changes only through performClick and starts as off.
 */
package com.solrolio.caixiangji.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solrolio.caixiangji.R;

/**
 * 开关按钮：点击切换开/关，开为红色滑轨、圆钮在右，关为灰色滑轨、圆钮在左。
 * 初始为关。
 */
public class SwitchButton extends View {

    private boolean state = false;//开关状态
    private OnChangeListener onChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final int onColor;
    private final int offColor;
    private final int thumbColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.red);
        offColor = ContextCompat.getColor(context, R.color.switch_button_off);
        thumbColor = ContextCompat.getColor(context, R.color.white);
        // The view is made clickable so that a completed tap reaches performClick.
        setClickable(true);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 点击切换状态，并通知监听。
     */
    @Override
    public boolean performClick() {
        // The state is flipped first, so the listener receives the new value.
        state = !state;
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onChange(this, state);
        }
        // The base call runs any OnClickListener and sends the accessibility click event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48x28dp plus padding, adjusted by resolveSize to the parent's
        // constraints; at density 2 the width is 96px plus padding.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A radius of half the track height gives fully rounded ends.
        float radius = (bottom - top) / 2;

        trackRect.set(left, top, right, bottom);
        paint.setColor(state ? onColor : offColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The thumb is inset by one sixth of the radius; with a radius of 28px the thumb radius is
        // about 28-4.67 = 23.3.
        float inset = radius / 6;
        // The thumb center sits one radius in from the active end, so the thumb stays inside the
        // track's rounded cap.
        float cx = state ? right - radius : left + radius;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }

    /**
     * 开关状态变化监听
     */
    public interface OnChangeListener {
        void onChange(SwitchButton button, boolean state);
    }
}
