/*
 * Enumerates view states, each fixed with two flags, showInput and canStore. Only MAIN_INPUT has
 * showInput false; RECORDING, RECORD_RECOGNITION, RECORD_RECO_DONE and both loading states have
 * canStore false.
 */
package com.android.inputmethod.latin.cochatter;

public enum ViewStatus {
    RECORDING(true,false),
    RECORD_IDLE(true,true),
    RECORD_RECOGNITION(true,false),
    RECORD_RECO_DONE(true,false),
    SUB_INPUT(true,true),
    MAIN_INPUT(false,true),
    MESSAGE_LIST_LOADING(true,false),
    MESSAGE_LIST_NORMAL(true,true),
    PROMPT_LIST_NORMAL(true,true),
    PROMPT_LIST_LOADING(true,false);

    public final boolean showInput;
    public final boolean canStore;

    ViewStatus(boolean showInput,boolean canStore){
        this.showInput = showInput;
        this.canStore = canStore;
    }

    ViewStatus(){
        showInput = true;
        canStore = false;
    }
}
