/*
 * Helpers that carry objects in Intent and Bundle extras as Gson JSON, read back with the reified
 * class, which gives null when the extra is absent; launchActivity applies an optional setup block
 * before starting.
 */
package com.ixrevo.constants.extensions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorInt
import com.google.gson.Gson

/* Objects travel in extras as Gson JSON strings. */

fun Intent.putObject(key: String, obj: Any): Intent = putExtra(key, Gson().toJson(obj))

fun Bundle.putObject(key: String, obj: Any) = putString(key, Gson().toJson(obj))

inline fun <reified T> Intent.getObjectExtra(key: String): T? =
    getStringExtra(key)?.let { Gson().fromJson(it, T::class.java) }

inline fun <reified T : Activity> Activity.launchActivity(noinline init: Intent.() -> Unit = {}) =
    startActivity(Intent(this, T::class.java).apply(init))

/** Colours every occurrence of word in the text, ignoring case. */
fun TextView.highlight(word: String, @ColorInt color: Int) {
    val spannable = SpannableString(text)
    var start = text.indexOf(word, ignoreCase = true)
    // The isNotEmpty test stops an endless loop, since an empty word matches at every index
    // without advancing; the search resumes after each match, so "Abc abc" with "abc" colours
    // indices 0 and 4.
    while (start >= 0 && word.isNotEmpty()) {
        spannable.setSpan(ForegroundColorSpan(color), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = text.indexOf(word, start + word.length, ignoreCase = true)
    }
    text = spannable
}
