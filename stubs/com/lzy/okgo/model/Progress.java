// Part of the small working replacement for OkGo 3 (com.lzy.okgo.model.Progress): bytes received
// so far and the total (-1 while the server has not said).
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
