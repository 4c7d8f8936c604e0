/*
 * Builds a horizontal row of statistic cards, each assembled entirely in code from one
 * UserAppStatisticsTypes value. A card's setup builds a header (icon, value, unit, optional chart
 * arrow) and a footer (last-update time, pair icon, player toggle, unpair link). It then rewrites
 * the value and unit for weight and glucose readings into the user's preferred unit. Pair and
 * unpair taps choose a BLEDevice from the stat type and stored preferences and hand it to
 * pairHandler or unpairHandler, which the caller assigns. Because setup reads stats once, only a
 * card built with stats shows data; changing stats later does not redraw it.
 */
package com.ixrevo.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.GlucometerUnits
import com.ixrevo.services.model.StatisticsMenuConfig.StatType
import com.ixrevo.services.model.UserAppStatisticsTypes
import com.ixrevo.services.model.WeightUnits
import com.ixrevo.ui.components.SBPlayerButton
import com.ixrevo.utils.EMEventCenter.EMEventCenter
import com.ixrevo.utils.extensions.convertedGlucoMeasurement
import com.ixrevo.utils.extensions.convertedWeightMeasurement
import com.ixrevo.utils.extensions.formatted
import com.ixrevo.utils.extensions.formattedValue
import com.ixrevo.utils.extensions.getBleDevices
import com.ixrevo.utils.extensions.getFormattedValue
import com.ixrevo.utils.extensions.isGone
import com.ixrevo.utils.extensions.isToday
import com.ixrevo.utils.extensions.statType
import com.ixrevo.utils.extensions.toDp
import com.ixrevo.utils.extensions.toUtc
import com.squareup.picasso.Picasso

/**
 * Row that lays its child cards side by side; each card takes width 0 and weight 1, so cards share
 * the row's width equally.
 */
class UserDataContainer : LinearLayout {

    constructor(context: Context?) : super(context) {
        setup()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setup()
    }

    /**
     * Runs from every constructor, so the row is always horizontal with full width and wrapped
     * height unless its layoutParams are replaced later.
     */
    private fun setup() {
        orientation = HORIZONTAL
        layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    }

    /**
     * One statistic tile; its whole view tree is created in setup, and the only state kept
     * afterwards is the four public fields.
     */
    class CardView : androidx.cardview.widget.CardView {

        /**
         * Invoked only by the pair icon on smoking cards; being lateinit, tapping that icon before
         * it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var addSmokeCallback: () -> Unit
        /**
         * Read only while setup runs; the constructors without stats leave it null, so every text
         * stays at its "--" placeholder.
         */
        var stats: UserAppStatisticsTypes? = null
        /**
         * Looked up when the tap happens, so it may be assigned after construction; while null,
         * pair and unpair taps do nothing.
         */
        var pairHandler: ((BLEDevice) -> Unit)? = null
        var unpairHandler: ((BLEDevice) -> Unit)? = null

        /**
         * The only constructor that sets stats before setup, and so the only one that fills in
         * values.
         */
        constructor(context: Context, stats: UserAppStatisticsTypes) : super(context) {
            this.stats = stats
            setup()
        }

        constructor(context: Context) : super(context) {
            setup()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            setup()
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        ) {
            setup()
        }

        private fun setup() {
            isFocusable = true
            cardElevation = 5.toDp.toFloat()
            useCompatPadding = true
            radius = 5.toDp.toFloat()
            // Zero width with weight 1 makes each card take an equal share of the row; the margins
            // add 4 dp of spacing on every side.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                setMargins(4.toDp, 4.toDp, 4.toDp, 4.toDp)
            }
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(13.toDp, 8.toDp, 10.toDp, 8.toDp)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
            val header = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            val icon = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(48.toDp, 48.toDp)
            }
            // Picasso loads the image asynchronously into the icon; with no image URL the icon
            // stays blank.
            stats?.image?.let { Picasso.get().load(it).into(icon) }
            header.addView(icon)
            val statTexts = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                ).apply { setMargins(8.toDp, 0, 0, 0) }
            }
            val stat = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.CENTER_VERTICAL
                text = "--"
                setTypeface(null, Typeface.BOLD)
            }
            // With a totalAmount the text comes from the R.string.of format with both values;
            // without one it is the raw lastValue; with no lastValue it stays "--".
            stats?.lastValue?.let { lastValue ->
                val totalAmount = stats?.totalAmount
                stat.text = if (totalAmount != null) {
                    context.getString(R.string.of, lastValue, totalAmount)
                } else {
                    lastValue
                }
            }
            // Value size is 19 sp; on API 26 and newer, auto-size can shrink it in 1 sp steps down
            // to 8 sp so that, with maxLines 1, a long value fits on one line, while older devices
            // keep a fixed 19 sp.
            stat.setTextSize(19f)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stat.setAutoSizeTextTypeUniformWithConfiguration(
                    8,
                    19,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }

            stat.maxLines = 1
            statTexts.addView(stat)

            val statUnit = TextView(context).apply {
                layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                setLines(1)
                text = "--"
            }
            // The unit text is replaced only when formattedValue returns non-null; otherwise "--"
            // remains.
            stats?.unit?.let { unit ->
                unit.formattedValue(statUnit.context)?.let { statUnit.text = it }
            }
            // The unit may shrink from 15 sp down to 12 sp, but only on API 26 and newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                statUnit.setAutoSizeTextTypeUniformWithConfiguration(
                    12,
                    15,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }
            statTexts.addView(statUnit)
            header.addView(statTexts)
            // A null stats compares as not true, so the arrow is added only when isIsChart is
            // explicitly true.
            if (stats?.isIsChart() == true) {
                val chartArrow = ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(26.toDp, 26.toDp)
                }
                chartArrow.setImageDrawable(ContextCompat.getDrawable(chartArrow.context, R.drawable.ic_forward))
                header.addView(chartArrow)
            }
            val footer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            }
            val lastUpdatedText = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                this.setTextColor(ContextCompat.getColor(this.context, R.color.darkGray))
                // Shows only the time (pattern "h:mm a", such as 3:05 PM) when the converted
                // timestamp is today, otherwise month and day as well; with no timestamp the text
                // stays empty.
                stats?.lastDateUserTime?.toUtc()?.let {
                    text = if (it.isToday()) {
                        it.formatted("h:mm a")
                    } else {
                        it.formatted("MMM d, h:mm a")
                    }
                }
                setTextSize(12f)
            }
            footer.addView(lastUpdatedText)
            val pairDevices = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(22.toDp, 22.toDp)
            }
            pairDevices.setImageDrawable(ContextCompat.getDrawable(pairDevices.context, R.drawable.ic_pair_device))
            // Does nothing when statType is null; with exactly one matching device it pairs
            // directly, otherwise it opens a sheet with one button per device brand plus Cancel,
            // so an empty list yields a sheet with only Cancel.
            pairDevices.setOnClickListener {
                stats?.statType?.let { statType ->
                    if (getBleDevices(statType).size == 1) {
                        pairHandler?.let { it(getBleDevices(statType).first()) }
                    } else {
                        // SpO2 devices get their own brand question, all others use the scale one
                        val title = if (statType == StatType.SPO2) {
                            R.string.what_brand_spo2
                        } else {
                            R.string.what_scale_brand
                        }
                        SheetMenu.create(context.getString(title)).apply {
                            getBleDevices(statType).forEach { device ->
                                this.addButton(device.brand) { pairHandler?.let { it(device) } }
                            }
                            addButton(context.getString(R.string.cancel), SheetButton.Style.CANCEL) {}
                        }.build(context)
                    }
                }
            }
            // Hidden by default; the smoking branch at the end of setup is what shows it again.
            pairDevices.isGone = true
            footer.addView(pairDevices)

            // The toggle starts from the stored preference; each toggle writes the new state back
            // and posts an event so other listeners can follow the change.
            val playButton = SBPlayerButton(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, 32.toDp, 1f)
                isGone = true
                isPlaying = PrefsHelper.isHesleyWeightPlaying
                setOnTogglePlayListener {
                    PrefsHelper.isHesleyWeightPlaying = it
                    EMEventCenter.shared.post.isHesleyWSToggled()
                }
            }

            val unpairing = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                isGone = true
                setTextColor(ContextCompat.getColor(context, R.color.secondBlue))
                text = context.getString(R.string.unpair_wifi_band)
                // Chooses the device to unpair from stored preferences: for weight the first flag
                // found set, in the order WS, WS_INDIE, WS_HESLEY, wins and none set means no
                // call; SpO2 picks the indie oximeter when its MAC address is stored, otherwise
                // the AND one; glucose picks OneTouch when its MAC is stored, otherwise the indie
                // meter.
                setOnClickListener {
                    when (stats?.statType) {
                        StatType.WEIGHT -> {
                            if (PrefsHelper.isWSInfoSent) {
                                unpairHandler?.let { it(BLEDevice.WS) }
                            } else if (PrefsHelper.isWSIndieInfoSent) {
                                unpairHandler?.let { it(BLEDevice.WS_INDIE) }
                            } else if (PrefsHelper.isHesleyWeightInfoSent) {
                                unpairHandler?.let { it(BLEDevice.WS_HESLEY) }
                            }
                        }

                        StatType.BLOOD_PRESSURE -> {
                            unpairHandler?.let { it(BLEDevice.BP) }
                        }
                        StatType.SPO2 -> {
                            val pulseOximeter = if (PrefsHelper.indiePulseOximeterMacAddress != null) {
                                BLEDevice.INDIE_PULSE_OXIMETER
                            } else {
                                BLEDevice.AND_PULSE_OXIMETER
                            }
                            unpairHandler?.let { it(pulseOximeter) }
                        }
                        StatType.GLUCOMETER -> {
                            val glucometer = if (PrefsHelper.glucometerOneTouchVerioReflectMacAddress != null) {
                                BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER
                            } else {
                                BLEDevice.INDIE_GLUCOMETER
                            }
                            unpairHandler?.let { it(glucometer) }
                        }
                        else -> {
                            // Do nothing
                        }
                    }
                }
            }
            // Adding order sets the footer's left-to-right layout: time, pair icon, player button,
            // then unpair link.
            footer.addView(playButton)
            footer.addView(unpairing)
            content.addView(header)
            content.addView(footer)
            addView(content)
            // The stored unit string is uppercased before WeightUnits.fromValue, and the preferred
            // unit falls back to KG. A parsed value is converted and printed with one decimal in
            // the default locale, so a converted 70.25 shows as "70.3". An unparseable lastValue
            // leaves the text as set earlier.
            if (stats?.statType == StatType.WEIGHT) {
                stats?.unit?.let { unit ->
                    val units = WeightUnits.fromValue(unit.toString().uppercase())
                    val weightValue = stat
                    val weightUnit = statUnit
                    var weight = stats?.lastValue?.toFloatOrNull()
                    val preferredWeightUnit = PrefsHelper.weightUnit ?: WeightUnits.KG
                    if (weight != null) {
                        weight = units.convertedWeightMeasurement(preferredWeightUnit, weight)
                        weightValue.text = "%.1f".format(weight)
                        weightUnit.text = preferredWeightUnit.value.lowercase()
                    }
                    // Runs even when the weight did not parse, so a KG preference always
                    // overwrites the unit text with "Kg".
                    if (preferredWeightUnit == WeightUnits.KG) {
                        weightUnit.text = "Kg"
                    }
                }
            }
            // Same flow for glucose with MG_DL as the fallback preference: mg/dL values print with
            // no decimals, so a converted 101.6 shows as "102", while other units keep one
            // decimal; nothing changes when lastValue does not parse.
            if (stats?.statType == StatType.GLUCOMETER) {
                stats?.unit?.let { unit ->
                    val units = GlucometerUnits.fromValue(unit.toString().uppercase())
                    val glucometerValue = stat
                    val glucometerUnit = statUnit
                    var preferredGlucometerUnit = PrefsHelper.glucometerUnit
                    if (preferredGlucometerUnit == null) {
                        preferredGlucometerUnit = GlucometerUnits.MG_DL
                    }
                    val glucometerMeasurement = stats?.lastValue?.toFloatOrNull()

                    if (glucometerMeasurement != null) {
                        val temp = units.convertedGlucoMeasurement(preferredGlucometerUnit, glucometerMeasurement)
                        val measurement = if (preferredGlucometerUnit == GlucometerUnits.MG_DL) {
                            "%.0f".format(temp)
                        } else {
                            "%.1f".format(temp)
                        }
                        glucometerValue.text = measurement
                        glucometerUnit.text = preferredGlucometerUnit.getFormattedValue()
                    }
                }
            }
            // Smoking cards reveal the pair icon and replace its device-picker listener, so a tap
            // calls addSmokeCallback instead.
            if (stats?.statType == StatType.SMOKING) {
                pairDevices.visibility = View.VISIBLE
                pairDevices.setOnClickListener { addSmokeCallback() }
            }
        }
    }
}
