/*
 * A custom title bar that inflates its own layout into itself and routes its two text buttons to
 * one listener. Screens set the title, reveal buttons with setButton, and register a listener that
 * receives NAVIGATION_BUTTON_LEFT or NAVIGATION_BUTTON_RIGHT. A tap before any listener is set
 * does nothing. The remaining setters restyle the buttons' background and padding.
 */
package com.elnodor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hichip.R;

/**
 * The screens' title bar: a title in the middle, a left button (back) and a right button, both
 * hidden until setButton shows them. A tap on one tells the listener which.
 */
public class TitleView extends RelativeLayout {

    public static final int NAVIGATION_BUTTON_LEFT = 0;
    public static final int NAVIGATION_BUTTON_RIGHT = 1;

    public interface NavigationBarButtonListener {
        void OnNavigationButtonClick(int which);
    }

    private final TextView tvTitle;
    private final TextView leftBtn;
    private final TextView rightBtn;
    private NavigationBarButtonListener listener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this view makes its children this view's own, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        leftBtn = (TextView) findViewById(R.id.title_left_btn);
        rightBtn = (TextView) findViewById(R.id.title_right_btn);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting or replacing it later takes effect
                // at once.
                if (listener != null) {
                    listener.OnNavigationButtonClick(NAVIGATION_BUTTON_LEFT);
                }
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnNavigationButtonClick(NAVIGATION_BUTTON_RIGHT);
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shows the button NAVIGATION_BUTTON_LEFT or NAVIGATION_BUTTON_RIGHT. */
    public void setButton(int which) {
        (which == NAVIGATION_BUTTON_RIGHT ? rightBtn : leftBtn).setVisibility(View.VISIBLE);
    }

    /**
     * Only one listener is held; a new one replaces the old, and null silences both buttons.
     */
    public void setNavigationBarButtonListener(NavigationBarButtonListener listener) {
        this.listener = listener;
    }

    public View getRightBtnView() {
        return rightBtn;
    }

    /** The drawable becomes the button's face in place of its text. */
    public void setLeftBtnTextBackround(int resId) {
        // The text is cleared so it does not draw over the drawable.
        leftBtn.setText(null);
        leftBtn.setBackgroundResource(resId);
    }

    /** The drawable becomes the button's face under its text. */
    public void setRightBtnTextBackround(int resId) {
        rightBtn.setBackgroundResource(resId);
    }

    /** Paddings in dp. */
    public void setLeftBackroundPadding(int left, int top, int right, int bottom) {
        setPaddingDp(leftBtn, left, top, right, bottom);
    }

    public void setRightBackroundPadding(int left, int top, int right, int bottom) {
        setPaddingDp(rightBtn, left, top, right, bottom);
    }

    private void setPaddingDp(View view, int left, int top, int right, int bottom) {
        // Each dp value is scaled by the screen density and truncated: at density 1.5, 3 dp gives
        // 4 px.
        float density = getResources().getDisplayMetrics().density;
        view.setPadding((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
    }
}
