/*
 * Stand-in for OkGo 2.x's HttpParams (com.lzy.okgo.model), written from the app's calls:
 * put(String, String, boolean... isReplace) for text parameters, plus what the request classes
 * of this stand-in need (file parameters and reading the entries back). Keys keep the order in
 * which they were first put.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    private final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    /**
     * Puts a text parameter. A null key or value is dropped. isReplace defaults to true: the value
     * replaces any earlier values of the key; with false it is added after them.
     */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = replace ? null : urlParams.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value);
    }

    /** Copies every entry of other into this object; a key present in both takes other's values. */
    public void put(HttpParams other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, List<String>> e : other.urlParams.entrySet()) {
            urlParams.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        for (Map.Entry<String, List<File>> e : other.fileParams.entrySet()) {
            fileParams.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    /** Adds files under one name (each becomes its own multipart part). Null files are skipped. */
    public void putFileParams(String key, List<File> files) {
        if (key == null || files == null) {
            return;
        }
        List<File> list = fileParams.get(key);
        if (list == null) {
            list = new ArrayList<>();
            fileParams.put(key, list);
        }
        for (File f : files) {
            if (f != null) {
                list.add(f);
            }
        }
    }

    public Map<String, List<String>> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }

    public Map<String, List<File>> getFileParams() {
        return Collections.unmodifiableMap(fileParams);
    }

    /** True when at least one file was added. */
    public boolean hasFiles() {
        for (List<File> files : fileParams.values()) {
            if (!files.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
