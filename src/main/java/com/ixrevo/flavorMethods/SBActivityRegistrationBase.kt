/*
 * Runs the registration activity's navigation. handleRegistrationState reads the status from
 * UserConfig and keeps the fragment tagged "current" in line with it: phone entry when
 * unregistered, code verification when pending, and nothing once registered. openNextScreen
 * decides what follows registration. Either the main screen opens, or the smoking-preferences
 * activity opens first.
 */
package com.ixrevo.flavorMethods

import android.content.Intent
import androidx.fragment.app.Fragment
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.configuration.UserConfig
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.safebeing.R
import com.ixrevo.ui.ActivityRegistrationBase
import com.ixrevo.ui.InsertPhoneFragment
import com.ixrevo.ui.RegistrationSmokePreferencesActivity
import com.ixrevo.utils.VerifyCodeFragment

fun ActivityRegistrationBase.openNextScreen() {
    // An already defined communication goes straight to the main screen and skips the smoking
    // check.
    if (CommunicationManager.getInstance().isCommunicationDefined()) {
        startMainActivity(true)
        return
    }
    if (Configuration.getInstance().generealConfig.isSmokingEnabled && !PrefsHelper.isSmokePreferenceFilled()) {
        startSmokingPreference()
    } else {
        startMainActivity(true);
    }
}

fun ActivityRegistrationBase.handleRegistrationStateFlavor() {
    handleRegistrationState()
}

fun ActivityRegistrationBase.handleRegistrationState() {
    val userConfig = Configuration.getInstance().userConfig
    val currentFragment = supportFragmentManager.findFragmentByTag("current")
    // True means the shown fragment already fits the status, so no replacement is made. A pending
    // verification screen also restarts the SMS listener.
    val result = when (currentFragment) {
        is InsertPhoneFragment -> userConfig.getRegistrationStatus() == UserConfig.UNREGISTERED
        is VerifyCodeFragment -> {
            if (userConfig.getRegistrationStatus() == UserConfig.PENDING) {
                startSMSListner()
                true
            } else {
                false
            }
        }
        else -> false
    }

    if (result) {
        return
    }
    val fragment: Fragment
    val newFragment: Boolean
    // An unknown status throws IllegalArgumentException. REGISTERED leaves the current fragment in
    // place.
    when (userConfig.getRegistrationStatus()) {
        UserConfig.UNREGISTERED -> {
            fragment = InsertPhoneFragment.newInstance(phoneNumber)
            newFragment = true
        }
        UserConfig.PENDING -> {
            fragment = VerifyCodeFragment.newInstance(phoneNumber)
            newFragment = false
        }
        UserConfig.REGISTERED -> {
            return
        }
        else -> {
            throw IllegalArgumentException("Unknown State " + userConfig.getRegistrationStatus())
        }
    }

    val transaction = supportFragmentManager.beginTransaction()
    setupTransition(fragment, newFragment)
    // The "current" tag is what findFragmentByTag looks up on the next call.
    transaction.replace(R.id.fragment_container, fragment, "current").commit()
}

fun ActivityRegistrationBase.startSmokingPreference() {
    val intent = Intent(this, RegistrationSmokePreferencesActivity::class.java)
    // The outcome comes back to the activity under the SMOKE_PREFS request code.
    startActivityForResult(intent, ActivityRegistrationBase.SMOKE_PREFS)
}
