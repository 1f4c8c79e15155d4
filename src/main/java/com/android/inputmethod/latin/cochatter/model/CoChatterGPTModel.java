/*
 * Fetches prompt suggestions for a given package and applies the outcome to a CochatterView.
 * loadPromptContent turns the package name into its visible application label and sends it with
 * the query through RemoteChatModel. The callback either fills the prompt list and switches the
 * view to PROMPT_LIST_NORMAL, or rolls the view back with restoreLastStatus and shows a toast.
 */
package com.android.inputmethod.latin.cochatter.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.inputmethod.latin.cochatter.CochatterView;
import com.android.inputmethod.latin.cochatter.RemoteChatModel;
import com.android.inputmethod.latin.cochatter.Reporter;
import com.android.inputmethod.latin.cochatter.ToastUtils;
import com.android.inputmethod.latin.cochatter.ViewStatus;
import com.android.inputmethod.latin.cochatter.remote.ChatResponseData;
import com.android.inputmethod.latin.cochatter.remote.PromptListResult;
import com.android.inputmethod.latin.cochatter.remote.ResponseCallback;

public class CoChatterGPTModel {
    public static boolean isChange = true;
    public static void loadPromptContent(String query, String packageName, CochatterView cochatterView){
        //获取包管理工厂类
        PackageManager pm = cochatterView.getContext().getPackageManager();
        //通过包名，获取应用信息
        ApplicationInfo info = null;
        // An unknown package is only logged; info stays null and the label falls back below.
        try {
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The server receives the label text, not the package name; "UnKnown" when the lookup fails.
        final String appName = info == null ? "UnKnown" : pm.getApplicationLabel(info).toString();
        RemoteChatModel.instance.loadPrompt(query,appName, new ResponseCallback<PromptListResult>() {
            @Override
            public void onSuccess(ChatResponseData<PromptListResult> response) {
                // A null envelope and a code other than 1 are handled the same way as an empty
                // list.
                if(response!= null && response.isOk()){
                    if(!response.getData().getData_list().isEmpty()){
                        // The list is handed over before the status changes, so the view has the
                        // new items when it enters PROMPT_LIST_NORMAL.
                        cochatterView.updatePromptList(response.getData().getData_list());
                        cochatterView.updateViewStatus(ViewStatus.PROMPT_LIST_NORMAL);
                        Bundle bundle = new Bundle();
                        // Logged with an empty Bundle, and only when the list has at least one
                        // entry.
                        Reporter.instance.logEvent("prompt_page_exposure_time",bundle);
                    }else{
                        cochatterView.restoreLastStatus();
                        ToastUtils.showToast(cochatterView.getContext(),"Data is Empty");
                    }
                }else{
                    cochatterView.restoreLastStatus();
                    ToastUtils.showToast(cochatterView.getContext(),"Data is Empty");
                }

            }

            @Override
            public void onError(int code) {
                // The error code is not used; every transport failure restores the previous status
                // and shows the same message.
                cochatterView.restoreLastStatus();
                ToastUtils.showToast(cochatterView.getContext(),"Network error, please try again later");

            }
        });

    }
}
