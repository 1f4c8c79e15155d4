/*
 * Retrofit declaration of three POST endpoints. Each reply arrives in a ChatResponseData envelope
 * whose payload type is fixed per method.
 */
package com.android.inputmethod.latin.cochatter.remote;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ChatAPI {
    /**
     * Sends one multipart file part, and the reply payload is a StringData.
     */
    @Multipart
    @POST("/mp3/upload")
    Call<ChatResponseData<StringData>> upload(@Part MultipartBody.Part file);


    /**
     * All arguments travel in the URL query string rather than the body, even though the method is
     * POST.
     */
    @POST("/prompt/search_prompt/stream")
    Call<ChatResponseData<Data>> getResponse(@Query("search") String search,
                                             @Query("id") int id,
                                             @Query("change") int change);
    @POST("/prompt/prompt_list")
    Call<ChatResponseData<PromptListResult>> getPromptList(
                                                 @Query("keyword") String keyword,
                                                 @Query("tag") String tag,
                                                 @Query("bundleid") String packageName,
                                                 @Query("os") int os
                                                 );
}
