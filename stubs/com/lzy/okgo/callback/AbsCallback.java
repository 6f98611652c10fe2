/*
 * Stand-in for OkGo 2.x's AbsCallback (com.lzy.okgo.callback), written from the app's calls
 * (JsonCallback and its anonymous subclasses). BaseRequest.execute calls onBefore on the calling
 * thread, convertSuccess on OkHttp's thread, then onSuccess or onError followed by onAfter on the
 * main thread. A cancelled call gets none of the later callbacks.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Called on the calling thread before the request is sent. */
    @SuppressWarnings("rawtypes")
    public void onBefore(BaseRequest request) {
    }

    /** Turns the response into the result; runs off the main thread. An exception goes to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** Called on the main thread with the converted result. */
    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * Called on the main thread when the request failed: an I/O failure (response null), an HTTP
     * 404 or 5xx status, or an exception thrown by convertSuccess. e is never null.
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called on the main thread after onSuccess (e null) or onError (t null). */
    public void onAfter(T t, Exception e) {
    }
}
