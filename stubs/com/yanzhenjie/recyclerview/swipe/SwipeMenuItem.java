// Stands in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): one menu
// item, a background with a text, drawn by SwipeMenuRecyclerView.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context context;
    Drawable background;
    String text;
    int textColor = Color.BLACK;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        background = context.getResources().getDrawable(resId, context.getTheme());
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * A height of MATCH_PARENT (or any value not above 0) takes the row's height.
     */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
