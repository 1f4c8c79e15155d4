/*
 * Adds item offsets so the first and last cards of the horizontal list can sit centered, with half
 * of 16dp on each side between neighbours.
 */
package com.android.inputmethod.latin.cochatter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.utils.ApplicationUtils;

class MessageItemDecoration extends RecyclerView.ItemDecoration {
    private int screenWidth;

    private Context context;

    MessageItemDecoration(int screenWidth, Context context) {
        this.screenWidth = screenWidth;
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int margin = ApplicationUtils.dpToPx(context, 16) / 2;
        if (position == 0) {
            // Side pad is half the screen width left after a 275dp card. On a 1080px screen at
            // density 3 that is (1080 - 825) / 2 = 127px, and margin is 48 / 2 = 24px. In a
            // one-item list only this branch runs, so that item's right side gets margin rather
            // than the centering pad.
            outRect.left = (screenWidth - ApplicationUtils.dpToPx(context, 275)) / 2;
            outRect.right = margin;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = (screenWidth - ApplicationUtils.dpToPx(context, 275)) / 2;
            outRect.left = margin;
        } else {
            outRect.left = margin;
            outRect.right = margin;
        }
    }
}
