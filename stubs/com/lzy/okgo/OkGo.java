// Small working replacement for the OkGo 3 network client (com.lzy.okgo.OkGo), which is not
// served: GET requests that download a URL to a file on a worker thread (GetRequest), with
// cancellation by tag. Only the members the app calls.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final List<GetRequest<?>> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Stops every running request whose tag equals the given one; they report nothing more. */
    public void cancelTag(Object tag) {
        synchronized (running) {
            for (GetRequest<?> request : new ArrayList<>(running)) {
                if (tag == null ? request.getTag() == null : tag.equals(request.getTag())) {
                    request.cancel();
                    running.remove(request);
                }
            }
        }
    }

    public void started(GetRequest<?> request) {
        synchronized (running) {
            running.add(request);
        }
    }

    public void finished(GetRequest<?> request) {
        synchronized (running) {
            running.remove(request);
        }
    }
}
