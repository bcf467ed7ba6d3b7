// Stands in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): a tap on a
// menu item that a swipe revealed.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {

    void onItemClick(SwipeMenuBridge menuBridge);
}
