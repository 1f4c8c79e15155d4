/*
 * Holds one prompt row's views. onCreate looks them up once, and onBind copies an entry's prompt
 * and title into them. useBtn is left for the adapter to wire.
 */
package com.android.inputmethod.latin.cochatter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.latin.R
import com.android.inputmethod.latin.cochatter.remote.Data_list

class PromptVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var contentTv: TextView
    lateinit var titleTv: TextView
    lateinit var useBtn: TextView

    fun onCreate() {
        contentTv = itemView.findViewById(R.id.content_tv)
        titleTv = itemView.findViewById(R.id.prompt_title)
        useBtn = itemView.findViewById(R.id.use_btn)
    }

    /**
     * Throws if onCreate has not been called first, since the fields are still uninitialised.
     */
    fun onBind(message: Data_list) {
        contentTv.text = message.prompt
        titleTv.text = message.title
    }
}
