/*
 * Holds one device row: its paired state, image URL, label resource, stat type and optional last
 * measurement date.
 */
package com.ixrevo.ui.thirdpartylist

import androidx.annotation.StringRes
import com.ixrevo.services.model.StatisticsMenuConfig.StatType
import java.util.Date

class UserPairAbleDeviceModel(val isPaired: Boolean, val imageWebUrl: String, @StringRes val strRes: Int, val statType: StatType, val lastDate: Date?) {
}
