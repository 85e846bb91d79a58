/*
 * Plain ContextWrapper subtype that ContextWraper returns from wrap.
 */
package com.selvolio.telematics.core.multilanguage

import android.content.Context
import android.content.ContextWrapper

class LocaleContextWrapper(context: Context?) : ContextWrapper(context)
