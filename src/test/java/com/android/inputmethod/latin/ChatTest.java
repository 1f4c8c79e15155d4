/*
 * Runs the chat end to end against the local chat server. The logo opens the chat box, typed keys
 * fill it, and Enter sends the question. The reply comes in chunks, each growing the last row of
 * the list, which stays a ChattingMessage until the reply is complete. Each reply repeats the
 * question after a bracketed number that depends on how it was asked. The tests cover the order of
 * the chunks, stops, a new ask during streaming, closing while a reply loads, a server that is
 * down, a tap on a reply, history and the clipboard shortcuts.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends KeyboardTestBase {
    @Test
    public void enterAsksAndTheReplyStreamsIn() {
        tap(R.id.logo);
        ask("how are you");
        assertEquals(View.VISIBLE, find(R.id.cochatter_panel).getVisibility());
        assertTrue(streaming());
        assertEquals("", last());
        List<String> shown = new ArrayList<>();
        // The observer records the last row's text at each change notice: the first notice shows
        // only the bracketed number, and each later one adds a word.
        messages().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                shown.add(last());
            }
        });
        assertEquals(View.VISIBLE, row(0, R.id.progressBar).getVisibility());
        waitForReply("[0] how are you");
        assertEquals(Arrays.asList("[0]", "[0] how", "[0] how are", "[0] how are you"), shown);
        // One row: the streaming message becomes the finished reply in place rather than adding a
        // second row.
        assertEquals(1, messages().getItemCount());
    }

    @Test
    public void askWithTheServerDownGoesBackToTheChatBox() throws IOException {
        tap(R.id.logo);
        // With the server stopped, the ask fails; no row is kept, the panel hides and the chat box
        // shows again.
        withServerDown(() -> {
            ask("hello");
            waitFor("the error", () -> "Network error, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(0, messages().getItemCount());
        assertEquals(View.INVISIBLE, find(R.id.cochatter_panel).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.cochatter_user_input).getVisibility());
    }

    @Test
    public void stopKeepsTheTextSoFar() {
        tap(R.id.logo);
        ask("one two three four five six seven eight nine ten");
        waitFor("a chunk", () -> last().startsWith("[0] one"));
        row(0, R.id.stop_generate).performClick();
        waitFor("the stop", () -> !streaming());
        String kept = last();
        // Real time lets any chunk still in flight land, so an unchanged text shows that streaming
        // really ended.
        pause(1500);
        assertEquals(kept, last());
        assertTrue(kept, kept.startsWith("[0] one") && !kept.contains("ten"));
        // The stop is not reported as a failure, so no toast appears.
        assertEquals("a stop is no network error", 0, ShadowToast.shownToastCount());
    }

    @Test
    public void anAskRightAfterAStopCanBeStoppedInTurn() {
        tap(R.id.logo);
        ask("one two three four five six seven eight nine ten");
        waitFor("a chunk", () -> last().startsWith("[0] one"));
        row(0, R.id.stop_generate).performClick();
        // The second reply also begins "[0] one", so the chat box still held the question when
        // Enter sent it again.
        tap(R.id.cochatter_user_input);
        press('\n');
        waitFor("a chunk of the second reply", () -> messages().getItemCount() == 2 && last().startsWith("[0] one"));
        // Stopping the second row checks that a stop reaches the new stream and not only the one
        // stopped before.
        row(1, R.id.stop_generate).performClick();
        waitFor("the stop", () -> !streaming());
        pause(1500);
        assertEquals(2, messages().getItemCount());
        assertFalse(last(), last().contains("ten"));
    }

    @Test
    public void anAskWhileAReplyStreamsEndsThatReply() {
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "one two three four five six seven eight nine ten"));
        idle();
        // The translate shortcut asks with the copied text without the chat box being opened.
        tap(R.id.translate_tv);
        waitFor("a chunk", () -> last().startsWith("[23388] one"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "again"));
        idle();
        // A second shortcut's ask while the first reply streams cuts that reply off where it was.
        tap(R.id.summarize_tv);
        waitForReply("[25640] again");
        assertEquals(2, messages().getItemCount());
        String first = messages().getMessage(0).getContent();
        // The first row keeps only the chunks received before the second ask, so it never reaches
        // "ten".
        assertTrue(first, first.startsWith("[23388] one") && !first.contains("ten"));
    }

    @Test
    public void closingWhileAReplyLoadsStaysClosed() {
        tap(R.id.logo);
        ask("one two");
        // Closing with the logo while the reply loads: after 1.5 s there is no error toast, the
        // box stays hidden and keys go to the app's field.
        tap(R.id.logo);
        pause(1500);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(View.INVISIBLE, find(R.id.cochatter_user_input).getVisibility());
        type("x");
        assertEquals("x", hostField.getText().toString());
    }

    @Test
    public void tapOnAReplyTypesItIntoTheAppsField() {
        tap(R.id.logo);
        ask("use me");
        waitForReply("[0] use me");
        // Tapping a reply's text commits it into the app's field and empties the chat box.
        row(0, R.id.content_tv).performClick();
        idle();
        assertEquals("[0] use me", hostField.getText().toString());
        assertEquals("", chatBox());
        tap(R.id.logo);
        type("x");
        // After the logo tap, keys go to the app's field, with the cursor after the committed
        // reply.
        assertEquals("typing goes on after the reply", "[0] use mex", hostField.getText().toString());
    }

    @Test
    public void historyShowsTheListOnlyWhenItHoldsMessages() {
        tap(R.id.logo);
        // With no messages yet, history only toasts and leaves the panel hidden.
        tap(R.id.show_prompt_list_history);
        assertEquals("No history session", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, find(R.id.cochatter_panel).getVisibility());

        ask("again");
        waitForReply("[0] again");
        tap(R.id.cochatter_user_input);
        // Once one reply has finished, history opens the panel on a list of that one message.
        tap(R.id.show_prompt_list_history);
        assertEquals(View.VISIBLE, find(R.id.cochatter_panel).getVisibility());
        assertEquals(1, messages().getItemCount());
    }

    @Test
    public void clipboardShortcutsAskWithTheirPrompts() {
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each button asks with the copied text and its own bracketed number, taken from ids at
        // the same index; the shortcut row hides as soon as a button is tapped.
        int[] buttons = {R.id.translate_tv, R.id.summarize_tv, R.id.replay_tv};
        String[] ids = {"23388", "25640", "25641"};
        for (int i = 0; i < buttons.length; i++) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", "copied words"));
            idle();
            tap(buttons[i]);
            assertFalse(find(R.id.shortcut_layout).isShown());
            waitForReply("[" + ids[i] + "] copied words");
        }
    }
}
