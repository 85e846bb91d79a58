/*
 * SpannableStringBuilder helpers that append spaces, a run of spaces or optional text, each
 * returning the same builder so that calls can be chained.
 */
package com.selvolio.telematics.util.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

fun SpannableStringBuilder.appendDrawable(resId: Int): SpannableStringBuilder {
	this.append(" ")
	return this
}

fun SpannableStringBuilder.appendSpace(): SpannableStringBuilder {
	this.append(" ")
	return this
}

fun SpannableStringBuilder.appendTab(): SpannableStringBuilder {
	this.append("       ")
	return this
}

fun SpannableStringBuilder.appendNullable(value: String?): SpannableStringBuilder {
	if (!value.isNullOrEmpty())
		this.append(value)
	return this
}

/**
 * Null or empty values add nothing; otherwise only the new text gets the StyleSpan, e.g. "abc"
 * appended to a 5-char builder spans 5 to 8, and EXCLUSIVE_EXCLUSIVE keeps later appends unstyled.
 */
fun SpannableStringBuilder.append(value: String?, typeFace: Int): SpannableStringBuilder {
	if (!value.isNullOrEmpty()) {
		val start = this.length
		this.append(value)
		this.setSpan(StyleSpan(typeFace), start, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
	}
	return this
}
