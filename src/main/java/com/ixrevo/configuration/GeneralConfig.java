/*
 * Keeps the app's feature switches, record counts, pedometer tuning values, log settings and
 * statistics menu setup in memory, and mirrors each one into the private SharedPreferences file
 * "safebeing". Most setters assign a field and then write its key through storeToPrefs or an
 * inline editor using apply, so the in-memory value changes at once while the disk write happens
 * later. loadDataFromPrefs pulls stored values back into the fields, filling in a default for each
 * absent key, and must run before the getters can report saved settings. A few getters (device
 * type, status refresh, handle storage, serial) read the preference file on each call instead of a
 * field. The statistics menu is kept as a Gson JSON string and decoded into
 * StatisticsMenuConfigList.
 */
package com.ixrevo.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrevo.MyApp;
import com.ixrevo.services.model.StatisticsMenuConfig;
import com.ixrevo.services.model.StatisticsMenuConfigList;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.IDownloadListener;

import java.util.ArrayList;
import java.util.List;

import ixrevo.com.comutils.logger.Logger;

/**
 * Most setters write through MyApp.instance, so that application instance must exist before they
 * run, as it must for getDeviceType, getStatusRefresh, getHandleStorage, downloadAudio and
 * loadDataFromPrefs. Fields hold Java defaults (false, 0, null) until loadDataFromPrefs runs, and
 * these can differ from the preference defaults: isSmokingEnabled reads false before loading but
 * true after loading when its key was never stored.
 */
public class GeneralConfig{

	/**
	 * Public preference keys that callers can pass as whichLog to alreadySendingLog and
	 * storeAlreadySendingLog; those two methods accept any key string, not only these.
	 */
	public static final String ALREADY_SENDING_WEAR_LOG = "already_sending_wear_log";
	public static final String ALREADY_SENDING_LOG = "already_sending_log";
	private boolean logButton;
	private boolean afterCigaretteQuestion;
	private boolean afterCigaretteQuestionState;
	private boolean isLog;
	private boolean saveLogToFile;
	private boolean readBandLogs;
	/**
	 * Holds one of the WEARABLE_ codes when set through setWearableType; loadDataFromPrefs reads
	 * the raw stored int and falls back to WEARABLE_BOTH.
	 */
	private int wearableType;
	/**
	 * These numbers are what gets stored under the wearable_type key, so changing them would make
	 * previously saved values map to a different wearable choice.
	 */
	public static final int WEARABLE_BOTH = 0;
	public static final int WEARABLE_BAND = 1;
	public static final int WEARABLE_WATCH = 2;
	private boolean handleStorage;
	private int fallNumberOfRecord;
	private int pedometerDebounceSteps;
	private int pedometerDebounceTimeout;
	private int pedometerThreshold;
	private int pfNumberOfRecord;
	private int sipNumberOfRecord;
	private int medicationNumberOfRecord;
	private int smokingNumberOfRecords;
	private boolean createFileOnBandClick;
	private int numberOfLogsToSend;
	private int numberOfLogsToStore;
	/**
	 * Starts as an empty list so getStatisticsTypes returns a list even before loadDataFromPrefs
	 * or setStatisticsTypes replace it.
	 */
	private List<StatisticsMenuConfig> statisticsTypes = new ArrayList<>();
	/**
	 * Base URL taken from the same StatisticsMenuConfigList as statisticsTypes; null until
	 * loadDataFromPrefs, getStatisticsMenuConfigList with a stored list, or a non-empty
	 * setStatisticsTypes call assigns it.
	 */
	private String statisticsUrls;
	private boolean hideDailyScreen;
	private boolean isMedicationAlgoEnabled;
	private boolean isKitchenScaleEnabled;
	private boolean isSipEnabled;
	private boolean isSipIndicatorEnabled;
	private boolean isSmokingStorageEnabled;
	private boolean isSmokingEnabled;
	private boolean isWSEnabled;
	private boolean isGlucoEnabled;
	private boolean bandStorage;
	private int maxCigPerDay;
	private int locationValidityInSeconds;
	private boolean uiStatisticsOnly;
	private boolean fallStorageEnabled;
	private boolean sipStorageEnabled;
	private boolean isMedicationStorageEnabled;
	private boolean isMedicationIndicationEnabled;
	private boolean isPuffIndicationEnabled;
	private boolean isSmokingIndicationEnabled;
	private boolean isSmokingDetectedIndicationEnabled;
	private boolean isSmokingEndedIndicationEnabled;
	private int alertHistoryDaysBack;
	private int bandHistoryDaysBack;
	private String thirdPartySessionSoundURL;

	/**
	 * Set by setStatusRefresh but not loaded by loadDataFromPrefs; getStatusRefresh reads the
	 * stored key instead, so this field reflects only a value set during the current run.
	 */
	public int screenRefresh;
	/**
	 * Not read from or written to preferences here, so it starts true on each new instance.
	 */
	public boolean isSelectBandByStrongestSignalOnConnection = true;
	/**
	 * Written by setDeviceType only; getDeviceType returns the stored string, not this field.
	 */
	public String deviceType;

	/**
	 * These strings are the keys in the preference file; renaming one makes its previously stored
	 * value unreachable, and the setting falls back to its default in loadDataFromPrefs.
	 */
	private static final String NUMBER_OF_LOGS_TO_STORE = "number_of_logs_to_store";
	private static final String NUMBER_OF_LOGS_TO_SEND = "number_of_logs_to_send";
	private static final String AFTER_CIG_QUES = "afterCigaretteQuestion";
	private static final String AFTER_CIG_STATE = "afterCigaretteQuestionState";
	private static final String IS_LOG = "isLog";
	private static final String SAVE_TO_LOG_FILE = "saveLogToFile";
	private static final String WEARABLE_TYPE = "wearable_type";
	private static final String READ_BAND_LOGS = "read_band_logs";
	private static final String HANDLE_STORAGE = "handle_storage";
	private static final String SMOKING_FILE_NUMBER_OF_RECORDS = "smoking_file_number_of_records";
	private static final String FALL_FILE_NUMBER_OF_RECORDS = "fall_file_number_of_records";
	private static final String MEDICATION_FILE_NUMBER_OF_RECORDS = "medication_file_number_of_records";
	private static final String PF_FILE_NUMBER_OF_RECORDS = "pf_file_number_of_records";
	private static final String SIP_FILE_NUMBER_OF_RECORDS = "sip_file_number_of_records";
	private static final String LOG_BUTTON = "logButton";
	private static final String SEND_PDS = "sendPDS";
	private static final String DEVICE_TYPE = "device_type";
	private static final String STATS_GRAPHS = "stat_graphs";
	private static final String IS_MEDICATION_STORAGE_ENABLED = "is_medication_storage_enabled";
	private static final String IS_MEDICATION_INDICATION_ENABLED = "is_medication_indication_enabled";
	private static final String IS_PUFF_INDICATION_ENABLED = "is_puff_indication_enabled";
	private static final String MEDICATION_ALGO_ENABLED = "medication_algo_enabled";
	private static final String KITCHEN_SCALE_ENABLED = "kitchen_scale_enabled";
	private static final String IS_SIP_ENABLED = "is_sip_enabled";
	private static final String IS_SIP_INDICATOR_ENABLED = "is_sip_indicator_enabled";
    private static final String IS_SMOKING_ENABLED = "is_smoking_enabled";
    private static final String IS_WS_ENABLED = "is_ws_enabled";
    private static final String IS_GLUCO_ENABLED = "is_gluco_enabled";

	private static final String IS_SMOKING_STORAGE_ENABLED = "is_smoking_storage_enabled";
    private static final String IS_SMOKING_INDICATION_DETECTED_ENABLED = "is_indication_smoking_detected_enabled";
    private static final String IS_SMOKING_INDICATION_ENDED_ENABLED = "is_indication_smoking_ended_enabled";
	private static final String UI_STATISTICS_ONLY = "ui_statistics_only";
    private static final String IS_SMOKING_INDICATION_ENABLED = "is_indication_smoking_enabled";

    private static final String MAX_CIG_PER_DAY = "max_cig_per_day";
	private static final String STATUS_REFRESH = "status_refresh";
	private static final String SERIAL = "sn_number";
	private static final String HIDE_DAILY_SCREEN = "hide_daily_screen";
	private static final String BAND_STORAGE_MODE = "band_debug_mode";
	private static final String CREATE_FILE_ON_BAND_CLICK = "create_file_on_band_click";
	private static final String PEDOMETER_DEBOUNCE_TIMEOUT = "pedometer_debounce_timeout";
	private static final String PEDOMETER_DEBOUNCE_STEPS = "pedometer_debounce_steps";
	private static final String PEDOMETER_THRESHOLD = "pedometer_threshold";
	private static final String LOCATION_VALIDITY_IN_SECONDS = "location_validity_in_seconds";
	private static final String FALL_STORAGE_ENABLED = "fall_storage_enabled";
	private static final String SIP_STORAGE_ENABLED = "sip_storage_enabled";
	private static final String ALERT_HISTORY_DAYS_BACK = "alert_history_days_back";
	private static final String BAND_HISTORY_DAYS_BACK = "band_history_days_back";
	private static final String THIRD_PARTY_SESSION_SOUND = "third_party_session_sound";
    /**
     * apply updates the shared in-memory preferences at once and writes to disk in the background.
     * Setters that take a Boolean unbox it when calling this, so passing them null throws
     * NullPointerException before anything is stored.
     */
    private void storeToPrefs(Context context, String key, boolean val) {
        SharedPreferences prefs = context.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * Int counterpart of the boolean overload, also using apply, so a read right after through the
     * same file sees the new value.
     */
    private void storeToPrefs(Context context, String key, int val) {
        SharedPreferences prefs = context.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }

	/**
	 * Refreshes the fields from the preference file, supplying a default for each key never
	 * stored, then applies the saved log-to-file choice to Logger. The context picks the file for
	 * most reads, but the statistics list is read through MyApp.instance, so both must be
	 * available. screenRefresh and deviceType are not loaded here.
	 */
	public void loadDataFromPrefs(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		isLog = prefs.getBoolean(IS_LOG, false);
		afterCigaretteQuestion = prefs.getBoolean(AFTER_CIG_QUES, false);
		afterCigaretteQuestionState = prefs.getBoolean(AFTER_CIG_STATE, false);
		saveLogToFile = prefs.getBoolean(SAVE_TO_LOG_FILE, false);
		logButton = prefs.getBoolean(LOG_BUTTON, false);
		// WEARABLE_BOTH (0) applies when no wearable type has been stored.
		wearableType = prefs.getInt(WEARABLE_TYPE, WEARABLE_BOTH);
		handleStorage = prefs.getBoolean(HANDLE_STORAGE, true);

		// When a list is stored, this call also sets statisticsUrls as a side effect; the next two
		// lines then assign the types and base URL again from the returned object.
		StatisticsMenuConfigList tmp = getStatisticsMenuConfigList();
		statisticsTypes = tmp.getSupportedTypes();
		statisticsUrls = tmp.getBaseUrl();

		fallNumberOfRecord = prefs.getInt(FALL_FILE_NUMBER_OF_RECORDS, 0);
		smokingNumberOfRecords = prefs.getInt(SMOKING_FILE_NUMBER_OF_RECORDS, 0);
		medicationNumberOfRecord = prefs.getInt(MEDICATION_FILE_NUMBER_OF_RECORDS, 0);
		// Absent pedometer keys take the literal defaults here (7, 13 and 31), which is what the
		// getters report on a fresh install after loading.
		pedometerDebounceSteps = prefs.getInt(PEDOMETER_DEBOUNCE_STEPS, 7);
		pedometerDebounceTimeout = prefs.getInt(PEDOMETER_DEBOUNCE_TIMEOUT,13);
		pedometerThreshold = prefs.getInt(PEDOMETER_THRESHOLD,31);

		pfNumberOfRecord = prefs.getInt(PF_FILE_NUMBER_OF_RECORDS, 0);

		createFileOnBandClick = prefs.getBoolean(CREATE_FILE_ON_BAND_CLICK, false);
		bandStorage = prefs.getBoolean(BAND_STORAGE_MODE, false);

		// The store count defaults to -1 when none is saved, while the send count below defaults
		// to 5.
		numberOfLogsToStore = prefs.getInt(NUMBER_OF_LOGS_TO_STORE, -1);
		numberOfLogsToSend = prefs.getInt(NUMBER_OF_LOGS_TO_SEND, 5);

		sipNumberOfRecord = prefs.getInt(SIP_FILE_NUMBER_OF_RECORDS,0);
		isMedicationAlgoEnabled = prefs.getBoolean(MEDICATION_ALGO_ENABLED,true);
        isKitchenScaleEnabled = prefs.getBoolean(KITCHEN_SCALE_ENABLED, false);
		isMedicationStorageEnabled = prefs.getBoolean(IS_MEDICATION_STORAGE_ENABLED,true);
		// Until its own key is first stored, the indication keeps the value it shared with the
		// storage flag before it had that key.
		isMedicationIndicationEnabled = prefs.getBoolean(IS_MEDICATION_INDICATION_ENABLED,prefs.getBoolean(IS_MEDICATION_STORAGE_ENABLED,true));
		maxCigPerDay = prefs.getInt(MAX_CIG_PER_DAY,0);
		isSipEnabled = prefs.getBoolean(IS_SIP_ENABLED,true);
		isSmokingStorageEnabled = prefs.getBoolean(IS_SMOKING_STORAGE_ENABLED,true);
		isSmokingEnabled = prefs.getBoolean(IS_SMOKING_ENABLED,true);
		isWSEnabled = prefs.getBoolean(IS_WS_ENABLED,false);
		isGlucoEnabled = prefs.getBoolean(IS_GLUCO_ENABLED,false);
		isSipIndicatorEnabled = prefs.getBoolean(IS_SIP_INDICATOR_ENABLED,false);
		hideDailyScreen = prefs.getBoolean(HIDE_DAILY_SCREEN,true);
		readBandLogs = prefs.getBoolean(READ_BAND_LOGS,true);
		// 60*15 gives 900 seconds when no value is stored.
		locationValidityInSeconds = prefs.getInt(LOCATION_VALIDITY_IN_SECONDS,60*15); //15 min
		uiStatisticsOnly = prefs.getBoolean(UI_STATISTICS_ONLY,false);
		fallStorageEnabled = prefs.getBoolean(FALL_STORAGE_ENABLED,true);
		sipStorageEnabled = prefs.getBoolean(SIP_STORAGE_ENABLED,true);
		isSmokingIndicationEnabled = prefs.getBoolean(IS_SMOKING_INDICATION_ENABLED,true);
		isSmokingDetectedIndicationEnabled = prefs.getBoolean(IS_SMOKING_INDICATION_DETECTED_ENABLED,true);
		isSmokingEndedIndicationEnabled = prefs.getBoolean(IS_SMOKING_INDICATION_ENDED_ENABLED, true);
		isPuffIndicationEnabled = prefs.getBoolean(IS_PUFF_INDICATION_ENABLED, false);
		alertHistoryDaysBack = prefs.getInt(ALERT_HISTORY_DAYS_BACK, 7);
		bandHistoryDaysBack = prefs.getInt(BAND_HISTORY_DAYS_BACK, 7);
        // Empty string when no sound URL has been stored.
        thirdPartySessionSoundURL = prefs.getString(THIRD_PARTY_SESSION_SOUND, "");
		// Mirrors the stored save-to-file choice into Logger, the same way setSaveLogToFile does
		// when the setting changes at run time.
		Logger.setShouldWriteToFile(saveLogToFile);
	}

	/**
	 * Serializes the whole list with Gson and stores it under STATS_GRAPHS with apply;
	 * getStatisticsMenuConfigList decodes it back with the same class.
	 */
	private void storeStatisticsMenuConfigList(StatisticsMenuConfigList statLst){
		Gson gson = new Gson();
		String statisticsMenuConfigList = gson.toJson(statLst);
		MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().
				putString(STATS_GRAPHS, statisticsMenuConfigList).apply();
	}

	/**
	 * Returns a fresh default StatisticsMenuConfigList when nothing is stored, otherwise the
	 * Gson-decoded stored value.
	 */
	private StatisticsMenuConfigList getStatisticsMenuConfigList(){
		StatisticsMenuConfigList ret = new StatisticsMenuConfigList();
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		// An empty string marks that no list has been stored yet.
		String statisticsMenuConfigList = prefs.getString(STATS_GRAPHS, "");
		if (statisticsMenuConfigList.equals("")){
			return ret;
		}
		else {
			Gson gson = new Gson();
			ret = gson.fromJson(statisticsMenuConfigList, StatisticsMenuConfigList.class);
			// Side effect on the instance: statisticsUrls is updated here, not only in the
			// returned object.
			statisticsUrls = ret.getBaseUrl();
		}
		return ret;
	}
    public void setSipNumberOfRecord(int i){
        sipNumberOfRecord = i;
        storeToPrefs(MyApp.instance, SIP_FILE_NUMBER_OF_RECORDS,i);
    }
    public void setMedicationAlgoEnabled(boolean b){
        timber.log.Timber.i("setMedicationAlgoEnabled %s",b);
        isMedicationAlgoEnabled = b;
        storeToPrefs(MyApp.instance, MEDICATION_ALGO_ENABLED,b);
    }
    public void setKitchenScaleEnabled(boolean b) {
        isKitchenScaleEnabled = b;
        storeToPrefs(MyApp.instance, KITCHEN_SCALE_ENABLED, b);
    }

    public String getThirdPartySessionSoundURL() {
        return thirdPartySessionSoundURL;
    }
    /**
     * The string is written inline because storeToPrefs has only boolean and int overloads.
     */
    public void setThirdPartySessionSound(String s)
    {
        thirdPartySessionSoundURL = s;
        SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
        prefs.edit().putString(THIRD_PARTY_SESSION_SOUND, s).apply();
    }
    public void setIsSipEnabled(boolean b){
        timber.log.Timber.i("GeneralConfig setIsSipEnabled %s",b);
        isSipEnabled = b;
        storeToPrefs(MyApp.instance, IS_SIP_ENABLED,b);
    }
	public void setIsSmokingStorageEnabled(Boolean yes) {
		isSmokingStorageEnabled = yes;
		storeToPrefs(MyApp.instance, IS_SMOKING_STORAGE_ENABLED,yes);
	}
    public void setIsSmokingEnabled(Boolean yes) {
        timber.log.Timber.i("GeneralConfig setIsSmokingEnabled isSmokingEnabled:%s",yes);
        isSmokingEnabled = yes;
        storeToPrefs(MyApp.instance, IS_SMOKING_ENABLED,yes);
    }
    public void setIsWSEnabled(Boolean yes) {
        isWSEnabled = yes;
        storeToPrefs(MyApp.instance, IS_WS_ENABLED,yes);
    }
    public void setIsGlucoEnabled(Boolean yes) {
        isGlucoEnabled = yes;
        storeToPrefs(MyApp.instance, IS_GLUCO_ENABLED,yes);
    }
    public void setIsSipIndicatorEnabled(boolean b) {
        isSipIndicatorEnabled = b;
        storeToPrefs(MyApp.instance, IS_SIP_INDICATOR_ENABLED,b);
    }
	public void setFallNumberOfRecord(int fallNumberOfRecord) {
		this.fallNumberOfRecord = fallNumberOfRecord;
		storeToPrefs(MyApp.instance, FALL_FILE_NUMBER_OF_RECORDS,fallNumberOfRecord);
	}
	public void setSmokingNumberOfRecord(int i) {
		this.smokingNumberOfRecords = i;
		storeToPrefs(MyApp.instance, SMOKING_FILE_NUMBER_OF_RECORDS,i);
	}
	public void setPedometerDebounceSteps(int i) {
		this.pedometerDebounceSteps = i;
		storeToPrefs(MyApp.instance, PEDOMETER_DEBOUNCE_STEPS,i);
	}
	public void setPedometerDebounceTimeout(int i) {
		this.pedometerDebounceTimeout = i;
		storeToPrefs(MyApp.instance, PEDOMETER_DEBOUNCE_TIMEOUT,i);
	}
	public void setPedometerThreshold(int i) {
		this.pedometerThreshold = i;
		storeToPrefs(MyApp.instance, PEDOMETER_THRESHOLD,i);
	}
	public void setMedicationNumberOfRecord(int medicationNumberOfRecord) {
		this.medicationNumberOfRecord = medicationNumberOfRecord;
		storeToPrefs(MyApp.instance, MEDICATION_FILE_NUMBER_OF_RECORDS,medicationNumberOfRecord);
	}
	public void setPfNumberOfRecord(int pfNumberOfRecord) {
		this.pfNumberOfRecord = pfNumberOfRecord;
		storeToPrefs(MyApp.instance, PF_FILE_NUMBER_OF_RECORDS,pfNumberOfRecord);
	}
	public void setLocationValidityInSeconds(int i) {
		this.locationValidityInSeconds = i;
		storeToPrefs(MyApp.instance, LOCATION_VALIDITY_IN_SECONDS,i);
	}
	public void setStatisticsOnly(Boolean yes) {
		uiStatisticsOnly = yes;
		storeToPrefs(MyApp.instance, UI_STATISTICS_ONLY,uiStatisticsOnly);
	}
	public void setFallStorageEnabled(Boolean yes) {
        this.fallStorageEnabled = yes;
        storeToPrefs(MyApp.instance, FALL_STORAGE_ENABLED,yes);
    }
    public void setSipStorageEnabled(Boolean yes) {
        this.sipStorageEnabled = yes;
        storeToPrefs(MyApp.instance, SIP_STORAGE_ENABLED,yes);
    }
    public void setSmokingIndicationEnabled(Boolean yes) {
        this.isSmokingIndicationEnabled = yes;
        storeToPrefs(MyApp.instance, IS_SMOKING_INDICATION_ENABLED,yes);
    }
    public void setSmokingEndedIndicationEnabled(Boolean yes) {
        this.isSmokingEndedIndicationEnabled = yes;
        storeToPrefs(MyApp.instance, IS_SMOKING_INDICATION_ENDED_ENABLED,yes);
    }
    public void setSmokingDetectedIndicationEnabled(Boolean yes) {
        this.isSmokingDetectedIndicationEnabled = yes;
        storeToPrefs(MyApp.instance, IS_SMOKING_INDICATION_DETECTED_ENABLED,yes);
    }
	public void setPuffIndicationEnabled(Boolean yes) {
		this.isPuffIndicationEnabled = yes;
		storeToPrefs(MyApp.instance, IS_PUFF_INDICATION_ENABLED,yes);
	}
    public boolean getPuffIndicationEnabled() {
        return this.isPuffIndicationEnabled;
    }
    public boolean getSmokingIndicationEnabled() {
        return this.isSmokingIndicationEnabled;
    }
    public boolean getSmokingDetectedIndicationEnabled() {
        return this.isSmokingDetectedIndicationEnabled;
    }
    public boolean getSmokingEndedIndicationEnabled() {
        return this.isSmokingEndedIndicationEnabled;
    }
	public boolean getFallStorageEnabled() {
		return this.fallStorageEnabled;
	}
	public boolean getSipStorageEnabled() {
		return this.sipStorageEnabled;
	}
	public boolean isUiStatisticsOnly() { return uiStatisticsOnly; }
	public boolean isMedicationStorageEnabled() { return isMedicationStorageEnabled; }
	public boolean isMedicationIndicationEnabled() { return isMedicationIndicationEnabled; }

	/**
	 * While setMedicationIndicationEnabled has never stored its own key, the value written here
	 * also decides the indication on the next load: storing false here makes loadDataFromPrefs set
	 * isMedicationIndicationEnabled to false too.
	 */
	public void setMedicationStorageEnabled(boolean yes) {
        timber.log.Timber.i("setMedicationStorageEnabled %s",yes);
		isMedicationStorageEnabled = yes;
		storeToPrefs(MyApp.instance, IS_MEDICATION_STORAGE_ENABLED,yes);
	}
	public void setMedicationIndicationEnabled(boolean yes) {
        timber.log.Timber.i("setMedicationIndicationEnabled %s",yes);
        isMedicationIndicationEnabled = yes;
        storeToPrefs(MyApp.instance, IS_MEDICATION_INDICATION_ENABLED,yes);
    }
    public int getLocationValidityInSeconds() {
		return locationValidityInSeconds;
	}
    public int getSipNumberOfRecord() { return sipNumberOfRecord; }
    public boolean isMedicationAlgoEnabled() {
        return isMedicationAlgoEnabled;
    }
    public boolean isKitchenScaleEnabled() {
        return isKitchenScaleEnabled;
    }
	public int getMedicationNumberOfRecord() {
		return medicationNumberOfRecord;
	}
	public int getPedometerDebounceSteps() {
		return pedometerDebounceSteps;
	}
	public int getPedometerDebounceTimeout() {
		return pedometerDebounceTimeout;
	}
	public int getPedometerThreshold() {
		return pedometerThreshold;
	}
	public int getPfNumberRecords() {
		return pfNumberOfRecord;
	}
	public int getFallNumberOfRecords() {
		return fallNumberOfRecord;
	}
    public boolean getIsSipEnabled() {
        return isSipEnabled;
    }
    public boolean getIsSipIndicatorEnabled() {
        return isSipIndicatorEnabled;
    }
    public int getSmokingNumberOfRecords() {
        return smokingNumberOfRecords;
    }
	public boolean getIsSmokingStorageEnabled() {
		return isSmokingStorageEnabled;
	}
    public boolean getIsSmokingEnabled() {
        return isSmokingEnabled;
    }
    public boolean getIsWSEnabled() {
        return isWSEnabled;
    }
    public boolean getIsGlucoEnabled() {
        return isGlucoEnabled;
    }
	public boolean showLog() {
		return isLog;
	}
	public int getAlertHistoryDaysBack() {
		return alertHistoryDaysBack;
	}
	public int getBandHistoryDaysBack() {
		return bandHistoryDaysBack;
	}
	/**
	 * Returns false on each call without consulting preferences; getWearLog below does the same.
	 */
	public boolean getPDS() {
		return false;
	}
	public boolean getWearLog() {
		return false;
	}
	public void setShowLog(boolean bShowLog) {
		timber.log.Timber.i("GeneralConfig setShowLog %s",bShowLog);
		isLog = bShowLog;
        storeToPrefs(MyApp.instance, IS_LOG,isLog);
    }
    public void setAlertHistoryDaysBack(int days) {
        alertHistoryDaysBack = days;
        storeToPrefs(MyApp.instance, ALERT_HISTORY_DAYS_BACK,days);
    }
	public void setBandHistoryDaysBack(int days) {
		bandHistoryDaysBack = days;
		storeToPrefs(MyApp.instance, BAND_HISTORY_DAYS_BACK,days);
	}
	//Set wearableType - "BAND", "WATCH", anything else means both
	public void setWearableType(String type)
	{
		// Matching is exact and case-sensitive: "BAND" stores 1 and "WATCH" stores 2, while
		// "band", "" or any other text stores 0 (both). A null type throws NullPointerException
		// from the String switch before anything is stored.
		switch (type)
		{
			case "BAND":
				wearableType = WEARABLE_BAND;
				break;
			case "WATCH":
				wearableType = WEARABLE_WATCH;
				break;
			default:
				wearableType = WEARABLE_BOTH;
				break;
		}
		// The numeric code is stored, not the input text, so loadDataFromPrefs restores the same
		// code directly.
		storeToPrefs(MyApp.instance, WEARABLE_TYPE,wearableType);
	}
	public int getWearableType()
	{
		return wearableType;
	}
	/**
	 * Reads whichever boolean key the caller names, returning false when it was never stored;
	 * storeAlreadySendingLog writes the same key.
	 */
	public boolean alreadySendingLog(Context context, String whichLog) {
		SharedPreferences prefs = context.getSharedPreferences("safebeing",Context.MODE_PRIVATE);
		return prefs.getBoolean(whichLog, false);
	}
	/**
	 * Persists the choice with apply and then switches Logger at once, so file logging changes in
	 * this run and loadDataFromPrefs restores it in later ones.
	 */
	public void setSaveLogToFile(boolean bSave){
		//Change the Logger's write to file boolean
		saveLogToFile = bSave;
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(SAVE_TO_LOG_FILE, bSave);
		editor.apply();

		Logger.setShouldWriteToFile(bSave);
	}
	/**
	 * Writes the flag under the caller's key with apply; the key need not be one of the constants
	 * declared above.
	 */
	public void storeAlreadySendingLog(Context context, String whichLog, boolean val)
	{
		SharedPreferences prefs = context.getSharedPreferences("safebeing",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(whichLog, val);
		editor.apply();
	}
	/**
	 * The serial is kept only in preferences, under the sn_number key, with no field copy.
	 */
	public void setSN(Context context,String serial){
		SharedPreferences prefs = context.getSharedPreferences("safebeing",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SERIAL, serial);
		editor.apply();
	}
	/**
	 * Returns an empty string when no serial has been stored.
	 */
	public String getSN(Context context){
		SharedPreferences prefs = context.getSharedPreferences("safebeing",Context.MODE_PRIVATE);
		return prefs.getString(SERIAL, "");
	}
	/**
	 * Reads preferences on each call, so it returns the last stored type even when the deviceType
	 * field was never set in this run.
	 */
	public String getDeviceType() {
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing",Context.MODE_PRIVATE);
		return prefs.getString(DEVICE_TYPE, "");
	}
	public void setDeviceType(String type){
		deviceType = type;
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(DEVICE_TYPE, type);
		editor.apply();
	}
	public void setReadBandLogs(Boolean yes){
		readBandLogs = yes;
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(READ_BAND_LOGS, yes);
		editor.apply();
	}
	public boolean getReadBandLogs(){
		return readBandLogs;
	}
	/**
	 * Writes both the public field and the key; only the key survives a restart.
	 */
	public void setStatusRefresh(int seconds){
		screenRefresh = seconds;
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(STATUS_REFRESH, seconds);
		editor.apply();
	}
	/**
	 * Returns 0 when no refresh interval has been stored.
	 */
	public int getStatusRefresh() {
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		return prefs.getInt(STATUS_REFRESH, 0);
	}
	public void setHandleStorage(boolean yes){
		handleStorage = yes;
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(HANDLE_STORAGE, yes);
		editor.apply();
	}
	/**
	 * Rereads preferences on each call and refreshes the field, so a value written under the same
	 * key elsewhere is seen without a full reload; the default is true.
	 */
	public boolean getHandleStorage()
	{
		SharedPreferences prefs = MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE);
		handleStorage = prefs.getBoolean(HANDLE_STORAGE,true);
		return handleStorage;
	}

	public void setNumberOfLogsToStore(int numberOfLogsToStore) {
		this.numberOfLogsToStore = numberOfLogsToStore;
		storeToPrefs(MyApp.instance, NUMBER_OF_LOGS_TO_STORE,numberOfLogsToStore);
	}

	public void setNumberOfLogsToSend(int numberOfLogsToSend) {
		this.numberOfLogsToSend = numberOfLogsToSend;
		storeToPrefs(MyApp.instance, NUMBER_OF_LOGS_TO_SEND,numberOfLogsToSend);
	}
	public void setMaxCigPerDay(int n) {
		this.maxCigPerDay = n;
		storeToPrefs(MyApp.instance, MAX_CIG_PER_DAY,n);
	}
	public int getMaxCigPerDay() {
		return this.maxCigPerDay;
	}
	public int getNumberOfLogsToSend() {
		return this.numberOfLogsToSend;
	}
	public int getNumberOfLogsToStore() {
		return this.numberOfLogsToStore;
	}
	/**
	 * Downloads only when the URL differs from the one last recorded for this file name; the
	 * record uses the file name itself as the preference key and the URL as its value. For
	 * example, two calls with the same name and URL after a successful first download fetch once,
	 * while a new URL for that name fetches again.
	 */
	public void downloadAudio(final String fileName, final String audioURL) {

		if (!MyApp.instance.getSharedPreferences("safebeing",Context.MODE_PRIVATE).getString(fileName,"").equals(audioURL)) {
			GeneralUtils.downloadFile(audioURL, fileName, new IDownloadListener() {
				@Override
				public void downloadSucceed(String filepath) {
					// commit writes synchronously rather than in the background, and the URL is
					// recorded only once the download succeeds.
					MyApp.instance.getSharedPreferences("safebeing", Context.MODE_PRIVATE).edit().putString(fileName, audioURL).commit();
				}

				// Nothing is recorded on failure, so the stored URL still differs and the next
				// call with this URL tries the download again.
				@Override
				public void downloadFailed() {

				}
			});
		}
	}
	public void setSendFileOnBandClick(boolean yes) {
		createFileOnBandClick = yes;
		storeToPrefs(MyApp.instance, CREATE_FILE_ON_BAND_CLICK,yes);
	}
	public boolean getSendFileOnBandClick() {
		return createFileOnBandClick;
	}
	public void setBandStorageMode(boolean yes) {
		bandStorage = yes;
		storeToPrefs(MyApp.instance, BAND_STORAGE_MODE,yes);
	}
	public boolean getBandStorage() {
		return bandStorage;
	}
	/**
	 * Decodes the JSON text, updates the in-memory types and base URL, and stores the decoded
	 * list, which is written back out by Gson rather than kept as the given text.
	 */
	public void setStatisticsTypes(String typesList) {
		// Null or empty text sets the types to an empty list and stores a default list;
		// statisticsUrls keeps whatever value it already had.
		if (TextUtils.isEmpty(typesList)) {
			statisticsTypes = new ArrayList<StatisticsMenuConfig>();
            storeStatisticsMenuConfigList(new StatisticsMenuConfigList());
            return;
		}
		Gson gson = new Gson();
		StatisticsMenuConfigList statLst = gson.fromJson(typesList, StatisticsMenuConfigList.class);
		statisticsTypes = statLst.getSupportedTypes();
		statisticsUrls = statLst.getBaseUrl();
        storeStatisticsMenuConfigList(statLst);

	}
	/**
	 * Returns the field's list object itself, so changes a caller makes to it are visible through
	 * later calls.
	 */
	public List<StatisticsMenuConfig> getStatisticsTypes() {
		return statisticsTypes;
	}

	public String getStatisticsUrls() {
		return statisticsUrls;
	}
	public void setHideDailyScreen(Boolean hide) {
		hideDailyScreen = hide;
		storeToPrefs(MyApp.instance, HIDE_DAILY_SCREEN,hide);
	}
	/**
	 * Reports the daily screen as hidden when the flag is set or smoking is disabled:
	 * hideDailyScreen false with isSmokingEnabled false still gives true. Before loadDataFromPrefs
	 * both fields are false, so this returns true.
	 */
	public boolean getHideDailyScreen() {
        return hideDailyScreen || !getIsSmokingEnabled();
	}
}
