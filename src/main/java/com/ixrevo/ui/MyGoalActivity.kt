/*
 * Lets the user view and adjust a cigarette goal that arrives as a JSON extra, shown on a seek bar
 * with one tab per SmokingPeriod. onCreate binds the layout and toolbar, then setup reads the
 * intent, fills the views and attaches listeners, in that order, because the views need
 * currentDailyGoal. Selecting a tab scales the daily goal by the period's getAmountDay and caps it
 * at the scaled maximum. Releasing the seek bar stores its progress and posts the per-day value
 * through ObserverCenter.
 */
package com.ixrevo.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrevo.configuration.Configuration
import com.ixrevo.constants.ObserverCenter
import com.ixrevo.constants.SmokingPeriod
import com.ixrevo.constants.extensions.highlight
import com.ixrevo.constants.extensions.putObject
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ActivityMyGoalBinding
import java.util.Locale

class MyGoalActivity : BaseActivity() {

    lateinit var binding: ActivityMyGoalBinding

    /**
     * Stays null when the extra is absent, and is then shown as "null" in the label and treated as
     * 0 by the seek bar and tabs.
     */
    var currentDailyGoal: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ActivityMyGoalBinding>(this, R.layout.activity_my_goal).apply {
            setContentView(root)
        }

        binding.toolbar.apply {
            setUpToolbar(this, true)
        }

        setup()
    }

    private fun setup() {
        getDataIntent()
        setUI()
        setListeners()
    }

    private fun getDataIntent() {
        // Gson returns null for a null string, so a missing MGC extra leaves currentDailyGoal null
        // instead of throwing.
        this.currentDailyGoal = Gson().fromJson(intent.getStringExtra(MGC), object : TypeToken<Int>(){}.type)
    }

    private fun setUI() {
        binding.toolbar.toolbar.title = getString(R.string.my_goal)
        // Lowercases the title and then capitalizes each space-separated word, so "MY GOAL"
        // becomes "My Goal".
        binding.titleTxt.text = getString(R.string.my_goal).lowercase(Locale.getDefault()).split(" ").joinToString(" ") {
            it.capitalize(Locale.getDefault())
        }
        binding.titleTxt.highlight("goal", ContextCompat.getColor(this, R.color.green))

        binding.amountCigLbl.text = this.currentDailyGoal.toString()

        binding.amountCigLbl.contentDescription = String.format(getString(R.string.nb_cig), binding.amountCigLbl.text.toString())

        binding.seekbar.contentDescription = String.format(getString(R.string.nb_cig), binding.amountCigLbl.text.toString())
        binding.seekbar.progress = this.currentDailyGoal ?: 0
        binding.seekbar.max = Configuration.getInstance().generealConfig.maxCigPerDay

        SmokingPeriod.values().forEach {
            binding.tabLayout.addTab(binding.tabLayout.newTab().apply {
                text = it.getTitle(this@MyGoalActivity)
            })
        }

        // The tab is selected before setListeners runs, so this first selection does not trigger
        // onTabSelected and the seek bar keeps the values set above.
        binding.tabLayout.getTabAt(0)?.select()
    }

    private fun setListeners() {
        binding.tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val smokingPeriod = SmokingPeriod.init(binding.tabLayout.selectedTabPosition) ?: return
                // The goal can only be edited on the daily tab
                binding.seekbar.visibility = if (smokingPeriod == SmokingPeriod.DAILY) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                // Both the limit and the value scale with the period length: with a maxCigPerDay
                // of 40, a goal of 10 and a getAmountDay of 7, the seek bar gets a max of 280 and
                // a progress of 70.
                val maxInTab = Configuration.getInstance().generealConfig.maxCigPerDay * smokingPeriod.getAmountDay()
                binding.seekbar.max = maxInTab
                val valueInTab =  (this@MyGoalActivity.currentDailyGoal ?: 0) * smokingPeriod.getAmountDay()
                // Any value above the scaled maximum is clamped to it, and the label below shows
                // the same clamped number.
                binding.seekbar.progress =
                    if (valueInTab > maxInTab) {
                        binding.seekbar.max
                    } else {
                        valueInTab
                    }

                binding.amountCigLbl.text = if (valueInTab > maxInTab) {
                    binding.seekbar.max.toString()
                } else {
                    valueInTab.toString()
                }
                binding.amountCigLbl.contentDescription = String.format(getString(R.string.nb_cig), binding.amountCigLbl.text.toString())
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        binding.seekbar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so programmatic progress changes from tab switches also
                // update the label and the accessibility text.
                binding.amountCigLbl.text = progress.toString()
                seekBar?.contentDescription = String.format(getString(R.string.nb_cig), seekBar?.progress)
                binding.amountCigLbl.contentDescription = String.format(getString(R.string.nb_cig), seekBar?.progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val smokingPeriod = SmokingPeriod.init(binding.tabLayout.selectedTabPosition) ?: return
                if (seekBar != null) {
                    val valueInTab = seekBar.progress
                    this@MyGoalActivity.currentDailyGoal = valueInTab
                    // Integer division turns the period total back into a per-day goal, so a
                    // progress of 75 on a 7-day tab posts 10.
                    ObserverCenter.dailyGoalDidChange.postNotification(valueInTab / smokingPeriod.getAmountDay())
                }
            }
        })
    }

    companion object {
        private const val MGC = "mgc"
        /**
         * context must be an Activity, or the cast throws ClassCastException. The flags reuse an
         * existing instance at the top of the stack instead of stacking a new one.
         */
        fun open(context: Context, currentDaily: Int) {
            val intent = Intent(context as Activity, MyGoalActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putObject(MGC, currentDaily)
            // A negative request code means no result is delivered back to the caller.
            context.startActivityForResult(intent, -1, null)
        }
    }
}
