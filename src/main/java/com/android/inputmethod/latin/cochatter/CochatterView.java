/*
 * Holds the keyboard panel's views and shows or hides them from a single ViewStatus value.
 * initGPTView must run first, because it looks up every view and builds the two adapters that the
 * one RecyclerView switches between. updateViewStatus saves the outgoing status, tells the
 * listener, then calls updateView, which sets the visibilities for each status. restoreLastStatus
 * goes back to the most recent status whose canStore flag was set. Callers push messages and
 * prompts in through the adapter setters and register click listeners on them.
 */
package com.android.inputmethod.latin.cochatter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.cochatter.remote.Data_list;
import com.android.inputmethod.latin.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class CochatterView {
  public final Context context;

  /**
   * No method here assigns this field, and updateView uses it in every case, so the caller must
   * set it before the first updateViewStatus.
   */
  public MainKeyboardView keyboardView;
  public EditText userinput;
  public View userinputParent;
  public View gptView;
  public View logoView;
  public RecyclerView recyclerView;
  public MessageListAdapter listAdapter;
  public TextView replyTv;
  public TextView summarizeTv;
  public TextView translateTv;
  public View sessionHistory;
  public View promptHeaderView;
  public TextView showPromptListTv;
  public View inputMethodGroup;
  public View inputMethodView;

  public View recordCancelView;
  public View recordInput;
  public View recordChatgptView;
  public TextView recordStatusTv;
  public View loadingView;

  public View clipboardViewGroup;
  public TextView clipboardTv;
  public ImageView closeClipboard;
  public View shortCutLayout;

  /**
   * Status that updateView last applied; it starts at MAIN_INPUT without updateView having run.
   */
  private ViewStatus viewStatus = ViewStatus.MAIN_INPUT;
  /**
   * Target of restoreLastStatus; it changes only when the status being left has canStore set.
   */
  private ViewStatus lastCanRestoreStatus = ViewStatus.MAIN_INPUT;
  /**
   * Status held just before the latest change; it is passed to the listener as the outgoing
   * status.
   */
  private ViewStatus lastRealStatus = ViewStatus.MAIN_INPUT;
  private UpdateListener listener;
  private PromptListAdapter promptListAdapter;

  public CochatterView(Context context) {
    this.context = context;
  }

  /**
   * Assigns the same field as setListener, so whichever of the two runs last wins.
   */
  public void setUpdateListener(UpdateListener listener) {
    this.listener = listener;
  }

  /**
   * root supplies the input field, prompt header, clipboard and shortcut views, and view is the
   * chat panel with the list, progress bar and recording controls. A missing id leaves its field
   * null until that field is used.
   */
  public void initGPTView(View root, View view) {
    logoView = root.findViewById(R.id.logo);
    userinput = root.findViewById(R.id.cochatter_user_input);
    userinputParent = root.findViewById(R.id.cochatter_user_input_parent);
    this.gptView = view;
    this.recyclerView = view.findViewById(R.id.message_list);
    this.loadingView = view.findViewById(R.id.progressBar);
    // Both adapters exist only after this call, so release, the click setters and updatePromptList
    // throw a NullPointerException if they run earlier.
    this.listAdapter = new MessageListAdapter(view.getContext());
    this.promptListAdapter = new PromptListAdapter(view.getContext());
    // LinearSnapHelper makes a fling on the horizontal list stop with one card centered.
    SnapHelper helper = new LinearSnapHelper();
    helper.attachToRecyclerView(recyclerView);
    recyclerView.setAdapter(listAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
    // Screen width lets the decoration pad the first and last cards so that they too can be
    // centered.
    recyclerView.addItemDecoration(new MessageItemDecoration(ApplicationUtils.getScreenWidth(recyclerView.getContext().getApplicationContext()), recyclerView.getContext()));
    this.inputMethodGroup = view.findViewById(R.id.method_input_group);
    this.inputMethodView = view.findViewById(R.id.input_method_img);
    this.recordCancelView = view.findViewById(R.id.cancel_view);
    this.recordInput = view.findViewById(R.id.input_view);
    this.recordChatgptView = view.findViewById(R.id.chat_view);
    this.recordStatusTv = view.findViewById(R.id.record_input_status_tv);
    this.promptHeaderView = root.findViewById(R.id.prompt_list_layout);
    this.showPromptListTv = root.findViewById(R.id.show_prompt_list_tv2);
    this.sessionHistory = root.findViewById(R.id.show_prompt_list_history);
    this.clipboardViewGroup = root.findViewById(R.id.clipboard_group);
    this.clipboardTv = root.findViewById(R.id.clipboard_content_tv);
    this.closeClipboard = root.findViewById(R.id.close_clipboard_iv);
    this.shortCutLayout = root.findViewById(R.id.shortcut_layout);
    this.summarizeTv = root.findViewById(R.id.summarize_tv);
    this.translateTv = root.findViewById(R.id.translate_tv);
    this.replyTv = root.findViewById(R.id.replay_tv);
  }

  public void onGetContentError() {
  }

  /**
   * INVISIBLE keeps the hidden views' layout space. Hiding leaves the prompt header as it is,
   * because updateView controls the header through setSubInputViewVisibility.
   */
  public void showClipboard(boolean show) {
    if (show) {
      clipboardViewGroup.setVisibility(View.VISIBLE);
      shortCutLayout.setVisibility(View.VISIBLE);
      promptHeaderView.setVisibility(View.VISIBLE);
    }else {
      clipboardViewGroup.setVisibility(View.INVISIBLE);
      shortCutLayout.setVisibility(View.INVISIBLE);
      clipboardTv.setText("");
    }
  }

  /**
   * The order matters: lastRealStatus and the canStore check both use the outgoing status, and
   * they must read it before it is overwritten. For example, if A has canStore and B does not,
   * going A, B, C leaves lastCanRestoreStatus at A. The listener runs before updateView, so it
   * sees the new status while the views still show the old one.
   */
  public void updateViewStatus(ViewStatus viewStatus) {
    this.lastRealStatus = this.viewStatus;

    if (this.viewStatus.canStore) {
      this.lastCanRestoreStatus = this.viewStatus;
    }
    this.viewStatus = viewStatus;

    if (listener != null)
      listener.onUpdate(lastRealStatus, this.viewStatus);
    updateView();
  }

  /**
   * A restore is an ordinary transition, so the status being left can itself become the next
   * restore target if its canStore is set.
   */
  public void restoreLastStatus() {
    updateViewStatus(this.lastCanRestoreStatus);
  }

  /**
   * Each case sets every view it cares about, so the result does not depend on the previous
   * status. A status with no case here changes no view.
   */
  private void updateView() {
    switch (this.viewStatus) {
      // Apart from the input views, MAIN_INPUT also hides the shortcut row and shows the
      // close-clipboard button. The chat panel's inner views are left alone because gptView is
      // hidden.
      case MAIN_INPUT:
        this.gptView.setVisibility(View.INVISIBLE);
        this.keyboardView.setVisibility(View.VISIBLE);
        setSubInputViewVisibility(false);
        shortCutLayout.setVisibility(View.INVISIBLE);
        closeClipboard.setVisibility(View.VISIBLE);
        break;
      case SUB_INPUT:
        this.gptView.setVisibility(View.INVISIBLE);
        this.keyboardView.setVisibility(View.VISIBLE);
        setSubInputViewVisibility(true);
        break;
      // The list stays visible under the spinner, and the adapter is not swapped. The list
      // therefore keeps showing whichever adapter the last NORMAL status set.
      case MESSAGE_LIST_LOADING:
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.inputMethodGroup.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.INVISIBLE);
        setSubInputViewVisibility(true);
        this.inputMethodView.setVisibility(View.INVISIBLE);
        break;
      case PROMPT_LIST_LOADING:
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.inputMethodGroup.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.INVISIBLE);
        setSubInputViewVisibility(true);
        this.inputMethodView.setVisibility(View.INVISIBLE);
        break;
      case MESSAGE_LIST_NORMAL:
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.inputMethodGroup.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.INVISIBLE);
        setSubInputViewVisibility(true);
        // Setting the adapter here is what makes the shared RecyclerView show messages instead of
        // prompts.
        this.recyclerView.setAdapter(listAdapter);
        this.inputMethodView.setVisibility(View.INVISIBLE);
        break;
      case PROMPT_LIST_NORMAL:
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.inputMethodGroup.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.INVISIBLE);
        setSubInputViewVisibility(true);
        // Showing the prompt adapter here means updatePromptList data appears only in this status.
        this.recyclerView.setAdapter(promptListAdapter);
        this.inputMethodView.setVisibility(View.INVISIBLE);
        break;
      // Each recording status hides the list and shows the recording control group, with status
      // text that tells the user the next tap's action.
      case RECORDING:
        setSubInputViewVisibility(true);
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.inputMethodGroup.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setText("正在录音，点击停止");
        this.inputMethodView.setVisibility(View.INVISIBLE);
        break;
      case RECORD_IDLE:
        setSubInputViewVisibility(true);
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.inputMethodGroup.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setText("点击开始录音");
        this.inputMethodView.setVisibility(View.INVISIBLE);
        break;
      // During recognition the control group is hidden, but inputMethodView is shown alone next to
      // the spinner.
      case RECORD_RECOGNITION:
        setSubInputViewVisibility(true);
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.inputMethodGroup.setVisibility(View.INVISIBLE);
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setText("语音识别中，请稍等");
        this.inputMethodView.setVisibility(View.VISIBLE);
        break;
      case RECORD_RECO_DONE:
        setSubInputViewVisibility(true);
        this.gptView.setVisibility(View.VISIBLE);
        this.keyboardView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.inputMethodGroup.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.recordStatusTv.setText("语音识别完成，点击发送");
        this.inputMethodView.setVisibility(View.INVISIBLE);
        break;
    }
  }

  /**
   * Empties the typed text and puts the prompt label back to its default caption.
   */
  public void clearView() {
    userinput.setText("");
    showPromptListTv.setText("Ask by ChatGPT");
  }

  /**
   * 释放资源
   */
  public void release() {
    // The adapters get new empty lists rather than null, so the list and both adapters still work
    // after release.
    listAdapter.setMessageList(new ArrayList<>());
    promptListAdapter.setPromptList(new ArrayList<>());
  }

  public Context getContext() {
    return context;
  }

  /**
   * Showing also requests focus so typed keys go to the input field. Hiding uses GONE for the
   * prompt header, which frees its space, while the input keeps its space with INVISIBLE.
   */
  private void setSubInputViewVisibility(boolean isShow) {
    if (isShow) {
      this.userinput.setVisibility(View.VISIBLE);
      this.userinputParent.setVisibility(View.VISIBLE);
      this.userinput.requestFocus();
      this.promptHeaderView.setVisibility(View.VISIBLE);
    } else {
      this.userinput.setVisibility(View.INVISIBLE);
      this.userinputParent.setVisibility(View.INVISIBLE);
      this.promptHeaderView.setVisibility(View.GONE);
    }
  }

  /**
   * Called on every updateViewStatus, restores included, with the outgoing and the incoming
   * status.
   */
  public interface UpdateListener {
    void onUpdate(ViewStatus lastStatus, ViewStatus curStatus);
  }

  //错误提示
  public void onRecordError() {
  }

  //语音内容返回
  public void onGetAudioContent(String content) {
    // The recognized text is shown to the user as a long, screen-centered toast.
    ToastUtils.showToast(getContext(), content);
  }

  public void setListener(UpdateListener listener) {
    this.listener = listener;
  }

  /**
   * Valid only after initGPTView has created listAdapter.
   */
  public void setOnMessageClickListener(OnItemClickListener listener) {
    listAdapter.setOnItemClickListener(listener);
  }

  public void setOnUsePromptListener(PromptListAdapter.OnItemClickListener listener) {
    this.promptListAdapter.setOnItemClickListener(listener);
  }

  /**
   * The prompts become visible only once the status is PROMPT_LIST_NORMAL, which puts
   * promptListAdapter on the list.
   */
  public void updatePromptList(List<Data_list> promptList) {
    this.promptListAdapter.setPromptList(promptList);
  }
}
