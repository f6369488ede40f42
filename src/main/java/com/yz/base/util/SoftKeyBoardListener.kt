/*
 * Hides or shows the soft keyboard through InputMethodManager. Only hideSoftKeyboard is
 * @JvmStatic; Java reaches showKeyboard through Companion.
 */
package com.yz.base.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class SoftKeyBoardListener {
    companion object {
        @JvmStatic
        fun hideSoftKeyboard(view: View) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Needs the view's window token, so the view must be attached.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun showKeyboard(editText: EditText) {
            editText.isFocusableInTouchMode = true
            // The field must hold focus before showSoftInput.
            editText.requestFocus()
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
