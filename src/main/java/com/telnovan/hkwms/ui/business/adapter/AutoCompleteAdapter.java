/*
 * Feeds an autocomplete field from a cursor: each filter request runs a material search through
 * the injected dao on a background thread, and the chosen row is turned back into text from its
 * "descr" column.
 */
package com.telnovan.hkwms.ui.business.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;

import com.telnovan.hkwms.db.dao.MaterialDao;

public class AutoCompleteAdapter extends SimpleCursorAdapter {
    private Context mContext;
    private MaterialDao materialDao;

    public AutoCompleteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, MaterialDao materialDao) {
        super(context, layout, c, from, to, flags);
        mContext = context;
        this.materialDao = materialDao;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The typed text is searched for; an empty constraint, or a missing dao, yields a null
        // cursor.
        if (!TextUtils.isEmpty(constraint)) {
            if (materialDao != null)
                return materialDao.blurSearchMaterial(constraint.toString());
        }

        return null;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // A null cursor gives back a fixed placeholder text instead of a column value.
        return cursor != null ? cursor.getString(cursor.getColumnIndex("descr")) : "空白";
    }
}
