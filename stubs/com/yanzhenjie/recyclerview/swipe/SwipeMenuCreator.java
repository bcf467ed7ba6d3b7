// Stands in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): fills the
// left and right menus of a row when it is swiped.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
