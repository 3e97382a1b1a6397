/*
 * Adds a fixed gap above each RecyclerView item except the one at adapter position zero, so rows
 * are spaced apart without a gap at the top of the list.
 */
package com.talsarel.school.modules.course.picturewall;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
 
    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }
 
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
 
        // The top offset is set first and only cleared for the first adapter position.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        }
    }
}
