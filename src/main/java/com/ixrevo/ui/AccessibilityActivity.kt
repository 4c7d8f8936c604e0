/*
 * Screen that inflates the accessibility layout through data binding and sets up its toolbar. It
 * is opened through the companion open method.
 */
package com.ixrevo.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.ixrevo.constants.extensions.launchActivity
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ActivityAccessibilityBinding

class AccessibilityActivity : BaseActivity() {
    companion object {
        /**
         * The context is cast to Activity, so passing a non-Activity context throws
         * ClassCastException.
         */
        fun open(context: Context) {
            (context as Activity).launchActivity<AccessibilityActivity>()
        }
    }

    lateinit var binding: ActivityAccessibilityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_accessibility)
        setUpToolbar(binding.toolbar, true, true)
    }
}
