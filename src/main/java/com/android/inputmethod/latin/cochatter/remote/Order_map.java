package com.android.inputmethod.latin.cochatter.remote;

import androidx.annotation.Keep;

/**
 * Part of PromptListResult as the server sends it; nothing here reads its fields.
 */
@Keep
public class Order_map {
}
