package com.quavitec.common.utils

import android.os.Bundle
import android.util.Log

/**
 * Logs each key and value of the bundle under tag.
 */
fun Bundle?.print(tag: String) {
    this?.keySet()?.forEach {
        Log.e(tag, "$it = ${get(it)}")
    }
}

@JvmName("printBundle")
fun print(bundle: Bundle?, tag: String) = bundle.print(tag)
