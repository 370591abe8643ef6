package com.melvinia.common.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

@Suppress("UNCHECKED_CAST")
private fun <T> Fragment.findChildFragmentByTag(tag: String): T? {
  return childFragmentManager.findFragmentByTag(tag) as? T
}

fun <T : DialogFragment> Fragment.showChildDialogFragment(tag: String, newInstance: () -> T) {
  var dialog = findChildFragmentByTag<T>(tag)

  if (dialog == null) {
    dialog = newInstance()
  }

  if (!dialog.isVisible) {
    dialog.show(childFragmentManager, tag)
  }
}
