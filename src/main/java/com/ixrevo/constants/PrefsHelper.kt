/*
 * Persists the paired band's identity and status, records of third-party measurement devices, unit
 * choices and a few flags as flat entries in the preferences exposed by the prefs and editor
 * extensions on MyApp.instance. Device records use composite keys made of a device prefix, an
 * underscore and a field name, built by device and setDevice, so one device kind's fields share a
 * prefix that forgetDevice clears together. Enums are stored by constant name and the band
 * configuration as Gson JSON. Every write goes through apply(), and a null value removes the entry
 * instead of storing a null.
 */
package com.ixrevo.constants

import com.google.gson.Gson
import com.ixrevo.MyApp
import com.ixrevo.data.UserBandConfig
import com.ixrevo.services.model.BandType
import com.ixrevo.services.model.GlucometerUnits
import com.ixrevo.services.model.WeightUnits
import ixrevo.com.comutils.extensions.editor
import ixrevo.com.comutils.extensions.prefs
import java.util.Date

/**
 * The paired band, the third-party devices and the unit choices, kept in the app preferences.
 * Members read both as properties and through get/is functions have renamed JVM accessors next
 * to the explicit functions.
 */
object PrefsHelper {

    /**
     * Prefixes for the composite keys: device(WS, "model_nb") reads "ws_model_nb", and flags such
     * as "ws_info_sent" or "weight_hesley_info_sent" follow the same pattern, so forgetDevice
     * clears them too.
     */
    private const val WS = "ws"
    private const val WS_INDIE = "ws_indie"
    private const val WS_HESLEY = "weight_hesley"
    private const val BP = "bp"
    private const val AND_OXIMETER = "and_pulse_oximeter"
    private const val INDIE_OXIMETER = "indie_pulse_oximeter"
    private const val INDIE_GLUCOMETER = "glucometer_indie"
    private const val ONETOUCH_GLUCOMETER = "glucometer_onetouch_verio_reflect"
    private const val ACCUCHEK_GLUCOMETER = "glucometer_accuchek_guide"

    /**
     * A missing key reads as null here, and as false through flag.
     */
    private fun string(key: String): String? = MyApp.instance.prefs.getString(key, null)

    private fun putString(key: String, value: String?) = MyApp.instance.editor.putString(key, value).apply()

    private fun flag(key: String) = MyApp.instance.prefs.getBoolean(key, false)

    private fun putFlag(key: String, value: Boolean) = MyApp.instance.editor.putBoolean(key, value).apply()

    /**
     * Matches the stored name exactly against the constants; a name that matches no constant reads
     * as null instead of throwing as valueOf would.
     */
    private inline fun <reified T : Enum<T>> enum(key: String): T? =
        string(key)?.let { name -> enumValues<T>().firstOrNull { it.name == name } }

    /** A field kept about one third-party device kind. */
    fun device(device: String, field: String) = string("${device}_$field")

    /**
     * Writes through putString, so a null value removes the field rather than storing null.
     */
    fun setDevice(device: String, field: String, value: String?) = putString("${device}_$field", value)

    /** Drops everything kept about one third-party device kind. */
    fun forgetDevice(device: String) = MyApp.instance.editor.apply {
        // The first apply is the Kotlin scope function that runs the removals on one editor and
        // returns it; the trailing apply() is the editor's commit, so all eight keys go in one
        // write. Keys outside this list, such as "weight_hesley_playing", survive.
        listOf("mac_address", "serial_nb", "manufacturer_name", "model_nb", "firmware_version", "pairing_date", "info_sent", "last_reading")
            .forEach { remove("${device}_$it") }
    }.apply()

    // The band

    @get:JvmName("bandTypeProperty")
    @set:JvmName("bandTypeProperty")
    var bandType: BandType?
        get() = enum<BandType>("band_type")
        set(value) = putString("band_type", value?.name)

    /**
     * Kotlin would give the bandType property the JVM getter getBandType, clashing with this
     * function, so both property accessors carry JvmName renames; members mirrored by both a get
     * and a set function follow the same pattern.
     */
    fun getBandType() = bandType

    fun setBandType(value: BandType?) {
        bandType = value
    }

    @get:JvmName("bandSerialNBProperty")
    @set:JvmName("bandSerialNBProperty")
    var bandSerialNB: String?
        get() = string("band_serial_nb")
        set(value) = putString("band_serial_nb", value)

    fun getBandSerialNB() = bandSerialNB

    fun setBandSerialNB(value: String?) {
        bandSerialNB = value
    }

    /**
     * The contains check lets an absent battery read as null while a stored 0 reads as 0;
     * assigning null removes the key.
     */
    @get:JvmName("bandLastBatteryProperty")
    @set:JvmName("bandLastBatteryProperty")
    var bandLastBattery: Int?
        get() = MyApp.instance.prefs.run { if (contains("band_last_battery")) getInt("band_last_battery", 0) else null }
        set(value) = MyApp.instance.editor.run {
            // Both remove and putInt return the editor, so the if expression yields the editor
            // that the trailing apply() commits.
            if (value == null) remove("band_last_battery") else putInt("band_last_battery", value)
        }.apply()

    fun getBandLastBattery() = bandLastBattery

    fun setBandLastBattery(value: Int?) {
        bandLastBattery = value
    }

    /**
     * Only the setter is renamed: no getBandFirmwareVersion function exists, so the default getter
     * name is free, while setBandFirmwareVersion below would clash.
     */
    @set:JvmName("bandFirmwareVersionProperty")
    var bandFirmwareVersion: String?
        get() = string("band_firmware_version")
        set(value) = putString("band_firmware_version", value)

    fun setBandFirmwareVersion(value: String?) {
        bandFirmwareVersion = value
    }

    @set:JvmName("bandModelNBProperty")
    var bandModelNB: String?
        get() = string("band_model_nb")
        set(value) = putString("band_model_nb", value)

    fun setBandModelNB(value: String?) {
        bandModelNB = value
    }

    @set:JvmName("bandManufacturerNameProperty")
    var bandManufacturerName: String?
        get() = string("band_manufacturer_name")
        set(value) = putString("band_manufacturer_name", value)

    fun setBandManufacturerName(value: String?) {
        bandManufacturerName = value
    }

    /**
     * Has no mirror functions, so Java sees the plain generated accessors.
     */
    var latestFirmwareVersion: String?
        get() = string("latest_firmware_version")
        set(value) = putString("latest_firmware_version", value)

    /** The band configuration last accepted by the server. */
    var userBandConfig: UserBandConfig?
        get() = string("user_band_config")?.let { Gson().fromJson(it, UserBandConfig::class.java) }
        set(value) = putString("user_band_config", value?.let { Gson().toJson(it) })

    // Units

    @get:JvmName("weightUnitProperty")
    @set:JvmName("weightUnitProperty")
    var weightUnit: WeightUnits?
        get() = enum<WeightUnits>("weight_unit")
        set(value) = putString("weight_unit", value?.name)

    fun getWeightUnit() = weightUnit

    fun setWeightUnit(value: WeightUnits?) {
        weightUnit = value
    }

    @get:JvmName("glucometerUnitProperty")
    @set:JvmName("glucometerUnitProperty")
    var glucometerUnit: GlucometerUnits?
        get() = enum<GlucometerUnits>("glucometer_unit")
        set(value) = putString("glucometer_unit", value?.name)

    fun getGlucometerUnit() = glucometerUnit

    fun setGlucometerUnit(value: GlucometerUnits?) {
        glucometerUnit = value
    }

    // Smoking preferences

    @set:JvmName("smokePreferenceFilledProperty")
    var smokePreferenceFilled: Boolean
        get() = flag("smoke_preference_filled")
        set(value) = putFlag("smoke_preference_filled", value)

    /**
     * The JVM getter of smokePreferenceFilled is getSmokePreferenceFilled, which does not clash
     * with this is-prefixed function, so only the setter needed a rename.
     */
    fun isSmokePreferenceFilled() = smokePreferenceFilled

    fun setSmokePreferenceFilled(value: Boolean) {
        smokePreferenceFilled = value
    }

    // Third-party devices

    @get:JvmName("isWSInfoSentProperty")
    val isWSInfoSent: Boolean
        get() = flag("ws_info_sent")

    /**
     * A property named isWSInfoSent already compiles to a getter isWSInfoSent, hence the rename of
     * the property getter.
     */
    fun isWSInfoSent() = isWSInfoSent

    /**
     * Writes the same "ws_info_sent" key that forgetDevice(WS) removes.
     */
    fun setWSInfoSent(value: Boolean) = putFlag("ws_info_sent", value)

    @get:JvmName("isWSIndieInfoSentProperty")
    val isWSIndieInfoSent: Boolean
        get() = flag("ws_indie_info_sent")

    fun isWSIndieInfoSent() = isWSIndieInfoSent

    @get:JvmName("isHesleyWeightInfoSentProperty")
    val isHesleyWeightInfoSent: Boolean
        get() = flag("weight_hesley_info_sent")

    fun isHesleyWeightInfoSent() = isHesleyWeightInfoSent

    /**
     * For a property starting with "is" the JVM setter is setHesleyWeightPlaying, which nothing
     * else declares, so only the getter is renamed.
     */
    @get:JvmName("isHesleyWeightPlayingProperty")
    var isHesleyWeightPlaying: Boolean
        get() = flag("weight_hesley_playing")
        set(value) = putFlag("weight_hesley_playing", value)

    fun isHesleyWeightPlaying() = isHesleyWeightPlaying

    /**
     * Reads the flag directly; unlike the scale flags there is no property for it.
     */
    fun isBPInfoSent() = flag("bp_info_sent")

    fun setBPInfoSent(value: Boolean) = putFlag("bp_info_sent", value)

    fun setAndPulseOximeterInfoSent(value: Boolean) = putFlag("and_pulse_oximeter_info_sent", value)

    @get:JvmName("indiePulseOximeterMacAddressProperty")
    val indiePulseOximeterMacAddress: String?
        get() = device(INDIE_OXIMETER, "mac_address")

    fun getIndiePulseOximeterMacAddress() = indiePulseOximeterMacAddress

    val glucometerAccuchekGuideMacAddress: String?
        get() = device(ACCUCHEK_GLUCOMETER, "mac_address")

    val glucometerOneTouchVerioReflectMacAddress: String?
        get() = device(ONETOUCH_GLUCOMETER, "mac_address")

    /**
     * A scale counts as paired when any of the three info-sent flags is set; MAC addresses are not
     * consulted. After forgetDevice(WS_INDIE) the indie flag reads false again.
     */
    fun hasAPairedWeightScale() = isWSInfoSent || isWSIndieInfoSent || isHesleyWeightInfoSent

    /**
     * The two oximeter kinds are detected differently: INDIE_OXIMETER by a stored MAC address,
     * AND_OXIMETER by its info-sent flag.
     */
    fun hasAPairedOximeter() = indiePulseOximeterMacAddress != null || flag("and_pulse_oximeter_info_sent")

    /**
     * Glucometers count as paired only by a stored MAC address, checked for each of the three
     * kinds.
     */
    fun hasAPairedGlucometer() = glucometerAccuchekGuideMacAddress != null || glucometerOneTouchVerioReflectMacAddress != null
            || device(INDIE_GLUCOMETER, "mac_address") != null

    /**
     * Each getter reads one composite key and returns null when that field was never written or
     * was forgotten.
     */
    fun getWsManufacturerName() = device(WS, "manufacturer_name")
    fun getWsModelNB() = device(WS, "model_nb")
    fun getWsFirmwareVersion() = device(WS, "firmware_version")
    fun getWsIndieManufacturerName() = device(WS_INDIE, "manufacturer_name")
    fun getWsIndieModelNB() = device(WS_INDIE, "model_nb")
    fun getWsIndieFirmwareVersion() = device(WS_INDIE, "firmware_version")
    fun getWeightHesleyManufacturerName() = device(WS_HESLEY, "manufacturer_name")
    fun getWeightHesleyModelNB() = device(WS_HESLEY, "model_nb")
    fun getBpManufacturerName() = device(BP, "manufacturer_name")
    fun getBpModelNB() = device(BP, "model_nb")
    fun getBpFirmwareVersion() = device(BP, "firmware_version")
    fun getAndPulseOximeterManufacturerName() = device(AND_OXIMETER, "manufacturer_name")
    fun getAndPulseOximeterModelNB() = device(AND_OXIMETER, "model_nb")
    fun getAndPulseOximeterFirmwareVersion() = device(AND_OXIMETER, "firmware_version")
    fun getIndiePulseOximeterManufacturerName() = device(INDIE_OXIMETER, "manufacturer_name")
    fun getIndiePulseOximeterModelNB() = device(INDIE_OXIMETER, "model_nb")
    fun getIndiePulseOximeterFirmwareVersion() = device(INDIE_OXIMETER, "firmware_version")
    fun getGlucometerIndieManufacturerName() = device(INDIE_GLUCOMETER, "manufacturer_name")
    fun getGlucometerIndieModelNB() = device(INDIE_GLUCOMETER, "model_nb")
    fun getGlucometerOneTouchVerioReflectManufacturerName() = device(ONETOUCH_GLUCOMETER, "manufacturer_name")
    fun getGlucometerOneTouchVerioReflectModelNB() = device(ONETOUCH_GLUCOMETER, "model_nb")
    fun getGlucometerOneTouchVerioReflectFirmwareVersion() = device(ONETOUCH_GLUCOMETER, "firmware_version")
    fun getGlucometerAccuchekGuideManufacturerName() = device(ACCUCHEK_GLUCOMETER, "manufacturer_name")
    fun getGlucometerAccuchekGuideModelNB() = device(ACCUCHEK_GLUCOMETER, "model_nb")
    fun getGlucometerAccuchekGuideFirmwareVersion() = device(ACCUCHEK_GLUCOMETER, "firmware_version")

    fun setWsMacAddress(value: String?) = setDevice(WS, "mac_address", value)
    fun setWsSerialNB(value: String?) = setDevice(WS, "serial_nb", value)
    fun setWsManufacturerName(value: String?) = setDevice(WS, "manufacturer_name", value)
    fun setWsModelNB(value: String?) = setDevice(WS, "model_nb", value)
    fun setWsFirmwareVersion(value: String?) = setDevice(WS, "firmware_version", value)
    /**
     * The pairing date is kept as epoch milliseconds in string form, so a Date of 1000 ms is
     * stored as "1000"; a null date removes the key.
     */
    fun setWsPairingDate(value: Date?) = setDevice(WS, "pairing_date", value?.time?.toString())
    fun setBpMacAddress(value: String?) = setDevice(BP, "mac_address", value)
    fun setBpSerialNB(value: String?) = setDevice(BP, "serial_nb", value)
    fun setBpManufacturerName(value: String?) = setDevice(BP, "manufacturer_name", value)
    fun setBpModelNB(value: String?) = setDevice(BP, "model_nb", value)
    fun setBpFirmwareVersion(value: String?) = setDevice(BP, "firmware_version", value)
    fun setBpPairingDate(value: Date?) = setDevice(BP, "pairing_date", value?.time?.toString())
    fun setAndPulseOximeterMacAddress(value: String?) = setDevice(AND_OXIMETER, "mac_address", value)
    fun setAndPulseOximeterSerialNB(value: String?) = setDevice(AND_OXIMETER, "serial_nb", value)
    fun setAndPulseOximeterManufacturerName(value: String?) = setDevice(AND_OXIMETER, "manufacturer_name", value)
    fun setAndPulseOximeterModelNB(value: String?) = setDevice(AND_OXIMETER, "model_nb", value)
    fun setAndPulseOximeterFirmwareVersion(value: String?) = setDevice(AND_OXIMETER, "firmware_version", value)
    fun setAndPulseOximeterPairingDate(value: Date?) = setDevice(AND_OXIMETER, "pairing_date", value?.time?.toString())
}
