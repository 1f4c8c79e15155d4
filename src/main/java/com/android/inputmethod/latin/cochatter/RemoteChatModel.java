/*
 * Client for the chat backend, used through the single instance. getResponse opens a
 * server-sent-events stream and passes each data chunk to a StreamCallback until the stream ends,
 * then returns a CancelToken. getAudioTextContent uploads an audio file and loadPrompt fetches
 * prompts through Retrofit's ChatAPI, both reporting to a ResponseCallback. The SSE stream and
 * Retrofit share one OkHttpClient and its timeouts.
 */
package com.android.inputmethod.latin.cochatter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.inputmethod.latin.cochatter.remote.CancelToken;
import com.android.inputmethod.latin.cochatter.remote.ChatAPI;
import com.android.inputmethod.latin.cochatter.remote.ChatResponseData;
import com.android.inputmethod.latin.cochatter.remote.PromptListResult;
import com.android.inputmethod.latin.cochatter.remote.ResponseCallback;
import com.android.inputmethod.latin.cochatter.remote.StreamCallback;
import com.android.inputmethod.latin.cochatter.remote.StringData;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RemoteChatModel {
  /**
   * Read once when the class loads. It must stay declared above instance, because the constructor
   * passes it to Retrofit during static initialization.
   */
  public static final String HOST = System.getProperty("cochatter.host", "http://chat-api.example:8080");
  public static final RemoteChatModel instance = new RemoteChatModel();
  private static final String CHAT_PATH = "/prompt/search_prompt/stream";
  /**
   * Marker data that the server sends on the stream; onEvent filters it out instead of passing it
   * to the callback.
   */
  private static final String END_STRING = "cochatter end " +
          " 1";

  private static final String TAG = "RemoteChatModel";
  private Retrofit retrofit;
  /**
   * Instance field initializers run before the constructor body, so this client exists by the time
   * Retrofit is built. The 60s read timeout applies to waits between stream reads, so a longer
   * silence from the server ends the stream with onFailure.
   */
  OkHttpClient okHttpClient = new OkHttpClient.Builder()
          .connectTimeout(10, TimeUnit.SECONDS)//连接超时时长
          .readTimeout(60, TimeUnit.SECONDS)//读取超时时长
          .writeTimeout(60, TimeUnit.SECONDS)//写超时时长
          .build();

  private RemoteChatModel() {
    retrofit = new Retrofit.Builder()
            .baseUrl(HOST)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build();
  }


  /**
   * Sends an empty POST body with every parameter in the query. The one-element array lets the
   * listener refer to the token, which can only be built after the listener.
   */
  public CancelToken getResponse(String search, int id, int change, String bundleId, StreamCallback callback) {
    String customUrl = buildRequestUrl(search, id, change, bundleId);
    Request request = new Request.Builder()
            .post(RequestBody.create("".getBytes()))
            .url(customUrl)
            .build();
    final CancelToken[] token = new CancelToken[1];
    RealEventSource realEventSource = new RealEventSource(request, new EventSourceListener() {

      @Override
      public void onOpen(@NonNull EventSource eventSource, @NonNull Response response) {
        super.onOpen(eventSource, response);
      }

      @Override
      public void onEvent(@NonNull EventSource eventSource, @Nullable String id, @Nullable String type, @NonNull String data) {
        // OkHttp calls these listener methods on its background thread, so the callback must move
        // to the main thread before touching views.
        if (!END_STRING.equals(data)) {
          callback.onReceive(data);
        }
      }

      @Override
      public void onClosed(@NonNull EventSource eventSource) {
        super.onClosed(eventSource);
        // onStop marks a normal end of the stream.
        callback.onStop();
      }

      @Override
      public void onFailure(@NonNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
        super.onFailure(eventSource, t, response);
        // OkHttp ends a cancelled stream here too; that is not a failure to report
        if (!token[0].hasCancel()) callback.onError();
      }
    });
    // The token is assigned before connect so that onFailure never reads a null token[0]. Moving
    // connect above this line would break that.
    token[0] = new CancelToken() {

      boolean isCanceled = false;

      @Override
      public boolean hasCancel() {
        return isCanceled;
      }

      @Override
      public void cancel() {
        isCanceled = true;
        realEventSource.cancel();
      }
    };
    realEventSource.connect(okHttpClient);
    return token[0];
  }

  /**
   * Returns the Call so the caller can cancel the upload. onError gets the HTTP code for a non-2xx
   * response and 0 when no response arrived.
   */
  public Call<ChatResponseData<StringData>> getAudioTextContent(final File file, final ResponseCallback<StringData> callback) {
    ChatAPI chatAPI = retrofit.create(ChatAPI.class);

    RequestBody requestFile = RequestBody.create( MediaType.parse("multipart/form-data"), file);
    Call<ChatResponseData<StringData>> call = chatAPI.upload(MultipartBody.Part.createFormData("file", file.getName(), requestFile));

    call.enqueue(new Callback<ChatResponseData<StringData>>() {
      @Override
      public void onResponse(Call<ChatResponseData<StringData>> call, retrofit2.Response<ChatResponseData<StringData>> response) {
        if (response.isSuccessful()) callback.onSuccess(response.body());
        else callback.onError(response.code());
      }

      @Override
      public void onFailure(Call<ChatResponseData<StringData>> call, Throwable t) {
        callback.onError(0);
      }
    });
    return call;
  }

  public void loadPrompt(String searchString, String bundleid, final ResponseCallback<PromptListResult> callback) {
    ChatAPI chatAPI = retrofit.create(ChatAPI.class);
    Call<ChatResponseData<PromptListResult>> call = chatAPI.getPromptList(searchString, bundleid, bundleid, 2);
    call.enqueue(new Callback<ChatResponseData<PromptListResult>>() {
      @Override
      public void onResponse(Call<ChatResponseData<PromptListResult>> call, retrofit2.Response<ChatResponseData<PromptListResult>> response) {
        // A non-2xx response reports its HTTP code, and a network failure below reports 0.
        if (response.isSuccessful()) callback.onSuccess(response.body());
        else callback.onError(response.code());
      }

      @Override
      public void onFailure(Call<ChatResponseData<PromptListResult>> call, Throwable t) {
        callback.onError(0);
      }
    });
  }

  /**
   * For search "a&b", bundleid "x", id 3 and change 0, the result is HOST + CHAT_PATH +
   * "?os=2&bundleid=x&search=a%26b&id=3&change=0".
   */
  private static String buildRequestUrl(String search, int id, int change, String bundleid) {
    String base = HOST + CHAT_PATH + "?os=2&";
    // Query values are encoded so that '&', '#' or '+' in user text cannot break the query
    String bundleidParam = "bundleid=" + Uri.encode(bundleid) + "&";
    String searchParam = "search=" + Uri.encode(search) + "&";
    String idParam = "id=" + id + "&";
    String changeParam = "change=" + change;
    return base + bundleidParam + searchParam + idParam + changeParam;
  }

}
