package com.camera.function.main.feedback;

/** One line of the feedback chat: the user's message (isMine) or a reply. */
public class FeedBackMessage {
    public String time;
    public String content;
    public int kind;
    public boolean isMine;
    public long timestamp;
}
