/*
 * Generic reply envelope whose payload type T is chosen per call in ChatAPI. The fields have no
 * setters, so they are filled by reflection during deserialization; @Keep stops shrinking from
 * renaming them.
 */
package com.android.inputmethod.latin.cochatter.remote;

import androidx.annotation.Keep;

@Keep
public class ChatResponseData<T> {

    private String kpicowzneh;
    private String igwtnxprau;
    private int code;
    private String msg;
    private T data;
    private String data_sign;
    private String rgqjl_myzd_a;
    private String hsxba_myzd_b;


    public String getKpicowzneh() {
        return kpicowzneh;
    }

    public String getIgwtnxprau() {
        return igwtnxprau;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getDataSign() {
        return data_sign;
    }

    public String getRgqjlMyzdA() {
        return rgqjl_myzd_a;
    }

    public String getHsxbaMyzdB() {
        return hsxba_myzd_b;
    }

    /**
     * Success means code is exactly 1, so a missing code left at 0 fails.
     */
    public boolean isOk(){
        return code == 1;
    }
}
