package com.android.inputmethod.latin;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.cochatter.MessageListAdapter;
import com.android.inputmethod.latin.cochatter.model.ChattingMessage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;

import chatserver.ChatServerStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the keyboard as Android does, on a host app's field, with the chat server's stand-in
 * from stubs/ on loopback and the host setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardTestBase.ShadowFirebaseAnalytics.class)
public abstract class KeyboardTestBase {
    private static final Path PROMPTS = Paths.get("stubs/prompts.tsv");
    static HttpServer server;
    protected RecordingLatinIME ime;
    protected EditText hostField;
    protected View inputView;

    @Before
    public void startKeyboard() throws IOException {
        if (server == null) {
            server = ChatServerStub.start(0, PROMPTS);
            System.setProperty("cochatter.host", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        ShadowFirebaseAnalytics.events.clear();
        ime = Robolectric.setupService(RecordingLatinIME.class);
        Activity activity = Robolectric.setupActivity(Activity.class);
        hostField = new EditText(activity);
        inputView = ime.onCreateInputView();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(hostField);
        content.addView(inputView);
        activity.setContentView(content);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(hostField.onCreateInputConnection(editorInfo), editorInfo);
        idle();
    }

    /** Runs what waits on the main looper, where views and callbacks are handled. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    /** Lets real time pass, for the stand-in and the reply's delay, then runs what it posted. */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Stops the stand-in for the length of the action, then brings it back on the same port. */
    protected static void withServerDown(Runnable action) throws IOException {
        int port = server.getAddress().getPort();
        server.stop(0);
        try {
            action.run();
        } finally {
            server = ChatServerStub.start(port, PROMPTS);
        }
    }

    /** Puts a server that gives every request that status and body in the stand-in's place for the action. */
    protected static void withServerAnswering(int status, String body, Runnable action) throws IOException {
        int port = server.getAddress().getPort();
        withServerDown(() -> {
            try {
                HttpServer answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                answering.createContext("/", exchange -> {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                    exchange.getResponseBody().write(bytes);
                    exchange.close();
                });
                answering.start();
                try {
                    action.run();
                } finally {
                    answering.stop(0);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        return (T) inputView.findViewById(id);
    }

    protected void tap(int id) {
        find(id).performClick();
        idle();
    }

    /** A touch on the centre of the key with that code, as a finger gives it. */
    protected void press(int code) {
        MainKeyboardView keyboardView = find(R.id.keyboard_view);
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = keyboardView.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboardView.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        fail("no key for " + code);
    }

    protected void type(String text) {
        for (char c : text.toCharArray()) {
            press(c);
        }
    }

    protected String chatBox() {
        return ((EditText) find(R.id.cochatter_user_input)).getText().toString();
    }

    protected RecyclerView list() {
        return find(R.id.message_list);
    }

    protected MessageListAdapter messages() {
        return (MessageListAdapter) list().getAdapter();
    }

    /** A view of the list's row at that position, once the list has laid it out. */
    protected View row(int position, int id) {
        waitFor("row " + position, () -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Types the question into the open chat box and sends it with the keyboard's Enter. */
    protected void ask(String question) {
        type(question);
        press('\n');
    }

    /** Whether the list's last message is a reply still streaming in. */
    protected boolean streaming() {
        return messages().getItemCount() > 0
                && messages().getMessage(messages().getItemCount() - 1) instanceof ChattingMessage;
    }

    protected String last() {
        return messages().getMessage(messages().getItemCount() - 1).getContent();
    }

    protected void waitForReply(String reply) {
        waitFor("reply " + reply, () -> messages().getItemCount() > 0 && !streaming() && reply.equals(last()));
    }

    public static class RecordingLatinIME extends LatinIME {
        final List<int[]> selections = new ArrayList<>();

        @Override
        public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                int candidatesStart, int candidatesEnd) {
            super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
            selections.add(new int[] {newSelStart, newSelEnd});
        }
    }

    /** Watches the events that reach FirebaseAnalytics, which has no app id here and sends none. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        static final List<Bundle> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            params.putString("name", name);
            events.add(params);
        }
    }
}
