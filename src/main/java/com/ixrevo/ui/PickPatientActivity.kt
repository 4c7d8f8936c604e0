/*
 * Activity built on BaseActivity, whose companion exposes a static open entry point taking a
 * context and two nullable measurements.
 */
package com.ixrevo.ui

import android.content.Context
import com.ixrevo.data.BloodPressureMeasurement
import com.ixrevo.data.ThirdPartyMeasurement
import kotlin.jvm.JvmStatic

class PickPatientActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun open(context: Context, bpMeasurement: BloodPressureMeasurement?, thirdMeasurement: ThirdPartyMeasurement?) {

        }
    }
}
