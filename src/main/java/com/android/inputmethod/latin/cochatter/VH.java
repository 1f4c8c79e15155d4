/*
 * View holder for a plain message card. onCreate looks up its text and scroll views once after
 * inflation, and onBind copies a message's content into the text view.
 */
package com.android.inputmethod.latin.cochatter;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.R;

class VH extends RecyclerView.ViewHolder {

    public VH(@NonNull View itemView) {
        super(itemView);
    }
    TextView contentTv;
    ScrollView scrollView;

    public void onCreate() {
        contentTv = itemView.findViewById(R.id.content_tv);
        scrollView = itemView.findViewById(R.id.message_container);
        // Text cannot be selected. The adapter instead treats a tap on this view as choosing the
        // message.
        contentTv.setTextIsSelectable(false);
    }

    public void onBind(Message message) {
        contentTv.setText(message.getContent());
    }
}
