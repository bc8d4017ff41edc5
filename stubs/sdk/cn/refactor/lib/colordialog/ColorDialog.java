/*
 * Stand-in of the ColorDialog UI library (cn.refactor.lib.colordialog), which no registry
 * serves: a small working dialog with a coloured title bar, a content text and two buttons
 * (negative left, positive right), each shown once its listener is set, with its label from the
 * caller's string id. The views are built in code. A button click calls its listener, which
 * dismisses the dialog itself.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title, content text, two buttons.
 */
public class ColorDialog extends Dialog implements View.OnClickListener {

    /** Title bar colour until setColor. */
    private static final int DEFAULT_COLOR = 0xFFE53935;
    private static final long ANIMATION_DURATION = 200;

    private final LinearLayout rootView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button negativeButton;
    private final Button positiveButton;

    private boolean animationEnable;
    private OnPositiveListener positiveListener;
    private OnNegativeListener negativeListener;

    public ColorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(16);

        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setBackgroundColor(DEFAULT_COLOR);
        titleView.setPadding(padding, padding, padding, padding);
        rootView.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(0xFF333333);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setPadding(padding, padding, padding, padding);
        rootView.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(padding / 2, 0, padding / 2, padding / 2);
        negativeButton = addButton(buttonBar);
        positiveButton = addButton(buttonBar);
        rootView.addView(buttonBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Button addButton(LinearLayout buttonBar) {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        button.setOnClickListener(this);
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Colour of the title bar.
     */
    public ColorDialog setColor(int color) {
        titleView.setBackgroundColor(color);
        return this;
    }

    /**
     * Whether the dialog scales and fades in when shown.
     */
    public ColorDialog setAnimationEnable(boolean enable) {
        animationEnable = enable;
        return this;
    }

    public ColorDialog setContentText(CharSequence text) {
        contentView.setText(text);
        return this;
    }

    public ColorDialog setContentText(int textId) {
        contentView.setText(textId);
        return this;
    }

    public ColorDialog setContentTextColor(int color) {
        contentView.setTextColor(color);
        return this;
    }

    /**
     * Shows the positive button, labelled textId, that calls the listener.
     */
    public ColorDialog setPositiveListener(int textId, OnPositiveListener listener) {
        positiveListener = listener;
        positiveButton.setText(textId);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the negative button, labelled textId, that calls the listener.
     */
    public ColorDialog setNegativeListener(int textId, OnNegativeListener listener) {
        negativeListener = listener;
        negativeButton.setText(textId);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animationEnable) {
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            animation.addAnimation(new AlphaAnimation(0f, 1f));
            animation.setDuration(ANIMATION_DURATION);
            rootView.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            positiveListener.onClick(this);
        } else if (v == negativeButton) {
            negativeListener.onClick(this);
        }
    }

    public interface OnPositiveListener {

        void onClick(ColorDialog dialog);
    }

    public interface OnNegativeListener {

        void onClick(ColorDialog dialog);
    }
}
