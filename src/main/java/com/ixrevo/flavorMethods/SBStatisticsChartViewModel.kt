/*
 * Extension properties exposing the user config's ID and creation time on the statistics chart
 * view model.
 */
package com.ixrevo.flavorMethods

import com.ixrevo.viewModels.StatisticsChartViewModel
import java.util.Date

val StatisticsChartViewModel.patientID: Long
    get() = userConfig.userId

val StatisticsChartViewModel.patientCreationTime: Date
    get() = userConfig.creationTime
