/*
 * Stand-in for OkGo 2.x's PostRequest (com.lzy.okgo.request), written from the app's calls
 * (OkGo.post(url).tag(..).params(..)[.addFileParams(..)].execute(..)): a POST with a
 * form-urlencoded body, or a multipart/form-data body when files were added.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    /** Adds files sent as multipart parts, each one a part under the name key. */
    public PostRequest addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return this;
    }

    @Override
    protected Request generateRequest(HttpParams allParams) {
        RequestBody body;
        if (allParams.hasFiles()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : allParams.getUrlParams().entrySet()) {
                for (String value : e.getValue()) {
                    multipart.addFormDataPart(e.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> e : allParams.getFileParams().entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : allParams.getUrlParams().entrySet()) {
                for (String value : e.getValue()) {
                    form.add(e.getKey(), value);
                }
            }
            body = form.build();
        }
        // Unlike OkGo's PostRequest, which also adds its common and per-request headers (such as
        // User-Agent and Accept-Language) to the request, this stub sets only the URL and body.
        return new Request.Builder().url(url).post(body).build();
    }
}
