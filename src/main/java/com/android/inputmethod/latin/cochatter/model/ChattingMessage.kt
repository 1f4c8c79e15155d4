/*
 * Message subtype built from content alone, adding no members of its own.
 */
package com.android.inputmethod.latin.cochatter.model

import com.android.inputmethod.latin.cochatter.Message

class ChattingMessage  constructor(content: String) : Message(content) {

}
