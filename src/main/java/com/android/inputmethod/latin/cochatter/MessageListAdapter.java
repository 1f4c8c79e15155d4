/*
 * Adapter for the horizontal list of chat replies. A reply that is still streaming lives as a
 * ChattingMessage at the end of the list: receiveChattingMessage appends chunks to it, and
 * receiveDataDone replaces it with a plain Message. The two kinds use different layouts. The
 * streaming one has a stop button that emits 0 on cancelSubject, so subscribers can cancel the
 * request.
 */
package com.android.inputmethod.latin.cochatter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.cochatter.model.ChattingMessage;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final String TAG = MessageListAdapter.class.getSimpleName();
  private final List<Message> messageList;
  private Context context;
  /**
   * Emits 0 on each stop tap. Subscribers get it through getOnCancelSubject.
   */
  private PublishSubject<Integer> cancelSubject = PublishSubject.create();
  private boolean duringChat = false;

  public boolean isDuringChat() {
    return duringChat;
  }

  /**
   * Rebinds the last item so its holder can redraw.
   */
  public void setDuringChat(boolean duringChat) {
    this.duringChat = duringChat;
    refreshLast();
  }

  private OnItemClickListener onItemClickListener;

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public MessageListAdapter(Context context) {
    messageList = new ArrayList<>();
    this.context = context;
  }

  /**
   * On an empty list, chunk "Hel" creates ChattingMessage("Hel"); a following "lo" makes it
   * "Hello" and rebinds only that item. If the last item is a plain Message, the next chunk starts
   * a new ChattingMessage.
   */
  public void receiveChattingMessage(String received) {
    Message message = null;
    if (!messageList.isEmpty()) {
      message = messageList.get(messageList.size()-1);
    }
    if (!(message instanceof ChattingMessage)) {
      ChattingMessage chattingMessage = new ChattingMessage(received);
      messageList.add(chattingMessage);
      notifyDataSetChanged();
    }else {
      String old = message.getContent();
      message.setContent(old + received);
      notifyItemChanged(messageList.size() - 1);
    }
  }

  /**
   * A last ChattingMessage "Hello" becomes Message "Hello", which changes its view type to the
   * normal layout and so needs a full refresh. If its content is empty, it is removed. The method
   * does nothing when the last item is not streaming.
   */
  public void receiveDataDone() {
    if (!messageList.isEmpty()) {
      Message message = messageList.get(messageList.size()-1);
      if (message instanceof ChattingMessage) {
        Message realMessage = new Message(message.getContent());
        messageList.remove(message);
        if (!message.getContent().isEmpty()) {
          messageList.add(realMessage);
        }
        notifyDataSetChanged();
      }
    }
  }

  public PublishSubject getOnCancelSubject() {
    return cancelSubject;
  }

  private static final int TYPE_NORMAL = 0;
  private static final int TYPE_CHATTING = 1;

  public void insert(List<Message> messages) {
    messageList.addAll(messages);
    notifyDataSetChanged();
  }

  public void insert(Message message) {
    messageList.add(message);
    notifyDataSetChanged();
  }

  /**
   * Copies the given items into the adapter's own list, so later changes to the argument list do
   * not affect the adapter.
   */
  public void setMessageList(List<Message> messageList) {
    this.messageList.clear();
    this.messageList.addAll(messageList);
    notifyDataSetChanged();
  }

  public void refreshLast() {
    notifyItemChanged(getItemCount() - 1);
  }

  @Override
  public int getItemViewType(int position) {
    // The type picks the layout in onCreateViewHolder and the bind branch in onBindViewHolder.
    return getMessage(position) instanceof ChattingMessage ? TYPE_CHATTING : TYPE_NORMAL;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == TYPE_CHATTING) {
      final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cochatter_item_message_with_stop, parent, false);
      ChattingVH holder = new ChattingVH(v);
      holder.onCreate();
      return holder;
    }else {
      final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cochatter_item_message, parent, false);
      VH holder = new VH(v);
      holder.onCreate();
      return holder;
    }

  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof VH) {
      VH vh = (VH) holder;
      Message message = messageList.get(position);
      vh.onBind(message);
      // The listener is set again on every bind so it captures the message now at this position. A
      // click passes that message's text on.
      vh.contentTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(message.getContent());
          }
        }
      });
    }else {
      // The cast holds because getItemViewType returns TYPE_CHATTING only for ChattingMessage
      // items.
      ChattingVH vh = (ChattingVH) holder;
      ChattingMessage message = (ChattingMessage) messageList.get(position);
      vh.onBind(message);
      vh.stopGenerateBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //点击停止
          cancelSubject.onNext(0);
        }
      });
    }

  }


  @Override
  public int getItemCount() {
    return messageList.size();
  }

  public Message getMessage(int position) {
    return messageList.get(position);
  }
}
