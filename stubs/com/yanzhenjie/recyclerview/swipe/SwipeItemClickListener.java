// Stands in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): a tap on a
// row of a SwipeMenuRecyclerView.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {

    void onItemClick(View itemView, int position);
}
