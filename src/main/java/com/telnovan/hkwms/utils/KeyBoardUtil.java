/*
 * Shows and hides the soft keyboard for a given view through InputMethodManager. Any exception is
 * caught and logged under "tmessages", so callers never see a failure from these calls.
 */
package com.telnovan.hkwms.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

	/**
	 * Does nothing unless both arguments are non-null. It requests input for the EditText with
	 * SHOW_FORCED and then also toggles the soft input with the same flag.
	 */
	public static void openKeybord(EditText editText, Context context){
		if (editText != null && context != null) {
            try  {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } catch (Exception e) {
                Log.e("tmessages", e.getMessage());
            }
        }
	}

	/**
	 * The context argument is not read; the manager comes from the view's own context, so this
	 * behaves like the one-argument closeKeybord. A null view returns at once.
	 */
	public static void closeKeybord(View view, Context context){
		if (view == null) {
            return;
        }
		try  {
			InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding is attempted only while the manager reports itself active, and it uses the
            // view's window token to say which window to hide from.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
			} catch (Exception e) {
				Log.e("tmessages", e.getMessage());
			}
		}

	public static void closeKeybord(View view) {
		if (view == null) {
			return;
		}
		try  {
			InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			Log.e("tmessages", e.getMessage());
		}
	}
}
