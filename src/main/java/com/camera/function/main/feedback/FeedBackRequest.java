package com.camera.function.main.feedback;

/** One feedback message as it is sent to the feedback server. */
public class FeedBackRequest {
    public String uid;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String productName;
    public String productVersion;
    public String productVersionCode;
    public String content;
    public String email;
    public String image;
    public String screenshot;
}
