package com.base.common;

/**
 * An installed app that can take a share: its package name and label.
 */
public class AppInfo {
    public String packageName;
    public String appName;
}
