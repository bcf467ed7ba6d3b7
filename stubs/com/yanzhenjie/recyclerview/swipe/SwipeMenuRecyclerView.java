// Stands in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): a RecyclerView
// whose rows slide sideways to reveal the menus a SwipeMenuCreator made, with row and menu taps.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {

    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private SwipeItemClickListener itemClickListener;

    private final int touchSlop;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private boolean moved;
    /** The row being swiped or whose menu is open, its menus, and whether the gesture is a swipe. */
    private View menuRow;
    private SwipeMenu leftMenu, rightMenu;
    /** RIGHT_DIRECTION (the row slides left) or LEFT_DIRECTION (it slides right). */
    private int direction;
    private boolean swiping;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Slides the open or half-swiped row back. */
    public void closeMenu() {
        if (menuRow != null) {
            menuRow.setTranslationX(0);
            menuRow = null;
            invalidate();
        }
        swiping = false;
    }

    /** A row that leaves the screen (or is recycled for other data) drops its open menu. */
    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (child == menuRow) {
            closeMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(e);
            // While a menu is open every touch comes here: it taps the menu or closes it.
            if (menuRow != null) {
                return true;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(e);
                if (menuRow != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(e.getX() - downX) > touchSlop || Math.abs(e.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (swiping || startSwipe(e)) {
                    float width = menu().getWidth();
                    float dx = e.getX() - downX;
                    menuRow.setTranslationX(direction == RIGHT_DIRECTION ? Math.min(0, Math.max(dx, -width)) : Math.max(0, Math.min(dx, width)));
                    invalidate();
                    return true;
                }
                if (menuRow != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    // Past half the menu's width the menu stays open, else the row slides back.
                    swiping = false;
                    float width = menu().getWidth();
                    if (Math.abs(menuRow.getTranslationX()) * 2 >= width) {
                        menuRow.setTranslationX(direction * width);
                        invalidate();
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                if (menuRow != null) {
                    if (!moved) {
                        tapMenu(e.getX(), e.getY());
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                if (!moved && itemClickListener != null) {
                    View row = findChildViewUnder(e.getX(), e.getY());
                    if (row != null && getChildAdapterPosition(row) != NO_POSITION) {
                        itemClickListener.onItemClick(row, getChildAdapterPosition(row));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    closeMenu();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void down(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        moved = false;
    }

    private SwipeMenu menu() {
        return direction == RIGHT_DIRECTION ? rightMenu : leftMenu;
    }

    /** Starts a swipe on a sideways move past the slop over a row that has a menu on that side. */
    private boolean startSwipe(MotionEvent e) {
        float dx = e.getX() - downX;
        if (swiping || menuRow != null || menuCreator == null
                || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(e.getY() - downY)) {
            return false;
        }
        View row = findChildViewUnder(downX, downY);
        if (row == null || getChildAdapterPosition(row) == NO_POSITION) {
            return false;
        }
        leftMenu = new SwipeMenu();
        rightMenu = new SwipeMenu();
        menuCreator.onCreateMenu(leftMenu, rightMenu, getAdapter().getItemViewType(getChildAdapterPosition(row)));
        direction = dx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
        if (menu().items.isEmpty()) {
            return false;
        }
        menuRow = row;
        swiping = true;
        moved = true;
        // The swipe starts where the slop ended, so the row doesn't jump.
        downX += dx < 0 ? -touchSlop : touchSlop;
        return true;
    }

    /** A tap on the open row's menu calls the menu listener; a tap anywhere else only closes it. */
    private void tapMenu(float x, float y) {
        View row = menuRow;
        List<SwipeMenuItem> items = menu().items;
        float left = menuLeft();
        if (y >= row.getTop() && y < row.getBottom()) {
            for (int i = 0; i < items.size(); i++) {
                if (x >= left && x < left + items.get(i).width) {
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onItemClick(new SwipeMenuBridge(this, direction, getChildAdapterPosition(row), i));
                    }
                    return;
                }
                left += items.get(i).width;
            }
        }
        closeMenu();
    }

    /** The menu sits in the strip the row uncovered: after its right edge, or before its left one. */
    private float menuLeft() {
        float tx = menuRow.getTranslationX();
        return direction == RIGHT_DIRECTION ? menuRow.getRight() + tx : menuRow.getLeft() + tx - leftMenu.getWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuRow == null || menuRow.getTranslationX() == 0) {
            return;
        }
        float left = menuLeft();
        canvas.save();
        canvas.clipRect(menuRow.getLeft(), menuRow.getTop(), menuRow.getRight(), menuRow.getBottom());
        for (SwipeMenuItem item : menu().items) {
            int height = item.height > 0 ? Math.min(item.height, menuRow.getHeight()) : menuRow.getHeight();
            int top = menuRow.getTop() + (menuRow.getHeight() - height) / 2;
            if (item.background != null) {
                item.background.setBounds((int) left, top, (int) left + item.width, top + height);
                item.background.draw(canvas);
            }
            if (item.text != null) {
                textPaint.setColor(item.textColor);
                canvas.drawText(item.text, left + item.width / 2f, top + height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
            left += item.width;
        }
        canvas.restore();
    }
}
