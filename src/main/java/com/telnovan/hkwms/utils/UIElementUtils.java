/*
 * Fills Spinners with SpinnerItem code/value pairs, and reads or selects entries by code. Items
 * come either from a string-array resource whose entries look like "code:value" or from a prepared
 * list. Every fill goes through the list overload, which installs a fresh ArrayAdapter, and the
 * other methods cast the adapter and its items back to ArrayAdapter and SpinnerItem.
 */
package com.telnovan.hkwms.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telnovan.hkwms.R;
import com.telnovan.hkwms.view.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * UIElementUtils
 * 화면UI 관계에 대한 제반 유틸리티
 * Spinner<br>
 *
 */
public class UIElementUtils {

    public static void putSpinnerCode(Context context, Spinner spinner, int resID) {
        String[] codes = context.getResources().getStringArray(resID);
        List<SpinnerItem> list = new ArrayList<>();
        String[] arr;
        SpinnerItem item;
        for (int i = 0; i < codes.length; i++) {
            // Splits on every colon and keeps only the first two parts, so "A:Box:Big" gives code
            // "A" and value "Box"; an entry with no colon has no arr[1] and throws
            // ArrayIndexOutOfBoundsException.
            arr = codes[i].split(":");
            item = new SpinnerItem(arr[0], arr[1]);
            list.add(item);
        }

        putSpinnerCode(context, spinner, list);
    }

    public static void putSpinnerCode(Context context, Spinner spinner, List<SpinnerItem> list) {
        // A new adapter replaces any earlier one, so the previous selection is lost; the closed
        // spinner shows each item through its toString().
        ArrayAdapter adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(R.layout.drop_down_item);
        spinner.setAdapter(adapter);
    }

    public static void clearSpinnerCode(Context context, Spinner spinner) {
        // Clearing in place keeps the existing ArrayAdapter attached; with no adapter, an empty
        // one is installed so later reads find an adapter.
        if (spinner.getAdapter() != null) {
            ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
            adapter.clear();
            adapter.notifyDataSetChanged();
        } else {
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList()));
        }
    }

    public static void putSpinnerCode(Context context, Spinner spinner, int resID, String defaultCode) {
        // Filling must come first, because setSpinnerCode searches the adapter this call installs.
        putSpinnerCode(context, spinner, resID);
        setSpinnerCode(spinner, defaultCode);
    }

    public static String getSpinnerCode(Spinner spinner) {
        return spinner.getSelectedItem() != null ? ((SpinnerItem) spinner.getSelectedItem()).getCode() : null;
    }

    public static void setSpinnerCode(Spinner spinner, String code) {
        ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();

        if (adapter != null) {
            // Selects the first item whose code matches; with no match the current selection stays
            // unchanged.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((SpinnerItem) adapter.getItem(i)).getCode().equals(code)) {
                    spinner.setSelection(i, true);
                    break;
                }
            }
        }
    }

    public static String getSpinnerValue(Spinner spinner) {
        return spinner.getSelectedItem() != null ? ((SpinnerItem) spinner.getSelectedItem()).getValue() : null;
    }

    public static String getSpinnerValueFromCode(Context context, int resID, String code) {
        String[] codes = context.getResources().getStringArray(resID);
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                // Unlike the resource fill, this splits at the first colon only, so for
                // "A:Box:Big" the code "A" returns "Box:Big".
                if (code.equals(codes[i].substring(0, codes[i].indexOf(":")))) {
                    return codes[i].substring(codes[i].indexOf(":") + 1);
                }
            }
        }

        return null;
    }
}
