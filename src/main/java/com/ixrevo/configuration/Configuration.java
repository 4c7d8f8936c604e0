/*
 * Holds the app's configuration in one lazily created shared instance that owns the user, general,
 * heartbeat, surf, cfg, emergency and token objects, and applies a batch of key/value settings
 * from a central service to them. setValues first restores a few defaults. It then walks the list
 * and routes each known key to a setter on these objects or on other managers, parsing numbers and
 * booleans and dropping any value whose handling throws. After the loop it posts a one-time update
 * event, sends the heartbeat config when a heartbeat value changed, and pushes flags to a band
 * when one is connected. Last, it saves the raw list to shared preferences, where
 * getCentralConfigValues reads it back.
 */
package com.ixrevo.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrevo.MyApp;
import com.ixrevo.bandversion.BandVersionFactory;
import com.ixrevo.communication.CommunicationManager;
import com.ixrevo.constants.PrefsHelper;
import com.ixrevo.data.LocationData;
import com.ixrevo.livedata.SingleLiveData;
import com.ixrevo.managers.BandVersionManager;
import com.ixrevo.managers.EmergencyManager;
import com.ixrevo.services.LocationUpdatesService;
import com.ixrevo.services.model.CentralConfigDTO;
import com.ixrevo.services.model.GlucometerUnits;
import com.ixrevo.services.model.WeightUnits;
import com.ixrevo.utils.GeneralUtils;
import com.ixrevo.utils.IDownloadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo;
import ixrevo.com.comutils.logger.Logger;

import timber.log.Timber;

/**
 * The constructor is private and only getInstance calls it, so just one instance ever exists.
 * Inside setValues, getInstance() and this are therefore the same object, and the direct field
 * uses and the getter calls change the same state.
 */
public class Configuration
{

	/**
	 * Both storeCentralConfigValues and getCentralConfigValues open the preferences file by this
	 * name. Renaming it makes a list saved under the old name unreadable.
	 */
	public static final String PREF_NAME = "safebeing";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static Configuration instance = null;

	/**
	 * Each sub-config is built once in the constructor and never replaced. References handed out
	 * by the getters therefore stay valid, and every caller shares the same state.
	 */
	private UserConfig mUserConfig;
	private GeneralConfig mGenerealConfig;
	private HeartBeatConfig mHeartBeatConfig;
	private SurfConfig mSurfConfig;
	private CfgConfig mCfgConfig;
	private EmergencyConfig mEmergencyConfig;

	private Tokens mTokens;

	private Configuration()
	{
		mUserConfig = new UserConfig();
		mGenerealConfig = new GeneralConfig();
		mHeartBeatConfig = new HeartBeatConfig();
		mSurfConfig = new SurfConfig();
		mCfgConfig = new CfgConfig();
		mTokens = new Tokens();
		mEmergencyConfig=new EmergencyConfig();
	}

	/**
	 * The first call builds the instance and every later call returns that same object.
	 */
	public static Configuration getInstance()
	{
		if(instance == null)
		{
			instance = new Configuration();
		}
		return instance;
	}

	public HeartBeatConfig getHeartBeatConfig()
	{
		return mHeartBeatConfig;
	}

	public GeneralConfig getGenerealConfig()
	{
		return mGenerealConfig;
	}

	public UserConfig getUserConfig()
	{
		return mUserConfig;
	}

	public SurfConfig getSurfConfig()
	{
		return mSurfConfig;
	}

	public CfgConfig getCfgConfig()
	{
		return mCfgConfig;
	}

	public Tokens getToken()
	{
		return mTokens;
	}

	//One time configs which update configs on device only one time on response of central service
	public SingleLiveData<Object> oneTimeConfigsUpdatedLiveData = new SingleLiveData<>();

	/**
	 * Preferences key under which storeCentralConfigValues writes the JSON form of the most recent
	 * list.
	 */
	private static final String CENTRAL_CONFIG_VALUES = "central_config_values";


	/**
	 * The list and every key in it must be non-null, because the key comparisons sit outside the
	 * try blocks. Entries are handled in list order, so for plain setters a later duplicate key
	 * overrides an earlier one. A key with no branch is skipped. An empty list still resets the
	 * defaults, posts the event, pushes band flags and stores an empty list.
	 */
	public void setValues(List<CentralConfigDTO> centralConfigDTOList)
	{
		// The reset runs before the loop so that the default applies to any reset setting absent
		// from this batch. For example, a batch without "emergency.call.number" leaves the number
		// as "".
		resetCentralConfigValues();

		// Records whether any heartbeat value changed, so the heartbeat config is sent to the
		// device at most once per batch instead of once per key.
		boolean sendHB = false;
		for(CentralConfigDTO cfg : centralConfigDTOList)
		{
			String key = cfg.getConfigKey();
			String val = cfg.getValue();

			// Boolean.valueOf and Boolean.parseBoolean give true only for "true" in any letter
			// case, and false for null or any other text. The boolean branches therefore never
			// fail on a bad value; it simply becomes false.
			if(key.equals("support.email.visible"))
			{
				getInstance().getUserConfig().getCustomerSupportState().setShowEmail(Boolean.valueOf(val));

			}
			else if(key.equals("support.phone.number.visible"))
			{
				getInstance().getUserConfig().getCustomerSupportState().setShowPhone(Boolean.parseBoolean(val));
			}
			else if(key.equals("add.family.member.chatbot.url"))
			{
				getInstance().getUserConfig().getOptionUrlsState().setAddFamilyMemberUrl(val);
			}
			else if(key.equals("add.family.member.chatbot.enable"))
			{
				getInstance().getUserConfig().getOptionUrlsState().setShowAddFamilyMember(Boolean.parseBoolean(val));
			}
			else if(key.equals("add.med.reminder.chatbot.url"))
			{
				getInstance().getUserConfig().getOptionUrlsState().setAddMedicationReminderUrl(val);
			}
			else if(key.equals("add.medication.reminder.chatbot.enable"))
			{
				getInstance().getUserConfig().getOptionUrlsState().setShowAddMedicationReminder(Boolean.parseBoolean(val));
			}
			else if(key.equals("log.mobile.button"))
			{
				getInstance().getGenerealConfig().setShowLog(Boolean.valueOf(val));
			}
			else if(key.equals("log.mobile.send"))
			{
				// ignored
			}

			else if(key.equals("log.mobile.to.file"))
			{
				try
				{
					getInstance().getGenerealConfig().setSaveLogToFile(Boolean.parseBoolean(val));
				}
				catch(Exception e)
				{
				}
			}

			else if(key.equals("default.user.weight.unit"))
			{
				try
				{
					// The value is upper-cased before lookup, so the match ignores case. A default
					// unit is written only when the user has none stored yet, so a unit already
					// chosen is never overwritten. The null check covers a value that fromValue
					// does not recognize.
					WeightUnits weightUnit = WeightUnits.fromValue(val.toUpperCase());
					if(weightUnit != null && PrefsHelper.INSTANCE.getWeightUnit() == null)
						PrefsHelper.INSTANCE.setWeightUnit(weightUnit);
				}
				catch(Exception e)
				{
				}
			}
			else if(key.equals("default.user.glucometer.unit"))
			{
				try
				{
					GlucometerUnits glucometerUnit = GlucometerUnits.fromValue(val.toUpperCase());
					if(glucometerUnit != null && PrefsHelper.INSTANCE.getGlucometerUnit() == null)
						PrefsHelper.INSTANCE.setGlucometerUnit(glucometerUnit);
				}
				catch(Exception e)
				{
				}
			}

			else if(key.equals("log.mobile.send.log.file"))
				{
					// ignored
				}
				else if(key.equals("log.mobile.send.wear.log.file"))
				{
					try
					{
						// The reset already sent false for this setting earlier in the same call,
						// so a true here sends a second message that turns it back on.
						CommunicationManager.getInstance().sendEnableLog(Boolean.parseBoolean(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("heartbeat.offset"))
				{
					try
					{
						// Example: the stored offset is 5 and val is "10", so sendHB becomes true
						// and the offset becomes 10. For a val of "abc", parseInt throws before
						// anything is set, and the offset stays 5.
						int newOffset = Integer.parseInt(val);
						int oldOffset = getInstance().getHeartBeatConfig().getHbOffset();
						if(oldOffset!=newOffset)
							sendHB = true;

						getInstance().getHeartBeatConfig().setHbOffset(newOffset);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("heartbeat.number.sample"))
				{
					// ignored
				}
				else if(key.equals("heartbeat.threshold"))
				{
					try
					{
						// The threshold is taken only while communicating with a wear device.
						// Otherwise the entry is ignored, even if its value differs from the
						// stored one.
						if(CommunicationManager.getInstance().isWearCommunication())
						{
							double newThreshold = Double.parseDouble(val);
							double oldThreshold = getInstance().getHeartBeatConfig().getThreshold();
							// The doubles are compared exactly, so "2.0" against a stored 2.0
							// counts as no change and does not set sendHB.
							if(oldThreshold!=newThreshold)
								sendHB = true;

							getInstance().getHeartBeatConfig().setThreshold(newThreshold);
						}
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("heartbeat.report"))
				{
					try
					{
						int newReport = Integer.parseInt(val);
						int oldReport = getInstance().getHeartBeatConfig().getHbReport();
						if(oldReport!=newReport)
							sendHB = true;

						getInstance().getHeartBeatConfig().setHbReport(newReport);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("general.config.wearable"))
				{
					try
					{
						getInstance().getGenerealConfig().setWearableType(val);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.beeps"))
				{
					try
					{
						EmergencyManager.getInstance().setEmergencyBeeps(Integer.parseInt(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("location.normal"))
				{
					try
					{
						// Nothing happens when the value equals the stored interval. Example:
						// "900" sets the emergency config's normal interval to 900, and
						// TimeUnit.SECONDS.toMinutes(900) gives a job window of 15. toMinutes
						// truncates, so "90" gives 1 and "30" gives 0.
						if(mEmergencyConfig .getNormalLocationInterval()!=Integer.parseInt(val))
						{
							mEmergencyConfig .setNormalLocationInterval(Integer.parseInt(val));

							getInstance().getUserConfig().setLocationJobWindow(TimeUnit.SECONDS.toMinutes(Integer.parseInt(val))).apply();//set normal location interval on stored config
							// The foreground location service restarts with the "change_interval"
							// action only while the user shares location, so a running tracker
							// picks up the new interval.
							if(getInstance().getUserConfig().isShareLocation())
							{
								Timber.i("Configuration Configuration.getInstance().getUserConfig().isShareLocation()");
								LocationUpdatesService.startLocationForegroundService(MyApp.instance, LocationUpdatesService.createIntent(MyApp.instance).setAction("change_interval"));
							}
						}
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("location.emergency"))
				{
					try
					{
						mEmergencyConfig.setEmergencyLocationInterval(Integer.parseInt(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("location.times.on.ping"))
				{
					try
					{
						LocationData.getInstance().setPingLocationTimes(Integer.parseInt(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("location.interval.on.ping"))
				{
					try
					{
						LocationData.getInstance().setPingLocationInterval(Integer.parseInt(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.showcancel"))
				{
					try
					{
						mEmergencyConfig .setEmergencyShowCancel(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("location.button"))
				{
					try
					{
						getUserConfig().storeShowLocationButton(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("call.button"))
				{
					try
					{
						mEmergencyConfig.setShowCallButton(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.audio.loopdelay"))
				{
					// ignored
				}
				else if(key.equals("emergency.audio.fall"))
				{
					try
					{
						// The first argument names which emergency audio this URL is for; the
						// download itself is handled by GeneralConfig.
						getGenerealConfig().downloadAudio("emergency_audio_falling", val);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.audio.cancel"))
				{
					// ignored
				}
				else if(key.equals("falling.threshold.values")||key.equals("pf.threshold.values"))
				{
					// ignored
				}
				else if(key.equals("emergency.audio.general"))
				{
					try
					{
						getGenerealConfig().downloadAudio("emergency_audio_general", val);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.audio.wandering"))
				{
					try
					{
						getGenerealConfig().downloadAudio("emergency_audio_wandering", val);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.button"))
				{
					try
					{
						mEmergencyConfig.setEmergencyShowStart(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.falling"))
				{
					try
					{
						mEmergencyConfig.setEmergencyFalling(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("silent.falling"))
				{
					try
					{
						mEmergencyConfig.setSilentFalling(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("read.band.logs"))
				{
					try
					{
						mGenerealConfig.setReadBandLogs(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("probably.falling"))
				{
					try
					{
						mEmergencyConfig.setProbablyFalling(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.call.makecall"))
				{
					try
					{
						getInstance().getEmergencyConfig().setMakeEmergencyCall(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.call.number"))
				{
					try
					{
						getInstance().getEmergencyConfig().setEmergencyCallNumber(val);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.call.usespeaker"))
				{
					try
					{
						getInstance().getEmergencyConfig().setUseSpeaker(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.wakelock"))
				{
					try
					{
						getInstance().getEmergencyConfig().setUseEmergencyWakeLock(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.end.sound"))
				{
					try
					{
						// The stored URL changes only inside downloadSucceed. A URL that matches
						// the stored one is therefore not downloaded again, while a failed
						// download leaves the old URL so the next batch with the same URL tries
						// again. If the stored URL is null, equals throws and the catch drops the
						// entry.
						if(getEmergencyConfig().getEndEmergencySoundUrl().equals(val) == false)
						{
							GeneralUtils.downloadFile(val, "end.mp3", new IDownloadListener()
							{
								@Override
								public void downloadSucceed(String filepath)
								{
									// val is a local declared inside the loop body, so each
									// callback stores the URL of its own entry, even if it runs
									// after the loop has moved on.
									getEmergencyConfig().setEndEmergencySoundUrl(val);
								}

								@Override
								public void downloadFailed()
								{

								}
							});
						}
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("confirmation.measurement.received.sound"))
				{
					try
					{
						// Same pattern as the end sound: the file is saved as
						// "third_party_sound.mp3", and the URL is stored only once the download
						// succeeds.
						if(getGenerealConfig().getThirdPartySessionSoundURL().equals(val) == false)
						{
							GeneralUtils.downloadFile(val, "third_party_sound.mp3", new IDownloadListener()
							{
								@Override
								public void downloadSucceed(String filepath)
								{
									getGenerealConfig().setThirdPartySessionSound(val);
								}

								@Override
								public void downloadFailed()
								{

								}
							});
						}
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("emergency.start.sound"))
				{
					try
					{
						if(getEmergencyConfig().getStartEmergencySoundUrl().equals(val) == false)
						{
							// Same pattern for the start sound, saved as "start.mp3".
							GeneralUtils.downloadFile(val, "start.mp3", new IDownloadListener()
							{
								@Override
								public void downloadSucceed(String filepath)
								{
									getEmergencyConfig().setStartEmergencySoundUrl(val);
								}

								@Override
								public void downloadFailed()
								{

								}
							});
						}
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("location.retries.for.better.location"))
				{
					try
					{
						// Integer.valueOf throws NumberFormatException on non-numeric text. The
						// catch then keeps the previous setting, and the same holds for the other
						// numeric branches.
						LocationData.getInstance().setRetriesForBetterLoctaion(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}

				else if(key.equals("location.bad.locations.before.retry"))
				{
					try
					{
						LocationData.getInstance().setBadLocationBeforeRetry(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}

				else if(key.equals("location.improve.interval"))
				{
					// ignored
				}
				else if(key.equals("location.accuracy"))
				{
					try
					{
						LocationData.getInstance().setBadAccuracy(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("user.status.refresh"))
				{
					try
					{
						getGenerealConfig().setStatusRefresh(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("band.storage"))
				{
					// Storage settings are taken only while communicating with a band. Otherwise
					// the entry is ignored and the earlier value stays.
					if(CommunicationManager.getInstance().isBandCommunication())
					{
						try
						{
							getGenerealConfig().setBandStorageMode(Boolean.valueOf(val));
						}
						catch(Exception e)
						{
						}
					}
				}
				else if(key.equals("read.band.storage"))
				{
					if(CommunicationManager.getInstance().isBandCommunication())
					{
						try
						{
							getGenerealConfig().setHandleStorage(Boolean.valueOf(val));
						}
						catch(Exception e)
						{
						}
					}
				}
				else if(key.equals("medication.algo.enabled"))
				{
					try
					{
						getGenerealConfig().setMedicationAlgoEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("kitchen.scale.enabled"))
				{
					try
					{
						getGenerealConfig().setKitchenScaleEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("medication.storage.enabled"))
				{
					try
					{
						getGenerealConfig().setMedicationStorageEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}

				else if(key.equals("medication.indication.enabled"))
				{
					try
					{
						getGenerealConfig().setMedicationIndicationEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("user.app.statistics.types"))
				{
					try
					{
						getGenerealConfig().setStatisticsTypes(val);
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("fall.file.number.of.records"))
				{
					try
					{
						getGenerealConfig().setFallNumberOfRecord(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("smoking.file.number.of.records"))
				{
					try
					{
						getGenerealConfig().setSmokingNumberOfRecord(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("pedometer.debounce.steps"))
				{
					try
					{
						getGenerealConfig().setPedometerDebounceSteps(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("pedometer.debounce.timeout"))
				{
					try
					{
						getGenerealConfig().setPedometerDebounceTimeout(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("pedometer.threshold"))
				{
					try
					{
						getGenerealConfig().setPedometerThreshold(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("medication.file.number.records"))
				{
					try
					{
						getGenerealConfig().setMedicationNumberOfRecord(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("location.validity.in.seconds"))
				{
					try
					{
						getGenerealConfig().setLocationValidityInSeconds(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("pf.file.number.of.records"))
				{
					try
					{
						getGenerealConfig().setPfNumberOfRecord(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("max.cig.per.day.setting"))
				{
					try
					{
						getGenerealConfig().setMaxCigPerDay(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("sip.file.number.of.records"))
				{
					try
					{
						getGenerealConfig().setSipNumberOfRecord(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("band.storage.click"))
				{
					try
					{
						getGenerealConfig().setSendFileOnBandClick(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("hide.daily.screen"))
				{
					try
					{
						getGenerealConfig().setHideDailyScreen(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}

				else if(key.equals("ui.statistics.only"))
				{
					try
					{
						getGenerealConfig().setStatisticsOnly(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}

				else if(key.equals("sip.enabled"))
				{
					// Logs the raw received value before parsing, so a value that becomes false
					// can still be seen as it arrived.
					Timber.i("Configuration setValues sip.enabled:%s", val);
					try
					{
						getGenerealConfig().setIsSipEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("sip.indication.enabled"))
				{
					Timber.i("Configuration setValues sip.indication.enabled:%s", val);
					try
					{
						getGenerealConfig().setIsSipIndicatorEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}

				else if(key.equals("number.of.logs.to.send"))
				{
					try
					{
						getGenerealConfig().setNumberOfLogsToSend(Integer.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}	else if(key.equals("number.of.logs.to.store"))
				{
					try
					{
						// The count is stored first, then passed to Logger. Logger is then asked
						// to delete old files against the stored count, and how many it removed is
						// logged only when at least one was.
						getGenerealConfig().setNumberOfLogsToStore(Integer.valueOf(val));
						Logger.setNumOfFilesToStore(Integer.valueOf(val));
						int count = Logger.deleteOld(getInstance().getGenerealConfig().getNumberOfLogsToStore());
						if(count > 0)
						{
							Logger.d("Configuration", count + " log files deleted");
						}
					}
					catch(Exception e)
					{
					}
				}	else if(key.equals("sip.storage.enabled"))
				{
					try
					{
						getGenerealConfig().setSipStorageEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}	else if(key.equals("smoking.storage.enabled"))
				{
					try
					{
						getGenerealConfig().setIsSmokingStorageEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}	else if(key.equals("cig.ended.indication.enabled"))
				{
					try
					{
						getGenerealConfig().setSmokingEndedIndicationEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}else if(key.equals("cig.detected.indication.enabled"))
				{
					try
					{
						getGenerealConfig().setSmokingDetectedIndicationEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}	else if(key.equals("puff.indication.enabled"))
				{
					try
					{
						getGenerealConfig().setPuffIndicationEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}	else if(key.equals("fall.storage.enabled"))
				{
					try
					{
						getGenerealConfig().setFallStorageEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}	else if(key.equals("smoke.enabled"))
				{
					try
					{
						getGenerealConfig().setIsSmokingEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}else if(key.equals("weight.enabled"))
				{
					try
					{
						getGenerealConfig().setIsWSEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}else if(key.equals("glucometer.enabled"))
				{
					try
					{
						getGenerealConfig().setIsGlucoEnabled(Boolean.valueOf(val));
					}
					catch(Exception e)
					{
					}
				}
				else if(key.equals("alert.history.from.days"))
				{
					try
					{
						getInstance().getGenerealConfig().setAlertHistoryDaysBack(Integer.valueOf(val));
					}
					catch(Exception e)
					{

					}
				}
				else if(key.equals("band.history.from.days"))
				{
					try
					{
						getInstance().getGenerealConfig().setBandHistoryDaysBack(Integer.valueOf(val));
					}
					catch(Exception e)
					{

					}
				}
				else if(key.equals("enhanced.spo2"))
				{
					Timber.i("Configuration enhanced.spo2 value %s", val);
					getInstance().getUserConfig().setIsSpo2Enhanced(Boolean.valueOf(val));
				}

			}

			// Posted after every batch, even an empty one or one where no key matched, so
			// observers get one event per setValues call.
			oneTimeConfigsUpdatedLiveData.postValue(true);

			//HB
			if(sendHB)
				CommunicationManager.getInstance().sendHeartBeatConfig(getInstance().getHeartBeatConfig().getAsJsonString());

			//handle band flags
			if(CommunicationManager.getInstance().isBandCommunication())
			{
				// Called after the loop so the band gets the final emergency, fall and sip flags
				// from this batch, including the defaults from resetCentralConfigValues.
				handleBandFlags();
				// Runs after handleBandFlags. The band communication layer computes an int of
				// system flags, and that int is sent to the band as raw data.
				handleBandSystemFlags();
			}

			// The whole received list is stored after the values are applied, including unknown
			// keys and values that failed to parse. getCentralConfigValues therefore returns
			// exactly what was received.
			storeCentralConfigValues(centralConfigDTOList);

		}

	/**
	 * Parses val as a JSON array of objects, each with "version" and "threshold". It returns the
	 * threshold of the first entry whose version matches the band's application version; otherwise
	 * it returns the "default" entry's threshold, or "" when there is none. Example: with
	 * [{"version":"default","threshold":"3"},{"version":"V","threshold":"5"}], a band on V gives
	 * "5" and any other band gives "3".
	 */
	private String findThresholdValue(String configValue) throws JSONException
	{
		JSONArray configArray = new JSONArray(configValue);
		String defaultThreshold = "";
		String thresholdValue;
		String currentVersion = "";

		for(int i = 0; i < configArray.length(); i++)
		{
			JSONObject thresholdObject = configArray.getJSONObject(i);
			// getString throws JSONException when either field is missing, the default entry
			// included. That ends the whole search and passes the exception to the caller.
			currentVersion = thresholdObject.getString("version");
			thresholdValue = thresholdObject.getString("threshold");

			// The default entry can sit anywhere in the array and is never version-checked. If
			// several entries are default, the last one read wins.
			if(currentVersion.equals("default"))
			{
				defaultThreshold = thresholdObject.getString("threshold");
				continue;
			}

			// The first entry whose version matches returns at once, so entries after it are never
			// read.
			if(BandVersionManager.isCurrentVersion(RemoteDeviceInfo.INSTANCE.getApplicationVersionCode(), currentVersion))
			{
				Logger.d("Configuration", "Threshold value was found");
				return thresholdValue; //return current config

			}

		}
		//Version not found
		Logger.d("Configuration", "Threshold value was not found. using default");

		return defaultThreshold;
	}

	private void handleBandFlags()
	{
		// Sends eight flags in one call: start emergency, falling, silent falling and probably
		// falling from the emergency config, then sip enabled, sip indicator, sip storage and fall
		// storage from the general config. Their order must match the parameter order of
		// setBandFlags.
		BandVersionFactory.getInstance().getBandVersionCommunication().setBandFlags(mEmergencyConfig.getShowStartEmergency(), mEmergencyConfig.getEmergencyFalling(),
				mEmergencyConfig.getSilentFallingState(), mEmergencyConfig.getProbablyFallingState(), getInstance().getGenerealConfig().getIsSipEnabled()
				, getInstance().getGenerealConfig().getIsSipIndicatorEnabled(), getInstance().getGenerealConfig().getSipStorageEnabled(),
				getInstance().getGenerealConfig().getFallStorageEnabled());
	}
	private void handleBandSystemFlags()
	{
		Timber.i("Configuration handleBandSystemFlags");
		int systemFlags = BandVersionFactory.getInstance().getBandVersionCommunication().handleBandSystemFlags();
		BandVersionFactory.getInstance().getBandVersionCommunication().sendRAWData(systemFlags);
	}

	/**
	 * Only these eight settings go back to defaults on each batch; all others keep their previous
	 * value when a batch omits them. The disable-log message is sent to the device every time,
	 * before any log entry in the batch can switch logging back on.
	 */
	private void resetCentralConfigValues()
	{
		CommunicationManager.getInstance().sendEnableLog(false);
		getInstance().getGenerealConfig().setWearableType("BOTH");
		EmergencyManager.getInstance().setEmergencyBeeps(1);
		mEmergencyConfig.setEmergencyShowCancel(true);
		mEmergencyConfig.setEmergencyShowStart(true);
		getInstance().getEmergencyConfig().setMakeEmergencyCall(true);
		getInstance().getEmergencyConfig().setEmergencyCallNumber("");
		getInstance().getEmergencyConfig().setUseSpeaker(true);
	}

	private void storeCentralConfigValues(List<CentralConfigDTO> list)
	{
		// Gson turns the DTO list into JSON, and apply() replaces the previously stored string in
		// memory at once, writing it to disk in the background.
		Gson gson = new Gson();
		String centralConfigJson = gson.toJson(list);

		SharedPreferences prefs = MyApp.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(CENTRAL_CONFIG_VALUES, centralConfigJson).apply();
	}

	/**
	 * Returns a new empty ArrayList when nothing has been stored. Otherwise it returns the list
	 * Gson builds from the saved JSON, with the generic type supplied by the TypeToken.
	 */
	public List<CentralConfigDTO> getCentralConfigValues()
	{
		List<CentralConfigDTO> list = new ArrayList<>();
		SharedPreferences prefs = MyApp.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String centralConfigJson = prefs.getString(CENTRAL_CONFIG_VALUES, "");
		// "" is the default for a missing key, so this check means Gson is called only when a list
		// was actually saved.
		if(centralConfigJson.equals("") == false)
		{
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<List<CentralConfigDTO>>()
			{
			}.getType();
			list = gson.fromJson(centralConfigJson, type);
		}
		return list;
	}

	public EmergencyConfig getEmergencyConfig()
	{
		return mEmergencyConfig;
	}
}
