/*
 * Stores the current user's profile and settings in the app's shared preferences, one key per
 * value from the companion object, and reads them back with fixed defaults when nothing is stored.
 * Most writes use apply, which saves in the background. Registration state, phone number, user id,
 * the band-only flag and notifications use commit, which writes before returning. The watch-hand
 * and SpO2 setters also push the new value to the band through BandVersionFactory, and the user id
 * is mirrored into a second preferences file. clear resets paired-device info through PrefsHelper
 * and removes the registration keys, so isRegistered turns false afterward.
 */
package com.ixrevo.configuration

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrevo.MyApp
import com.ixrevo.bandversion.BandVersionFactory
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.LangCode
import com.ixrevo.services.model.SafeEntityType

import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.Pair

import ixrevo.com.comutils.extensions.editor
import ixrevo.com.comutils.extensions.prefs

import timber.log.Timber

class UserConfig : BaseUserConfig() {

    /**
     * Registration state strings stored under REGISTRATION_STATE_PREF_KEY, plus the literal values
     * accepted for hand and gender; the other constants are preference key names and must stay
     * stable, or values saved earlier can no longer be read.
     */
    companion object {
        @JvmStatic
        val REGISTERED: String = "REGISTERED"

        @JvmStatic
        val UNREGISTERED: String = "UNREGISTERED"

        @JvmStatic
        val PENDING: String = "PENDING"

        private const val NOTIFICATION_LANG = "notification_lang"

        private const val SHARE_LOCATION = "share_location"
        private const val JOB_WINDOW = "JOB_WINDOW"
        private const val RUNNING_JOB_WINDOW = "RUNNING_JOB_WINDOW"
        private const val USER_WATCH_HAND = "user_watch_hand"

        const val LEFT = "LEFT"
        const val RIGHT = "RIGHT"

        private const val USER_GENDER = "user_gender"
        const val MALE = "MALE"
        const val FEMALE = "FEMALE"

        private const val USER_DATA_SET = "user_data_set"
        private const val USER_CREATION_TIME = "user_creation_time"
        private const val USER_ID_PREF_KEY = "user_id"
        /**
         * Key used in the second preferences file written by storeUserId, where the id is kept as
         * a string.
         */
        private const val USER_ID_PREF_KEY_OLD = "uid"
        private const val USER_PHONE_NUMBER_PREF_KEY = "phone_number"

        private const val REGISTRATION_STATE_PREF_KEY = "reg_state"

        private const val IS_WHEELCHAIR = "is_wheelchair"

        private const val FIRST_NAME = "first_name"
        private const val LAST_NAME = "last_name"
        private const val APP_LANG = "app_lang"
        private const val WANDERING_ALERT_ACTIVE = "wanderingAlertActive"
        private const val IS_SPO2_ENHANCED = "IS_SPO2_ENHANCED"

        private const val IS_BAND_ONLY = "is_band_only"

        private const val DRINKING_PER_DAY = "drinking_per_day"
        private const val MEDS_PER_DAY = "meds_per_day"

        private const val USER_NOTIFICATIONS = "user_notifications"

        private const val BASE_URL = "base_url"

        private const val SHOW_LOCATION_BUTTON = "show_location_button"
    }

    override fun getUserType(): String {
        return SafeEntityType.USER.value
    }

    /**
     * Both conditions must hold: the stored state equals REGISTERED and a user id other than -1 is
     * stored. A REGISTERED state with no id, for example after only storeRegistrationState ran,
     * still counts as not registered.
     */
    fun isRegistered(): Boolean {
        val prefs = MyApp.instance.prefs
        return prefs.getString(REGISTRATION_STATE_PREF_KEY, UNREGISTERED) == REGISTERED
                && prefs.getLong(USER_ID_PREF_KEY, -1) != -1L
    }

    fun storeRegistrationState(state: String) {
        MyApp.instance.editor.putString(REGISTRATION_STATE_PREF_KEY, state).commit()
    }


    /**
     * Stores the phone number, not the numeric id.
     */
    fun storeUserPhoneNumber(number: String) {
        MyApp.instance.editor.putString(USER_PHONE_NUMBER_PREF_KEY, number).commit()
    }

    /**
     * The id is written synchronously to the main preferences first, then copied as a decimal
     * string, for example 42 becomes "42", into the file returned by sharedOldPreferences.
     */
    fun storeUserId(uid: Long) {
        MyApp.instance.editor.putLong(USER_ID_PREF_KEY, uid).commit()

        // This is second shared preferences older application
        sharedOldPreferences().edit().putString(USER_ID_PREF_KEY_OLD, uid.toString()).apply()
    }

    fun storeIsBandOnly(isBandOnly: Boolean) {
        MyApp.instance.editor.putBoolean(IS_BAND_ONLY, isBandOnly).commit()
    }

    @Deprecated("This is for old application logic")
    private fun sharedOldPreferences(): SharedPreferences {
        // The file name is the app_name string lowercased with the root locale, so the name does
        // not change with the device language.
        return MyApp.instance.getSharedPreferences(MyApp.instance.getString(R.string.app_name).lowercase(Locale.ROOT), Context.MODE_PRIVATE)
    }

    override fun getIsBandOnly(): Boolean {
        return MyApp.instance.prefs.getBoolean(IS_BAND_ONLY, false)
    }

    fun getRegistrationStatus(): String {
        // The default is non-null, so the !! only fails if something stored a null string under
        // this key.
        return MyApp.instance.prefs.getString(REGISTRATION_STATE_PREF_KEY, UNREGISTERED)!!
    }

    override fun getUserId(): Long {
        return MyApp.instance.prefs.getLong(USER_ID_PREF_KEY, -1)
    }

    fun getUserPhoneNumber(): String {
        return MyApp.instance.prefs.getString(USER_PHONE_NUMBER_PREF_KEY, "")!!
    }

    override fun getUserWatchHand(): String {
        return MyApp.instance.prefs.getString(USER_WATCH_HAND, RIGHT)!!
    }

    /**
     * Only the exact, case-sensitive strings LEFT and RIGHT pass this check; setBandHand itself
     * accepts any string.
     */
    override fun storeUserWatchHand(hand: String) {
        Timber.i("UserConfig storeUserWatchHand hand:$hand")

        if (hand != LEFT && hand != RIGHT) {
            throw IllegalArgumentException("wrong hand value $hand")
        }

        setBandHand(hand)
    }

    /**
     * Both hands are mapped to band codes: LEFT, ignoring case, is 1 and anything else is 2 for
     * the new value, while a stored RIGHT, ignoring case, is 2 and anything else is 1 for the
     * current one. With RIGHT stored and LEFT passed in, 1 differs from 2, so the preference is
     * saved and changeHand(1) goes to the band. Passing the hand already stored changes nothing
     * and sends nothing.
     */
    override fun setBandHand(newHand: String) {
        var newHandValue = 1
        if (newHand.equals(LEFT, true)) {
            newHandValue= 1
        }else{
            newHandValue= 2
        }

        var currentHandValue = 1
        if (Configuration.getInstance().getUserConfig().getUserWatchHand().equals(RIGHT, true)) {
            currentHandValue= 2
        }else{
            currentHandValue= 1
        }

        Timber.i("BandVersionBase setBandHand newHand: $newHand newHandValue:$newHandValue currentHandValue:${currentHandValue}")

        if (newHandValue != currentHandValue){
            MyApp.instance.editor.putString(USER_WATCH_HAND, newHand).apply()
            BandVersionFactory.getInstance().getBandVersionCommunication().changeHand(newHandValue)
        }
    }

    fun getFirstName(): String {
        return MyApp.instance.prefs.getString(FIRST_NAME, "")!!
    }

    fun getLastName(): String {
        return MyApp.instance.prefs.getString(LAST_NAME, "")!!
    }

    fun getLangApp(): LangCode {
        // When no language is stored, an empty string is passed to LangCode.fromValue, and the
        // result for that case is decided there.
        return LangCode.fromValue(MyApp.instance.prefs.getString(APP_LANG, ""))
    }

    fun getNotificationApp(): LangCode {
        return LangCode.fromValue(MyApp.instance.prefs.getString(NOTIFICATION_LANG, ""))
    }

    override fun getWanderingAlertActive(): Boolean {
        return MyApp.instance.prefs.getBoolean(WANDERING_ALERT_ACTIVE, false)
    }

    override fun setFirstName(firstName: String) {
        MyApp.instance.editor.putString(FIRST_NAME, firstName).apply()
    }

    override fun setLastName(lastName: String) {
        MyApp.instance.editor.putString(LAST_NAME, lastName).apply()
    }

    override fun setAppLang(langCode: LangCode) {
        MyApp.instance.editor.putString(APP_LANG, langCode.value).apply()
    }

    override fun setCreationTime(date: Date) {
        MyApp.instance.editor.putLong(USER_CREATION_TIME, date.time).apply()
    }

    override fun setNotificationLang(langCode: LangCode) {
        MyApp.instance.editor.putString(NOTIFICATION_LANG, langCode.value).apply()
    }

    override fun setWanderingAlertActive(wanderingAlertActive: Boolean) {
        Timber.i("UserConfig setWanderingAlertActive $wanderingAlertActive")
        MyApp.instance.editor.putBoolean(WANDERING_ALERT_ACTIVE, wanderingAlertActive).apply()
        // After saving the flag, the same value is also handed to setIsWanderingAlertActive.
        setIsWanderingAlertActive(wanderingAlertActive)
    }

    override fun setIsSpo2Enhanced(spo2Enhanced: Boolean) {
        Timber.i("UserConfig enhanced.spo2 $spo2Enhanced")
        MyApp.instance.editor.putBoolean(IS_SPO2_ENHANCED, spo2Enhanced).apply()
        // The value is saved locally, then sent to the band so both sides agree.
        BandVersionFactory.getInstance().getBandVersionCommunication().setIsEnhancedSpo2(spo2Enhanced)
    }

    fun getIsSpo2Enhanced(): Boolean {
        return MyApp.instance.prefs.getBoolean(IS_SPO2_ENHANCED, false)
    }

    override fun setIsWheelchair(isWheelchair: Boolean) {
        MyApp.instance.editor.putBoolean(IS_WHEELCHAIR, isWheelchair).apply()
    }

    override fun getIsWheelchair(): Boolean {
        return MyApp.instance.prefs.getBoolean(IS_WHEELCHAIR, false)
    }

    override fun getCreationTime(): Date {
        // With nothing stored this gives Date(-1), one millisecond before the Unix epoch, not
        // null.
        val creationTime = MyApp.instance.prefs.getLong(USER_CREATION_TIME, -1)
        return Date(creationTime)
    }

    fun getGender(): String {
        return MyApp.instance.prefs.getString(USER_GENDER, MALE)!!
    }

    /**
     * Like storeUserWatchHand, only the exact strings MALE or FEMALE are accepted; anything else
     * throws before anything is written.
     */
    fun storeGender(gender: String) {
        if (gender != MALE && gender != FEMALE) {
            throw IllegalArgumentException("wrong gender value $gender")
        }

        MyApp.instance.editor.putString(USER_GENDER, gender).apply()
    }

    fun storeUserDataSet() {
        MyApp.instance.editor.putBoolean(USER_DATA_SET, true).apply()
    }

    fun isUserDataStored(): Boolean {
        return MyApp.instance.prefs.getBoolean(USER_DATA_SET, false)
    }

    fun storeShareLocation(show: Boolean) {
        MyApp.instance.editor.putBoolean(SHARE_LOCATION, show).apply()
    }

    /**
     * A location value from SurfConfig, when not null, overrides the user's choice; only when it
     * is null is the stored flag used, which defaults to true.
     */
    fun isShareLocation(): Boolean {
        return if (Configuration.getInstance().getSurfConfig().getLocation() == null) {
            MyApp.instance.prefs.getBoolean(SHARE_LOCATION, true)
        } else {
            Configuration.getInstance().getSurfConfig().getLocation()
        }
    }

    /**
     * True exactly when SurfConfig gives no location value, that is, when the stored user choice
     * in isShareLocation is the one that applies.
     */
    fun isEnableShareLocation(): Boolean {
        return Configuration.getInstance().getSurfConfig().getLocation() == null
    }

    override fun getLocationJobWindow(): Long {
        return MyApp.instance.prefs.getLong(JOB_WINDOW, 50L)
    }

    /**
     * Returns the editor with the value put but not saved; it is stored only once apply or commit
     * is called on the returned editor.
     */
    fun setLocationJobWindow(window: Long): SharedPreferences.Editor {
        return MyApp.instance.editor.putLong(JOB_WINDOW, window)
    }

    fun getRuningLocationJobWindow(): Long {
        return MyApp.instance.prefs.getLong(RUNNING_JOB_WINDOW, -1)
    }

    /**
     * Same as setLocationJobWindow: the caller must apply or commit the returned editor. The
     * matching getter returns -1 when nothing is stored.
     */
    fun setRuningLocationJobWindow(window: Long): SharedPreferences.Editor {
        return MyApp.instance.editor.putLong(RUNNING_JOB_WINDOW, window)
    }

    /**
     * Ensures one trailing slash is stored: "host/api" is saved as "host/api/", while "host/api/"
     * is saved unchanged.
     */
    fun storeBaseUrl(url: String) {
        if (url.endsWith("/")) {
            MyApp.instance.editor.putString(BASE_URL, url).apply()
        } else {
            MyApp.instance.editor.putString(BASE_URL, "$url/").apply()
        }
    }

    fun showLocationButton(): Boolean {
        return MyApp.instance.prefs.getBoolean(SHOW_LOCATION_BUTTON, true)
    }

    fun storeShowLocationButton(show: Boolean) {
        MyApp.instance.editor.putBoolean(SHOW_LOCATION_BUTTON, show).apply()
    }

    override fun getStoredBaseUrl(): String {
        return MyApp.instance.prefs.getString(BASE_URL, "https://app.wearable.example/platform/api/v1.0")!!
    }

    /**
     * Paired weight scale, blood pressure and pulse oximeter details are cleared first through
     * PrefsHelper. Then the user id, phone number, registration state and share-location flag are
     * removed in one batch. Keys not listed here, such as names, language, hand, gender and base
     * URL, keep their values.
     */
    override fun clear() {
        PrefsHelper.setSmokePreferenceFilled(false)
        PrefsHelper.setWeightUnit(null)
        //Weight Scale info
        PrefsHelper.setWsMacAddress(null)
        PrefsHelper.setWsFirmwareVersion(null)
        PrefsHelper.setWsModelNB(null)
        PrefsHelper.setWsManufacturerName(null)
        PrefsHelper.setWsSerialNB(null)
        PrefsHelper.setWSInfoSent(false)
        //Blood Pressure info
        PrefsHelper.setBpMacAddress(null)
        PrefsHelper.setBpFirmwareVersion(null)
        PrefsHelper.setBpModelNB(null)
        PrefsHelper.setBpManufacturerName(null)
        PrefsHelper.setBpSerialNB(null)
        PrefsHelper.setBpPairingDate(null)
        PrefsHelper.setWsPairingDate(null)
        PrefsHelper.setBPInfoSent(false)

        //AndPulseOximeter info
        PrefsHelper.setAndPulseOximeterMacAddress(null)
        PrefsHelper.setAndPulseOximeterFirmwareVersion(null)
        PrefsHelper.setAndPulseOximeterModelNB(null)
        PrefsHelper.setAndPulseOximeterManufacturerName(null)
        PrefsHelper.setAndPulseOximeterSerialNB(null)
        PrefsHelper.setAndPulseOximeterPairingDate(null)
        PrefsHelper.setAndPulseOximeterInfoSent(false)
        PrefsHelper.setAndPulseOximeterPairingDate(null)

        MyApp.instance.editor.remove(USER_ID_PREF_KEY)
                .remove(USER_PHONE_NUMBER_PREF_KEY)
                .remove(REGISTRATION_STATE_PREF_KEY)
                .remove(SHARE_LOCATION)
                .apply()
    }

    /**
     * The stored default is an empty string, which returns a new empty list without calling Gson.
     * Otherwise the JSON is read back through a TypeToken so Gson knows the list's element type.
     */
    fun getUserNotifications(): ArrayList<Pair<String, Int>> {
        val result = ArrayList<Pair<String, Int>>()
        val savedUserNotifications = MyApp.instance.prefs.getString(USER_NOTIFICATIONS, "")
        if (savedUserNotifications.equals("")) {
            return result
        }
        val type = object : TypeToken<ArrayList<Pair<String, Int>>>() {}.type
        return Gson().fromJson(savedUserNotifications, type)
    }

    fun setUserNotifications(values: ArrayList<Pair<String, Int>>) {
        // The list is serialized to one JSON string and committed synchronously, replacing any
        // earlier list.
        val userNotificationsJson = Gson().toJson(values)
        MyApp.instance.prefs.edit().putString(USER_NOTIFICATIONS, userNotificationsJson).commit()
    }

    override fun storeExternalGoal(goal: Int?) {
    }

    override fun addToNotificationsDb() {
        // not implemented yet
    }

    override fun getCurrency(): Int {
        return 0
    }

    override fun getDeviceId(): Long {
        return -1
    }

    override fun isAidMember(): Boolean {
        return false
    }

    override fun getDrinksPerDay(): Int {
        // Returns 9 when no count has been stored; storeDrinksPerDay overwrites it.
        return MyApp.instance.prefs.getInt(DRINKING_PER_DAY, 9)
    }

    override fun getMedsPerDay(): Int {
        // Returns 3 when no count has been stored; storeMedsPerDay overwrites it.
        return MyApp.instance.prefs.getInt(MEDS_PER_DAY, 3)
    }

    override fun storeDrinksPerDay(numOfDrinks: Int) {
        MyApp.instance.editor.putInt(DRINKING_PER_DAY, numOfDrinks).apply()
    }

    override fun storeMedsPerDay(numOfMeds: Int) {
        MyApp.instance.editor.putInt(MEDS_PER_DAY, numOfMeds).apply()
    }

    override fun shouldSendDataToServer(): Boolean {
        return true
    }
}
