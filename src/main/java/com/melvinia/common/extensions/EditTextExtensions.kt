/*
 * Runs a block on an EditText with one TextWatcher detached, so the block's edits never reach it.
 */
package com.melvinia.common.extensions

import android.text.TextWatcher
import android.widget.EditText

fun EditText.applyWithDisabledTextWatcher(
  textWatcher: TextWatcher,
  codeBlock: EditText.() -> Unit
) {
  removeTextChangedListener(textWatcher)
  codeBlock()
  addTextChangedListener(textWatcher)
}
