/*
 * Holds the views of one chat reply row. onCreate looks them up once, and onBind then shows the
 * reply text, shows the progress bar while that text is still empty, and scrolls the row's
 * ScrollView down by one line height so newly streamed text stays in view.
 */
package com.android.inputmethod.latin.cochatter;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.R;

class ChattingVH extends RecyclerView.ViewHolder {
    TextView contentTv;
    View loadingView;


    ScrollView scrollView;
    TextView stopGenerateBtn;

    public ChattingVH(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Must run before onBind, because until then all four view fields are null.
     */
    public void onCreate() {
        contentTv = itemView.findViewById(R.id.content_tv);
        scrollView = itemView.findViewById(R.id.message_container);
        stopGenerateBtn = itemView.findViewById(R.id.stop_generate);

        //只要不让content_tv设置setTextIsSelectable(true)就能避免滚动到textView select效果；
        contentTv.setTextIsSelectable(false);
        loadingView = itemView.findViewById(R.id.progressBar);
    }

    public void onBind(Message message){
        if (message.getContent().isEmpty()){
            loadingView.setVisibility(View.VISIBLE);
        }else {
            loadingView.setVisibility(View.INVISIBLE);
        }
        contentTv.setText(message.getContent());
        scrollView.smoothScrollBy(0, contentTv.getLineHeight());
    }


}
