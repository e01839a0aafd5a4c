/*
 * Shares a campaign text through the system share sheet.
 */
package com.jallanor.engage.internal.action

import android.content.Context
import android.content.Intent

/** Opens the share sheet with [text] as plain text. */
internal fun share(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(send, null).withTaskFlag(context))
}
