/*
 * Checks the clipboard preview, the prompt list and the analytics events. Copied text shows a
 * preview with the shortcuts, unless the chat box holds text or input has finished; the logo moves
 * the preview into the chat box. The prompt list follows the chat box's text: "reply" finds one
 * prompt and "zzz" none. Using a prompt labels the chat and gives the next ask that prompt's
 * number. No match, a stopped server, an HTTP 500 or a body without data each go back to the chat
 * box with a toast.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.inputmethod.latin.cochatter.PromptListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class PromptsAndEventsTest extends KeyboardTestBase {
    private void copy(String text) {
        ((ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
        // Idles so the clipboard change is handled before the checks run.
        idle();
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void copiedTextShowsAPreviewThatTheLogoPastes() {
        copy("first copy");
        assertTrue(find(R.id.clipboard_group).isShown() && find(R.id.shortcut_layout).isShown());
        assertEquals("first copy", text(R.id.clipboard_content_tv));
        tap(R.id.close_clipboard_iv);
        assertFalse(find(R.id.clipboard_group).isShown() || find(R.id.shortcut_layout).isShown());

        // Closing one preview does not stop the next copy from showing its own; the logo then
        // fills the chat box with it.
        copy("second copy");
        tap(R.id.logo);
        assertEquals("second copy", chatBox());
        assertFalse(find(R.id.clipboard_group).isShown());
        assertFalse("the paste opens no chat", find(R.id.cochatter_user_input).isShown());
    }

    @Test
    public void noPreviewWhileTheChatBoxHoldsTextOrInputHasFinished() {
        tap(R.id.logo);
        type("a");
        // Each case gets its own copy: first while the box holds "a", then after the chat has
        // closed and onFinishInput has run.
        copy("copied");
        assertFalse(find(R.id.clipboard_group).isShown());
        tap(R.id.logo);
        ime.onFinishInput();
        copy("copied");
        assertFalse(find(R.id.clipboard_group).isShown());
    }

    @Test
    public void promptListLoadsAndAUsedPromptGoesWithTheNextAsk() {
        tap(R.id.logo);
        type("reply");
        find(R.id.show_prompt_list_tv2).performClick();
        // The progress bar shows from the tap until the server's answer is handled.
        assertTrue("loading until the answer is handled", find(R.id.progressBar).isShown());
        waitFor("the prompts", () -> list().getAdapter() instanceof PromptListAdapter);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Polite reply", ((TextView) row(0, R.id.prompt_title)).getText().toString());
        assertEquals("Write a short and polite reply to the following message",
                ((TextView) row(0, R.id.content_tv)).getText().toString());
        // Using the prompt puts its title on the label, and the Enter below sends "reply" under
        // that prompt's number, 103.
        row(0, R.id.use_btn).performClick();
        assertEquals("Polite reply", text(R.id.show_prompt_list_tv2));

        press('\n');
        waitForReply("[103] reply");
        tap(R.id.logo);
        // After closing and reopening, the next ask comes back with 0, so the prompt does not
        // carry over.
        tap(R.id.logo);
        ask("next");
        waitForReply("[0] next");
    }

    private void promptListGoesBackWith(String toast) {
        // Clears earlier toasts so that the wait matches only the toast from this opening.
        ShadowToast.reset();
        tap(R.id.show_prompt_list_tv2);
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find(R.id.cochatter_user_input).isShown());
        assertFalse(find(R.id.cochatter_panel).isShown());
    }

    @Test
    public void promptListWithNoMatchOrNoServerGoesBack() throws IOException {
        tap(R.id.logo);
        type("zzz");
        promptListGoesBackWith("Data is Empty");
        withServerDown(() -> promptListGoesBackWith("Network error, please try again later"));
        // An empty body with status 500 counts as a network error; status 200 with only a code and
        // no data counts as empty.
        withServerAnswering(500, "", () -> promptListGoesBackWith("Network error, please try again later"));
        withServerAnswering(200, "{\"code\":0}", () -> promptListGoesBackWith("Data is Empty"));
    }

    @Test
    public void promptListOpensForAnAppThatIsNotInstalled() {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.not.installed";
        // The package reaches the presenter through onStartInput on restart; the prompt list still
        // loads for it.
        ime.onStartInput(editorInfo, true);
        tap(R.id.logo);
        tap(R.id.show_prompt_list_tv2);
        waitFor("the prompts", () -> list().getAdapter() instanceof PromptListAdapter);
    }

    @Test
    public void usageEventsReachFirebaseAnalytics() {
        tap(R.id.logo);
        type("reply");
        tap(R.id.show_prompt_list_tv2);
        waitFor("the prompts", () -> list().getAdapter() instanceof PromptListAdapter);
        row(0, R.id.use_btn).performClick();
        // The user record is written after the first three events, so those carry UserID "0" and
        // only the ask carries "42".
        ime.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.cochatter_user", "{\"user_id\":\"42\"}").commit();
        press('\n');

        // Four events in order: the dropdown click, the page exposure, the prompt choice and the
        // ask. The exposure bundle holds only the name that the shadow adds.
        assertEquals(4, ShadowFirebaseAnalytics.events.size());
        Bundle click = ShadowFirebaseAnalytics.events.get(0);
        assertEquals("KeyboardUsage", click.getString("name"));
        assertEquals("click_prompt_droplist_count", click.getString("event_id"));
        assertEquals("1.0.16", click.getString("appVersion"));
        assertEquals("0", click.getString("UserID"));
        Bundle exposure = ShadowFirebaseAnalytics.events.get(1);
        assertEquals("prompt_page_exposure_time", exposure.getString("name"));
        assertEquals(1, exposure.size());
        Bundle choice = ShadowFirebaseAnalytics.events.get(2);
        assertEquals("prompt_choose_result", choice.getString("event_id"));
        assertEquals("103", choice.getString("promptID"));
        assertEquals("0", choice.getString("isGptApp"));
        Bundle ask = ShadowFirebaseAnalytics.events.get(3);
        assertEquals("chatgpt_api_count", ask.getString("event_id"));
        assertEquals("103", ask.getString("promptID"));
        assertEquals("42", ask.getString("UserID"));
    }
}
