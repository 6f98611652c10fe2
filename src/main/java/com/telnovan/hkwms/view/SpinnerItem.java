/*
 * One entry of a Spinner: a code that the screens send to the server and a value that the user
 * sees. ArrayAdapter shows an item through toString, so toString gives the value. Items compare
 * by code, which is the order Collections.sort puts the location lists in; a null code sorts
 * first.
 */
package com.telnovan.hkwms.view;

public class SpinnerItem implements Comparable<SpinnerItem> {

    private String code;
    private String value;

    public SpinnerItem(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int compareTo(SpinnerItem another) {
        if (code == null) {
            return another.code == null ? 0 : -1;
        }
        if (another.code == null) {
            return 1;
        }
        return code.compareTo(another.code);
    }
}
