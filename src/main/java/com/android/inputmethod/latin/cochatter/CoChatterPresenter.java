/*
 * Connects the cochatter panel of the keyboard to remote chat streams, driving the panel's view
 * status from clicks, clipboard changes and stream events. Every ask goes through doChat, which
 * starts a remote stream and tags each callback event with a stream id. Those events pass through
 * dataReceiver, are delayed 500 ms and moved to the main thread, and any event tagged with an
 * older id is dropped there. currentChatStreamToken is non-null while a stream runs, and several
 * buttons ignore clicks during that time. The static CoChatterGPTModel.isChange is sent with an
 * ask and then cleared, and close() sets it back to true along with resetting the panel and
 * prompt.
 */
package com.android.inputmethod.latin.cochatter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.cochatter.model.CoChatterGPTModel;
import com.android.inputmethod.latin.cochatter.remote.CancelToken;
import com.android.inputmethod.latin.cochatter.remote.Data_list;
import com.android.inputmethod.latin.cochatter.remote.StreamCallback;
import com.android.inputmethod.latin.inputlogic.CochatterConnectionManager;
import com.cochatter.app.GoogleBillHelper;
import com.cochatter.app.GoogleBillingListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CoChatterPresenter {
    private static final String TAG = "CoChatterPresenter";
    private LatinIME latinIME;
    private CochatterView cochatterView;
    /**
     * Set from the status listener: true for any input status other than MAIN_INPUT, and false in
     * close(). The logo click reads it to choose between startChat and close.
     */
    private boolean isDuringChatgpt = false;
    private ClipboardManager clipboardManager;
    /**
     * These ids are passed by the clipboard action buttons in place of the selected prompt id.
     */
    public static final int PROMPT_TRANSLATE = 23388;
    public static final int PROMPT_SUMMARIZE = 25640;
    public static final int PROMPT_REPLY = 25641;
    /**
     * Cleared when its stream's end event is handled, on a cancel from the list, and in close().
     * The prompt list and history buttons ignore clicks while it is set.
     */
    private CancelToken currentChatStreamToken;
    /** Counts the streams; chunks and end markers of an earlier one are dropped. */
    private int currentStreamId = 0;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Stream callbacks push StreamData here. The only subscriber is the delayed main-thread
     * consumer set up in the constructor.
     */
    private PublishSubject<StreamData> dataReceiver = PublishSubject.create();
    /**
     * Stays 0 until a prompt is chosen in the prompt list, and close() resets it to 0. Asks typed
     * into the input box use it.
     */
    private int currentPromptId = 0;
    /**
     * Used to look up the host app's label in doChat and to load prompts for the prompt list.
     */
    private String currentInputPkg = "";
    private CochatterConnectionManager cochatterConnectionManager;

    public void setCurrentInputPkg(String currentInputPkg) {
        this.currentInputPkg = currentInputPkg;
    }

    public CoChatterPresenter(LatinIME latinIME, CochatterConnectionManager cochatterConnectionManager, CochatterView cochatterView) {
        this.latinIME = latinIME;
        this.cochatterConnectionManager = cochatterConnectionManager;
        this.cochatterView = cochatterView;
        this.cochatterView.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new GoogleBillHelper().onQuerySkuDetailsAsync(new GoogleBillingListener() {
                    @Override
                    public void onProductDetailsSus(List<ProductDetails> productDetails) {
                        Log.e(TAG, productDetails.toString());
                    }

                    @Override
                    public void onPurchasesUpdated(@Nullable BillingResult result, @Nullable List<? extends Purchase> purchases) {

                    }

                    @Override
                    public void onConsumeSus(@Nullable String purchaseToken) {

                    }
                }, "inapp", "cochatter.pro.test002");

                // While the clipboard preview is shown, the logo click pastes the preview text
                // into the input box and hides the preview, instead of opening or closing the
                // chat.
                if (cochatterView.clipboardViewGroup.getVisibility() == View.VISIBLE) {
                    cochatterView.userinput.append(cochatterView.clipboardTv.getText().toString());
                    cochatterView.showClipboard(false);
                    return;
                }
                if (!isDuringChatgpt) {
                    startChat();
                } else {
                    close();
                }
            }
        });
        clipboardManager = (ClipboardManager) latinIME.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Clipboard changes count only while the keyboard has an input started. The
                // preview appears only when the input box is empty, and it shows the first clip
                // item's text.
                if (latinIME.getCurrentInputStarted()) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            String copyString = item.getText().toString();
                            if (cochatterView.userinput.getText().length() == 0) {
                                cochatterView.showClipboard(true);
                                cochatterView.clipboardTv.setText(copyString);
                            }
                        }
                    }
                }
            }
        });
        cochatterView.closeClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cochatterView.showClipboard(false);
            }
        });
        cochatterView.translateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard text is sent with a fixed prompt id, and then isChange is cleared.
                // So after close() sets it to true, the first ask sends 1 and later asks send 0.
                doChat(cochatterView.clipboardTv.getText().toString(), PROMPT_TRANSLATE, CoChatterGPTModel.isChange);
                cochatterView.showClipboard(false);
                CoChatterGPTModel.isChange = false;
            }
        });
        cochatterView.summarizeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChat(cochatterView.clipboardTv.getText().toString(), PROMPT_SUMMARIZE, CoChatterGPTModel.isChange);
                cochatterView.showClipboard(false);
                CoChatterGPTModel.isChange = false;
            }
        });
        cochatterView.replyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChat(cochatterView.clipboardTv.getText().toString(), PROMPT_REPLY, CoChatterGPTModel.isChange);
                cochatterView.showClipboard(false);
                CoChatterGPTModel.isChange = false;
            }
        });
        cochatterView.userinput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input box returns to SUB_INPUT only when no reply is streaming.
                if (currentChatStreamToken == null) {
                    cochatterView.updateViewStatus(ViewStatus.SUB_INPUT);
                }
            }
        });
        cochatterView.setListener(new CochatterView.UpdateListener() {
            @Override
            public void onUpdate(ViewStatus preStatus, ViewStatus afterStatus) {
                // Whenever the new status shows the input box, the keyboard's connection is routed
                // to userinput, so keys type into the chat box instead of the host app.
                if (afterStatus.showInput) {
                    cochatterConnectionManager.resetCurrentInputConnection(cochatterView.userinput);
                    isDuringChatgpt = afterStatus != ViewStatus.MAIN_INPUT;
                }
                if (afterStatus == ViewStatus.SUB_INPUT) {
                    cochatterView.listAdapter.receiveDataDone();
                }
            }
        });
        cochatterView.userinput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends the typed text with the selected prompt. Returning true consumes the
                // editor action.
                doChat(v.getText().toString(), currentPromptId, CoChatterGPTModel.isChange);
                CoChatterGPTModel.isChange = false;
                return true;
            }
        });
        cochatterView.setOnMessageClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // Commits the tapped reply into the host app's field with the cursor placed after
                // it, then empties the chat input.
                latinIME.getCurrentInputConnection().commitText(item, 1);
                cochatterView.userinput.setText("");
            }
        });
        compositeDisposable.add(cochatterView.listAdapter.getOnCancelSubject().subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Throwable {
                // Pushes an end event for the current stream id, so the delayed consumer finalizes
                // the reply the same way a normal stop does. The token is cleared at once, so the
                // guarded buttons work again immediately.
                if (currentChatStreamToken != null) {
                    currentChatStreamToken.cancel();
                    dataReceiver.onNext(new StreamData(null, true, false, currentStreamId));
                    currentChatStreamToken = null;
                }
            }
        }));

        // Every event is delayed by the same 500 ms, so the order of chunks is kept. observeOn
        // makes the adapter and view updates run on the main thread.
        compositeDisposable.add(dataReceiver.delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<StreamData>() {
            @Override
            public void accept(StreamData o) throws Throwable {
                // A newer ask or close() has ended that stream and its reply already.
                if (o.streamId != currentStreamId) {
                    return;
                }
                // Normal chunks are appended to the current reply. An end event clears the token
                // and finalizes the reply. On error, the view also goes back to SUB_INPUT if the
                // list is empty, and a toast is shown.
                if (!o.isEnd) {
                    cochatterView.listAdapter.receiveChattingMessage(o.data);
                } else {
                    currentChatStreamToken = null;
                    cochatterView.listAdapter.receiveDataDone();
                    if (o.hasError) {
                        if (cochatterView.listAdapter.getItemCount() == 0) {
                            cochatterView.updateViewStatus(ViewStatus.SUB_INPUT);
                        }
                        ToastUtils.showToast(cochatterView.getContext(), "Network error, please try again later");
                    }
                }
            }
        }));
        cochatterView.setOnUsePromptListener(new PromptListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Data_list prompt) {
                // Picking a prompt clears isChange, shows the prompt's title and stores its id for
                // later typed asks.
                CoChatterGPTModel.isChange = false;
                cochatterView.showPromptListTv.setText(prompt.getTitle());
                currentPromptId = prompt.getId();
                Map<String, String> eventData = new HashMap<>();
                eventData.put("promptID", String.valueOf(currentPromptId));
                eventData.put("isGptApp", String.valueOf(0));
                Reporter.Companion.logEvent("prompt_choose_result", eventData);
            }
        });
        cochatterView.showPromptListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading the prompt list is ignored while a stream runs. Otherwise the current
                // input text and the host package are passed to the loader, and the view is the
                // target it loads into.
                if (currentChatStreamToken != null) {
                    return;
                }
                Reporter.Companion.logEvent("click_prompt_droplist_count");
                cochatterView.updateViewStatus(ViewStatus.PROMPT_LIST_LOADING);
                CoChatterGPTModel.loadPromptContent(cochatterView.userinput.getText().toString(), currentInputPkg, cochatterView);
            }
        });
        cochatterView.sessionHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChatStreamToken != null) {
                    return;
                }
                // History opens the message list only if it holds at least one item. Otherwise it
                // shows a toast instead.
                if (cochatterView.listAdapter.getItemCount() > 0) {
                    cochatterView.updateViewStatus(ViewStatus.MESSAGE_LIST_NORMAL);
                } else {
                    ToastUtils.showToast(v.getContext(), "No history session");
                }
            }
        });
    }

    public void init() {
    }

    /**
     * Returns the panel to MAIN_INPUT, clears its views and resets the prompt. isChange becomes
     * true, so the next ask sends 1.
     */
    public void close() {
        isDuringChatgpt = false;
        cochatterView.updateViewStatus(ViewStatus.MAIN_INPUT);
        cochatterView.clearView();
        //退出的时候将prompt初始化回去
        CoChatterGPTModel.isChange = true;
        currentPromptId = 0;

        // Cancels any running stream and keeps its reply as it stands. Events already queued in
        // dataReceiver are dropped.
        currentStreamId++;
        cochatterView.listAdapter.receiveDataDone();
        if (currentChatStreamToken != null) {
            currentChatStreamToken.cancel();
            currentChatStreamToken = null;
        }
    }

    public void startChat() {
        cochatterView.updateViewStatus(ViewStatus.SUB_INPUT);
        cochatterView.userinput.requestFocus();
    }

    /**
     * Stops any running stream and takes a new stream id, then starts the remote request. For
     * example, if stream 3 is streaming when a new ask comes in, its token is cancelled, streamId
     * becomes 4, and any event still queued with id 3 is dropped by the consumer.
     */
    private void doChat(String content, int promptId, boolean isChange) {
        // A reply still streaming is stopped and kept as it stands, so only this stream goes on.
        if (currentChatStreamToken != null) {
            currentChatStreamToken.cancel();
        }
        final int streamId = ++currentStreamId;
        // Finalizes the previous reply before the list is shown and the new reply begins.
        cochatterView.listAdapter.receiveDataDone();
        cochatterView.updateViewStatus(ViewStatus.MESSAGE_LIST_NORMAL);
        // Starts the new reply with empty content. ChattingVH shows its progress bar while a
        // reply's content is empty.
        cochatterView.listAdapter.receiveChattingMessage("");
        cochatterView.recyclerView.scrollToPosition(cochatterView.listAdapter.getItemCount() - 1);
        // If the label lookup throws, for example when the package is not found, the app name
        // stays "UnKnown".
        String appName = "UnKnown";
        PackageManager packageManager = cochatterView.getContext().getPackageManager();
        try {
            appName =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(currentInputPkg, 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> eventData = new HashMap<>();
        eventData.put("promptID", String.valueOf(promptId));
        Reporter.Companion.logEvent("chatgpt_api_count", eventData);
        // The token is kept so cancel and close can stop this stream. isChange is sent as 1 or 0.
        currentChatStreamToken = RemoteChatModel.instance.getResponse(content, promptId, isChange ? 1 : 0, appName, new StreamCallback() {
            @Override
            public void onError() {
                // Each callback posts to dataReceiver with this call's own streamId, never
                // currentStreamId. This lets the consumer tell stale events apart.
                dataReceiver.onNext(new StreamData(null, true, true, streamId));
            }

            @Override
            public void onStop() {
                dataReceiver.onNext(new StreamData(null, true, false, streamId));
            }

            @Override
            public void onReceive(@NonNull String data) {
                Log.e(TAG, "receive data" + data);
                String finalData = data;
                // An empty chunk is replaced with "\r\n", so it adds a line break to the reply.
                if (data.length() == 0) {
                    finalData = "\r\n";
                }
                dataReceiver.onNext(new StreamData(finalData, false, false, streamId));
            }
        });
    }

    public boolean isDuringChatgpt() {
        return isDuringChatgpt;
    }
}
