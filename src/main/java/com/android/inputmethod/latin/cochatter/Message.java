package com.android.inputmethod.latin.cochatter;

/**
 * A finished message of the chat list; ChattingMessage marks the one still streaming.
 */
public class Message {
    private String content;

    public Message(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
