/*
 * Feeds a RecyclerView with prompt entries. Callers append with insert or replace everything with
 * setPromptList, and both trigger a full refresh. Each bound row forwards its use-button click to
 * the registered listener, passing that row's entry.
 */
package com.android.inputmethod.latin.cochatter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.latin.R
import com.android.inputmethod.latin.cochatter.remote.Data_list

class PromptListAdapter(private val context: Context)
    : RecyclerView.Adapter<PromptVH>() {
    private val messageList = mutableListOf<Data_list>()
    /**
     * Resolves to the nested listener below, not the package-level one, so clicks deliver the
     * whole Data_list rather than a String.
     */
    var onItemClickListener: OnItemClickListener? = null

    fun insert(messages: List<Data_list>) {
        messageList.addAll(messages)
        notifyDataSetChanged()
    }

    fun interface OnItemClickListener {
        fun onItemClick(message: Data_list)
    }

    fun setPromptList(messageList: List<Data_list>){
        this.messageList.clear()
        this.messageList.addAll(messageList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromptVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cochatter_item_prompt, parent, false)
        // onCreate must run here, before any onBind, because it fills the holder's lateinit views.
        return PromptVH(view).apply { onCreate() }
    }

    override fun onBindViewHolder(holder: PromptVH, position: Int) {
        val item = messageList[position]
        holder.onBind(item)
        holder.useBtn.setOnClickListener {
            onItemClickListener?.onItemClick(item)
        }
    }

    override fun getItemCount(): Int = messageList.size
}
