/*
 * Hosts the statistics chart screen by setting its layout and then applying flavor-specific UI
 * setup.
 */
package com.ixrevo.ui

import android.os.Bundle
import com.ixrevo.flavorMethods.setUIFlavor
import com.ixrevo.safebeing.R

class StatisticsChartContainerActivity : BaseActivity() {

    internal var presentedFragment: StatisticsChartActivityFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics_chart_container)
        setup()
    }

    private fun setup() {
        setUI()
    }

    private fun setUI(){
        setUIFlavor()
    }

    /**
     * Intent extra keys for this screen.
     */
    companion object {
        const val SCTYPE = "sctype"
        const val SCPID = "SCPID"
        const val SCPIDD = "SCPIDD"
    }
}
