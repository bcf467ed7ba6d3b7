// Stands in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): what a
// menu item tap hands to SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {

    private final SwipeMenuRecyclerView recyclerView;
    private final int direction;
    private final int adapterPosition;
    private final int position;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int direction, int adapterPosition, int position) {
        this.recyclerView = recyclerView;
        this.direction = direction;
        this.adapterPosition = adapterPosition;
        this.position = position;
    }

    /**
     * SwipeMenuRecyclerView.RIGHT_DIRECTION (-1) for the right-side menu, LEFT_DIRECTION (1) for
     * the left-side one.
     */
    public int getDirection() {
        return direction;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** The index of the tapped item in its menu. */
    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }
}
