/*
 * Stand-in for OkGo 2.x's StringConvert (com.lzy.okgo.convert), written from the app's calls:
 * JsonCallback uses StringConvert.create().convertSuccess(response) to read the body as text.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert {

    public static StringConvert create() {
        return new StringConvert();
    }

    /** Reads the whole response body as a string (OkHttp decodes it by the charset of its Content-Type, UTF-8 by default). */
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
