/*
 * Builds a settings screen as a list of SettingsParameter rows shown by SettingsAdapter in a
 * RecyclerView, where each row's store() writes the user's choice to Configuration,
 * GeneralSharedPreferences, PrefsHelper or the view model, or opens another screen. onCreate first
 * lays out the fixed rows in initUi, then subscribes to the view model's smokeConfig and to the
 * shared daily-goal center, and then asks the view model for the smoking config. When the config
 * arrives, addSmokingSettings inserts the language rows and, if smoking is enabled, the smoking
 * rows, all above the third-party section. Rows are edited in place inside arrayList, which the
 * adapter reads by reference, so every change is followed by refreshRecyclerView.
 */
package com.ixrevo.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.constants.ObserverCenter
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.safebeing.R
import com.ixrevo.services.LocationUpdatesService
import com.ixrevo.services.model.GlucometerUnits
import com.ixrevo.services.model.Hand
import com.ixrevo.services.model.MeasurementUnits
import com.ixrevo.services.model.SmokeTreatmentConfigUserRes
import com.ixrevo.services.model.WeightUnits
import com.ixrevo.smokebeat.databinding.ActivityAppPrefferencesBinding
import com.ixrevo.ui.thirdpartylist.ThirdPartyListActivity
import com.ixrevo.utils.ProgressBarDialog
import com.ixrevo.utils.Resolving
import com.ixrevo.utils.extensions.getFormattedValue
import com.ixrevo.utils.extensions.snack
import com.ixrevo.viewmodels.AppPreferencesViewModel
import java.util.Locale
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo
import ixrevo.com.comutils.bluetooth.preferences.GeneralSharedPreferences
import ixrevo.com.comutils.extensions.hideSoftKeyboard
import timber.log.Timber

class AppPreferencesActivity: BaseActivity() {
    private val viewModel: AppPreferencesViewModel by Resolving(AppPreferencesViewModel::class.java)

    lateinit var binding: ActivityAppPrefferencesBinding

    private val progressBarDialog by lazy { ProgressBarDialog(this) }
    /**
     * Handed by reference to SettingsAdapter in initUi, so inserting or editing a row here changes
     * what the list shows once refreshRecyclerView has run; position matters, since
     * addSmokingSettings inserts relative to the end of this list.
     */
    private val arrayList = arrayListOf<SettingsParameter>()
    /**
     * Set at the end of the first addSmokingSettings call whatever config was, so only the first
     * smokeConfig delivery shapes the list and later deliveries add nothing.
     */
    private var isSmokeSettingsAdded = false
    /**
     * Turned on 500 ms after onCreate; until then the daily-goal observer returns without touching
     * the view model or the goal row.
     */
    private var isRunningObserver = false
    /**
     * Assigned in observeForDailyGoalChange during onCreate and removed again in onDestroy.
     */
    private lateinit var dailyGoalObserver: Observer<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_prefferences)
        title = getString(R.string.title_activity_settings)
        setUpToolbar(binding.toolbar, true)
        // initUi runs before setObservers and getSmokingConfig because addSmokingSettings finds
        // its insertion points among the rows initUi has already placed and refreshes the adapter
        // that initUi attaches.
        initUi()
        setObservers()
        getSmokingConfig()
        // A daily-goal value handed over during setup therefore arrives while isRunningObserver is
        // still false and is ignored instead of being sent back through updateDailyGoal.
        Handler(Looper.getMainLooper()).postDelayed({
            isRunningObserver=true
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        hideSoftKeyboard()
    }

    /**
     * Shows the progress dialog and hides it from the view model's callback; the rows themselves
     * come in through the smokeConfig observer, not through this callback.
     */
    private fun getSmokingConfig() {
        progressBarDialog.showDialog()
        viewModel.getSmokingConfig {
            try {
                // An IllegalArgumentException thrown while hiding the dialog is swallowed, so a
                // late callback ends quietly.
                progressBarDialog.hideDialog()

            } catch (e: IllegalArgumentException) {

            }
        }
    }

    /**
     * Fills arrayList with the rows that do not depend on the smoking config and attaches the
     * adapter. The resulting order is the general header, the hand row when smoking is off,
     * location, logs, device, the third-party header, third-party devices, and then the two unit
     * rows when either feature flag is set.
     */
    private fun initUi() {

        // Section rows only show a header; their store() does nothing.
        arrayList.add(object :
            SettingsParameter.Section(getString(R.string.general).lowercase(Locale.getDefault())) {
            override fun store() {
            }
        })

        // With smoking off this hand row is shown but disabled, just displaying the stored hand;
        // with smoking on, an editable hand row is inserted later by addSmokingSettings instead.
        if (!Configuration.getInstance().getGenerealConfig().isSmokingEnabled) {
            val watchSetting = object : SettingsParameter.TwoChoices(
                title = getString(R.string.hand_in_use),
                code1 = "LEFT",
                code2 = "RIGHT",
                answer1 = getString(R.string.smoking_left),
                answer2 = getString(R.string.smoking_right)
            ) {
                override fun store() {
                    answer?.let {
                        Configuration.getInstance().userConfig.storeUserWatchHand(it)
                    }
                }
            }.apply {
                isEnabled = false
                answer = Configuration.getInstance().userConfig.getUserWatchHand()
            }
            arrayList.add(watchSetting)
        }



        // The switch answer is carried as the string "true" or "false" and parsed with toBoolean
        // when stored.
        val locationSetting = object : SettingsParameter.SwitchSettings(
            title = getString(R.string.share_location),
            details = SettingsParameter.getLocationPermissions()
        ) {
            override fun store() {
                answer?.let {
                    Configuration.getInstance().userConfig.storeShareLocation(it.toBoolean())
                }
                Timber.i("AppPreferencesActivity store location")
                // Only an explicit false sends the stop action; a null answer falls to the else
                // branch and sends ACTION_POWER_ON, just like true.
                if (answer?.toBoolean() == false) {
                    LocationUpdatesService.startLocationForegroundService(
                        this@AppPreferencesActivity,
                        LocationUpdatesService.createIntent(this@AppPreferencesActivity)
                            .setAction("stop_and_keep_notification")
                    )
                } else {
                    LocationUpdatesService.startLocationForegroundService(
                        this@AppPreferencesActivity,
                        LocationUpdatesService.createIntent(this@AppPreferencesActivity)
                            .setAction("ACTION_POWER_ON")
                    )
                }

            }
        }.apply {
            // The switch can only be used when the user config allows sharing location; its
            // position comes from the stored share flag.
            isEnabled = Configuration.getInstance().userConfig.isEnableShareLocation()
            answer = Configuration.getInstance().userConfig.isShareLocation().toString()
        }
        arrayList.add(locationSetting)

        // Mirrors the data-log flag kept in GeneralSharedPreferences; toggling it writes the flag
        // straight back there.
        val shareLogsSetting = object : SettingsParameter.SwitchSettings(
            title = getString(R.string.share_logs)
        ) {
            override fun store() {
                answer?.let {
                    GeneralSharedPreferences.getInstance().setDataLogEnabled(it.toBoolean())
                }
            }
        }.apply {
            answer = GeneralSharedPreferences.getInstance().isDataLogEnabled().toString()
        }
        arrayList.add(shareLogsSetting)

        Timber.i("AppPreferencesActivity initUi")
        // A defined communication shows the model and battery text and opens DeviceInfoActivity;
        // otherwise the row offers pairing, which replaces this screen with
        // DeviceConnectionActivity.
        if (CommunicationManager.getInstance().isCommunicationDefined()) {
            Timber.i("AppPreferencesActivity initUi isCommunicationDefined")
            val deviceSetting = object: SettingsParameter.ActionSettings(
                title = getString(R.string.settings_connected_device),
                actonName = RemoteDeviceInfo.getModel(),
                details = getStringForDeviceSettings()
            ) {
                override fun store() {
                        DeviceInfoActivity.open(this@AppPreferencesActivity, true)
                }
            }
            arrayList.add(deviceSetting)
        } else {
            Timber.i("AppPreferencesActivity initUi NOT isCommunicationDefined")
            val deviceSetting = object: SettingsParameter.ActionSettings(
                title = getString(R.string.no_device_is_paired),
                actonName = getString(R.string.no_device_is_paired_pair),
            ) {
                override fun store() {
                    Timber.i("AppPreferencesActivity pair DeviceConnectionActivity")
                    startActivity(Intent(this@AppPreferencesActivity, DeviceConnectionActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    })
                    // finish closes this settings screen once the pairing screen has been started.
                    finish()
                }
            }
            arrayList.add(deviceSetting)

        }

        // Lowercased with Locale.ROOT because addSmokingSettings finds this header by comparing
        // titles with the same ROOT lowercasing; changing the locale on only one side would break
        // that lookup.
        arrayList.add(object :
            SettingsParameter.Section(getString(R.string.third_party).lowercase(Locale.ROOT)) {
            override fun store() {
            }
        })

        // add to array
        arrayList.add(object: SettingsParameter.ActionSettingsDrawable(
            title = getString(R.string.third_party_devices),
            drawableId = R.drawable.ic_forward
        ) {
            override fun store() {
                    startActivity(Intent(this@AppPreferencesActivity, ThirdPartyListActivity::class.java))
            }
        })

        // Both unit rows appear when either weighing or glucose is enabled; they sit after
        // third-party devices, which is why the header search in addSmokingSettings counts them as
        // part of the tail.
        if (Configuration.getInstance().getGenerealConfig().isWSEnabled || Configuration.getInstance().getGenerealConfig().isGlucoEnabled) {
            arrayList.add(object: SettingsParameter.ActionSettings(
                title = getString(R.string.weight_unit),
                actonName = PrefsHelper.getWeightUnit()?.getFormattedValue() ?: WeightUnits.LBS.getFormattedValue(),
                details = ""
            ) {
                override fun store() {
                    val numberPicker = NumberPicker(this@AppPreferencesActivity)
                    numberPicker.minValue = 0
                    // The picker index maps one to one onto WeightUnits.values(), so index 0
                    // selects the first enum constant and the last index the last.
                    numberPicker.maxValue = WeightUnits.values().size - 1
                    numberPicker.displayedValues = WeightUnits.values().map { it.getFormattedValue() }.toTypedArray()
                    val builder = AlertDialog.Builder(this@AppPreferencesActivity)
                    builder.apply {
                        setView(numberPicker)
                        setTitle(getString(R.string.choose_unit))
                        setPositiveButton(getString(R.string.ok)) { dialog, which ->
                            val selectedUnit = WeightUnits.values()[numberPicker.value]
                            PrefsHelper.setWeightUnit(selectedUnit)
                            // The row is refreshed from what PrefsHelper now returns, not from
                            // selectedUnit, falling back to the LBS label when nothing is stored.
                            answer = PrefsHelper.getWeightUnit()?.getFormattedValue() ?: WeightUnits.LBS.getFormattedValue()
                            actonName = PrefsHelper.getWeightUnit()?.getFormattedValue() ?: WeightUnits.LBS.getFormattedValue()
                            refreshRecyclerView()
                        }
                    }
                    builder.create()
                    // Preselects the stored unit by its position in values().
                    numberPicker.value = WeightUnits.values().toList().indexOf(PrefsHelper.getWeightUnit())
                    builder.show()
                }
            })
            arrayList.add(object: SettingsParameter.ActionSettings(
                title = getString(R.string.glucometer_unit),
                actonName = PrefsHelper.getGlucometerUnit()?.getFormattedValue() ?: MeasurementUnits.MG_DL.getFormattedValue() ?: "",
                details = ""
            ) {
                override fun store() {
                    val numberPicker = NumberPicker(this@AppPreferencesActivity)
                    numberPicker.minValue = 0
                    // The picker spans indexes 0 and 1 over GlucometerUnits.values(), and the
                    // chosen index selects that enum constant on OK.
                    numberPicker.maxValue = 1
                    numberPicker.displayedValues = GlucometerUnits.values().map { it.getFormattedValue() }.toTypedArray()
                    val builder = AlertDialog.Builder(this@AppPreferencesActivity)
                    builder.apply {
                        setView(numberPicker)
                        setTitle(getString(R.string.choose_unit))
                        setPositiveButton(getString(R.string.ok)) { dialog, which ->
                            val selectedUnit = GlucometerUnits.values()[numberPicker.value]
                            PrefsHelper.setGlucometerUnit(selectedUnit)
                            answer = PrefsHelper.getGlucometerUnit()?.getFormattedValue() ?: MeasurementUnits.MG_DL.getFormattedValue()
                            actonName = PrefsHelper.getGlucometerUnit()?.getFormattedValue() ?: MeasurementUnits.MG_DL.getFormattedValue() ?: ""
                            refreshRecyclerView()
                        }
                    }
                    builder.create()
                    // The picker's value is never set here, so the dialog always opens on index 0
                    // rather than on the stored unit.
                    builder.show()
                }
            })
        }

        val mLayoutManager =LinearLayoutManager(this)
        // The adapter receives the same arrayList instance, which is why later inserts only need a
        // notifyDataSetChanged.
        binding.settingsList.run { adapter = SettingsAdapter(arrayList, this@AppPreferencesActivity) }
        binding.settingsList.layoutManager = mLayoutManager
        binding.settingsList.setHasFixedSize(true)
        val dividerItemDecoration = DividerItemDecoration(this, mLayoutManager.orientation)
        binding.settingsList.addItemDecoration(dividerItemDecoration)
        // Hides the keyboard on any touch and returns false so the list still handles the event
        // and can scroll.
        binding.settingsList.setOnTouchListener { _, _ ->
            hideSoftKeyboard()
            false
        }
    }



    /**
     * After 800 ms, starts the launcher activity as the root of a fresh task and then ends the
     * process, so the app comes up anew after a language change.
     */
    private fun restartApp() {
        Handler().postDelayed({
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            startActivity(Intent.makeRestartActivityTask(launchIntent?.component))
            Runtime.getRuntime().exit(0)
        }, 800)
    }

    /**
     * Battery text appears when the remote is connected or the link is a band; in every other case
     * the row shows the not-available string.
     */
    private fun getStringForDeviceSettings() : String {
        return if (CommunicationManager.getInstance().isRemoteConnected() || CommunicationManager.getInstance().isBandCommunication()) {
            getString(R.string.battery_status_button, PrefsHelper.getBandLastBattery())
        } else {
            getString(R.string.not_available)
        }
    }

    /**
     * Inserts the app language and notification language rows, and, when smoking is enabled and
     * config is not null, a smoking header with its rows above the third-party header plus an
     * editable hand row near the top. It runs once, guarded by isSmokeSettingsAdded.
     */
    private fun addSmokingSettings(config: SmokeTreatmentConfigUserRes?) {
        if (!isSmokeSettingsAdded ) {

            // The third-party section (its header, its entry and any unit rows) stays last. The
            // language rows go in just above its header when smoking is enabled, or before the
            // last five rows otherwise. For example, with smoking enabled and no unit rows the
            // list holds 6 rows, so index 4 puts the row just above the third-party section header.
            val tail = arrayList.size - arrayList.indexOfFirst { it.title == getString(R.string.third_party).lowercase(Locale.ROOT) }
            // With smoking off, the offset counts back five rows from the end; for example, with
            // seven rows and no unit rows, index 2 lands just before the location row, and with
            // the two unit rows (nine rows) index 4 lands just before the device row.
            var index = if (Configuration.getInstance().getGenerealConfig().isSmokingEnabled) arrayList.size - tail else arrayList.size - 5
            // add language
            arrayList.add(index, object: SettingsParameter.ActionSettings(
                title = getString(R.string.language),
                actonName = (viewModel.getAppLang()?.getValue() ?: "EN"),
                details = viewModel.getSupportedLanguage().firstOrNull { it.getLangCode().getValue().lowercase() == viewModel.getAppLang()?.getValue()?.lowercase() }?.getLangName(),
            ) {
                override fun store() {
                    val numberPicker = NumberPicker(this@AppPreferencesActivity)
                    numberPicker.minValue = 0
                    numberPicker.maxValue = viewModel.getSupportedLanguage().size - 1
                    numberPicker.displayedValues = viewModel.getSupportedLanguage().map { it.getLangCode().getValue() }.toTypedArray()
                    val builder = AlertDialog.Builder(this@AppPreferencesActivity)
                    builder.apply {
                        setView(numberPicker)
                        setTitle(getString(R.string.choose_language))
                        setPositiveButton(getString(R.string.ok)) { _, _ ->
                            val selectedLanguage = viewModel.getSupportedLanguage()[numberPicker.value]
                            // Choosing the language already in use closes the dialog without
                            // contacting the view model.
                            if (selectedLanguage.getLangCode() == viewModel.getAppLang()) return@setPositiveButton
                            progressBarDialog.showDialog()
                            // A successful update restarts the app; a failure only hides the
                            // progress dialog and leaves the row as it was.
                            viewModel.updateAppLanguage(selectedLanguage.getLangCode()) { success ->
                                if (success) {
                                    restartApp()
                                } else {
                                    progressBarDialog.hideDialog()
                                }
                            }
                        }
                        setNegativeButton(getString(R.string.cancel), null)
                    }
                    builder.create()
                    // Preselects the current language by its index among the supported codes.
                    numberPicker.value = viewModel.getSupportedLanguage().map { it.getLangCode() }.indexOf(viewModel.getAppLang())
                    builder.show()
                }
            })

            //add notification language
            index = if (Configuration.getInstance().getGenerealConfig().isSmokingEnabled) arrayList.size - tail else arrayList.size - 5
            // index is recomputed after the first insert: tail is unchanged while size has grown
            // by one, so in both branches the notification row lands right after the app language
            // row.
            arrayList.add(index, object: SettingsParameter.ActionSettings(
                title = getString(R.string.language_notif),
                actonName = (viewModel.getNotificationLang()?.getValue() ?: "EN"),
                details = viewModel.getSupportedLanguage().firstOrNull { it.getLangCode().getValue().lowercase() == viewModel.getNotificationLang()?.getValue()?.lowercase() }?.getLangName(),
            ) {
                override fun store() {
                    val numberPicker = NumberPicker(this@AppPreferencesActivity)
                    numberPicker.minValue = 0
                    numberPicker.maxValue = viewModel.getSupportedLanguage().size - 1
                    numberPicker.displayedValues = viewModel.getSupportedLanguage().map { it.getLangCode().getValue() }.toTypedArray()
                    val builder = AlertDialog.Builder(this@AppPreferencesActivity)
                    builder.apply {
                        setView(numberPicker)
                        setTitle(getString(R.string.choose_language))
                        setPositiveButton(getString(R.string.ok)) { _, _ ->
                            val selectedLanguage = viewModel.getSupportedLanguage()[numberPicker.value]
                            if (selectedLanguage.getLangCode() == viewModel.getNotificationLang()) return@setPositiveButton
                            progressBarDialog.showDialog()
                            // Whatever the result, the dialog is hidden and the row is redrawn
                            // from the notification language the view model now reports, falling
                            // back to "EN".
                            viewModel.updateNotificationLanguage(selectedLanguage.getLangCode()) { _ ->
                                progressBarDialog.hideDialog()
                                answer = viewModel.getNotificationLang()?.getValue() ?: "EN"
                                actonName = viewModel.getNotificationLang()?.getValue() ?: "EN"
                                refreshRecyclerView()
                            }
                        }
                        setNegativeButton(getString(R.string.cancel), null)
                    }
                    builder.create()
                    numberPicker.value = viewModel.getSupportedLanguage().map { it.getLangCode() }.indexOf(viewModel.getNotificationLang())
                    builder.show()
                }
            })

            // if treatment, add smoke settings
            if (Configuration.getInstance().getGenerealConfig().isSmokingEnabled && !isSmokeSettingsAdded && config != null) {
                // add smoking subsection
                index = arrayList.size - tail
                // Every smoking row is inserted at size minus tail, so each goes just above the
                // third-party header and they keep the order in which they are added.
                arrayList.add(index, object :
                    SettingsParameter.Section(getString(R.string.smoking).lowercase(Locale.getDefault())) {
                    override fun store() {
                    }
                })

                val goalSetting = object : SettingsParameter.ActionSettings(
                    title = getString(R.string.my_goal),
                    actonName = config.getDailyGoal()?.toString() ?: getString(R.string.undefined),
                    details = config.getDailyGoal()?.let { String.format(getString(R.string.nb_cig), it.toString()) },
                ) {
                    override fun store() {
                        // The goal itself is edited in MyGoalActivity, which receives the current
                        // answer or 0 when there is none.
                        MyGoalActivity.open(this@AppPreferencesActivity, answer?.toInt() ?: 0)
                    }
                }.apply {
                    // A true isDisableUserSetting locks the goal, average and alert rows, while a
                    // null counts as false.
                    isEnabled = !(config.isDisableUserSetting() ?: false)
                    answer = (config.getDailyGoal() ?: 0).toString()
                }


                index = arrayList.size - tail
                arrayList.add(index, goalSetting)

                val averageSetting =
                    object : SettingsParameter.NumberTextInput(
                        title = getString(R.string.average_cig_perd_day),
                        details = getString(R.string.average_cig_perd_day) + " " + getString(
                            R.string.nb_cig
                        )
                    ) {
                        override fun store() {
                            // Entries above the configured maximum are clamped and nothing is
                            // sent: with a maximum of 60, typing 80 resets the answer to "60",
                            // hides the keyboard, redraws the list and shows a snack. An empty or
                            // non-numeric entry becomes -1, which is not above the maximum, so -1
                            // is passed to updateAverage.
                            val maxCigPerDay = Configuration.getInstance().getGenerealConfig().getMaxCigPerDay()
                            if ((answer?.toIntOrNull() ?: -1) > maxCigPerDay) {
                                answer = maxCigPerDay.toString()
                                hideSoftKeyboard()
                                refreshRecyclerView()
                                snack(String.format(getString(R.string.max_nb_cig), maxCigPerDay))
                                return
                            }
                            viewModel.updateAverage(answer?.toIntOrNull() ?: -1)
                        }
                    }.apply {
                        isEnabled = !(config.isDisableUserSetting() ?: false)
                        config.getAverageCigarettesPerDay()?.let { answer = it.toString() }
                    }
                index = arrayList.size - tail
                arrayList.add(index, averageSetting)

                val numberCigAlertSetting = object : SettingsParameter.NumberTextInput(
                    title = getString(R.string.alert_cig_nb),
                    details = getString(R.string.alert_cig_nb) + " " + getString(R.string.nb_cig)
                ) {
                    // Same clamp as the average row: a value above getMaxCigPerDay is reset to the
                    // maximum with a snack and not sent, and anything that is not a number reaches
                    // updateAlertCigNumber as -1.
                    override fun store() {
                        val maxCigPerDay = Configuration.getInstance().getGenerealConfig().getMaxCigPerDay()
                        if ((answer?.toIntOrNull() ?: -1) > maxCigPerDay) {
                            answer = maxCigPerDay.toString()
                            hideSoftKeyboard()
                            refreshRecyclerView()
                            snack(String.format(getString(R.string.max_nb_cig), maxCigPerDay))
                            return
                        }
                        viewModel.updateAlertCigNumber(answer?.toIntOrNull() ?: -1)
                    }
                }.apply {
                    isEnabled = !(config.isDisableUserSetting() ?: false)
                    config.getAlertAfterCigaretteNo()?.let { answer = it.toString() }
                }
                index = arrayList.size - tail
                arrayList.add(index, numberCigAlertSetting)

                val dollarAmountSetting = object : SettingsParameter.NumberTextInput(
                    title = getString(R.string.price_of_20_cigarettes),
                    details = getString(R.string.price_of_20_cigarettes) + " %s dollars",
                    hint = "\$"
                ) {
                    override fun store() {
                        // The price has no upper bound here; only a non-numeric entry changes,
                        // becoming -1.
                        viewModel.updatePriceCigarette(answer?.toIntOrNull() ?: -1)
                    }
                }.apply {
                    config.getPriceOfTwentyCig()?.let { answer = it.toString() }
                }

                index = arrayList.size - tail
                arrayList.add(index, dollarAmountSetting)

                val muteSettings = object : SettingsParameter.SwitchSettings(
                    title = getString(R.string.mute_smoke_notif),
                ) {
                    override fun store() {
                        answer?.let {
                            viewModel.updateMuteSmoking(it.toBoolean())
                        }
                    }
                }.apply {
                    // A null mute flag leaves the answer null, so store() then skips the update.
                    answer = config.isMuteSmokeNotification()?.toString()
                }
                index = arrayList.size - tail
                arrayList.add(index, muteSettings)

                val muteDailyTipSettings = object : SettingsParameter.SwitchSettings(
                    title = getString(R.string.mute_daily_type_noti),

                    ) {
                    override fun store() {
                        answer?.let {
                            viewModel.updateMuteDailyTip(it.toBoolean())
                        }
                    }
                }.apply {
                    answer = config.isMuteDailyTip()?.toString()
                }
                index = arrayList.size - tail
                arrayList.add(index, muteDailyTipSettings)

                val watchSetting =
                    object : SettingsParameter.TwoChoices(
                        title = getString(R.string.hand_in_use),
                        code1 = Hand.LEFT.getValue(),
                        code2 = Hand.RIGHT.getValue(),
                        answer1 = getString(R.string.smoking_left),
                        answer2 = getString(R.string.smoking_right)
                    ) {
                        override fun store() {
                            answer?.let {
                                // The chosen hand is sent to the view model and also written to
                                // the local user config, which the non-smoking hand row reads.
                                viewModel.updateHand(Hand.fromValue(it))
                                Configuration.getInstance().userConfig.storeUserWatchHand(it)
                            }
                        }
                    }.apply {
                        answer = config.getHand()?.getValue() ?: Hand.LEFT.getValue()
                    }
                // Placed at index 1, right below the general header, instead of above the tail;
                // tail is measured from the end, so this does not shift later insertion points.
                arrayList.add(1, watchSetting)

            }

            // The flag is set after the refresh is queued, so a second smokeConfig delivery finds
            // it true and adds no rows.
            refreshRecyclerView()
            isSmokeSettingsAdded = true
        }
    }

    /**
     * Posts to the list's message queue so notifyDataSetChanged runs after the current call
     * returns, including calls from row store() methods and dialog callbacks.
     */
    fun refreshRecyclerView() {
        binding.settingsList.post {
            binding.settingsList.adapter?.notifyDataSetChanged()
        }
    }

    private fun setObservers() {
        observerSmokeConfig()
        observeForDailyGoalChange()
    }


    private fun observerSmokeConfig() {
        (viewModel.smokeConfig).observe(this, {
            // Every emission is passed on, and addSmokingSettings itself ignores all but the
            // first.
            addSmokingSettings(it)
        })
    }

    override fun onDestroy() {
        // Removal is needed because an observer registered with observeForever is not tied to this
        // activity's lifecycle.
        ObserverCenter.getDailyGoalDidChange().removeObserver(dailyGoalObserver)
        super.onDestroy()
    }

    private fun observeForDailyGoalChange() {
        // Kept so onDestroy can remove it; the center outlives this screen.
        dailyGoalObserver = Observer { dailyGoal ->
            if (!isRunningObserver) return@Observer
            // After the first 500 ms, every value is stored through the view model, and the goal
            // row, found by its title, is updated to show it when that row exists.
            viewModel.updateDailyGoal(dailyGoal)
            val item = arrayList.firstOrNull { it.title == getString(R.string.my_goal) }
            // With smoking off or no config, no goal row exists, so the observer stops after
            // updating the view model.
            val goalSetting =  item as? SettingsParameter.ActionSettings ?: return@Observer
            goalSetting.apply {
                actonName = dailyGoal.toString()
                answer = dailyGoal.toString()
            }
            refreshRecyclerView()
        }
        ObserverCenter.getDailyGoalDidChange().observeForever(dailyGoalObserver)
    }
}
