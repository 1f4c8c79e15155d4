/*
 * Callback interface receiving a clicked item's text as a plain string.
 */
package com.android.inputmethod.latin.cochatter

interface OnItemClickListener {
    fun onItemClick(message: String)
}
