/*
 * Shows details of one connected device, either the band or wear connection or a BLE peripheral
 * passed in as an extra, and lets the user check for band firmware updates or unpair it. Callers
 * start it through the companion launchers, which store the optional BLEDevice under BLD and the
 * unpair flag under SHOW_UNPAIR. onCreate reads both extras and wires the buttons, and onResume
 * and setConnectionStatus refresh the fields through updateUi. Band and wear data come from
 * PrefsHelper, RemoteDeviceInfo and the CommunicationManager singleton, while a peripheral's data
 * comes from the manufacturerName, modelName and firmwareVersion getters keyed by bleDevice. A
 * broadcast receiver is registered in onResume and unregistered in onPause, so those two calls
 * must stay paired.
 */
package com.ixrevo.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.ixrevo.MyApp
import com.ixrevo.communication.BLEMessageHandler
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.communication.CommunicationManagerBase
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.constants.extensions.getObjectExtra
import com.ixrevo.constants.extensions.launchActivity
import com.ixrevo.constants.extensions.putObject
import com.ixrevo.enums.BandVersion
import com.ixrevo.managers.EventManager
import com.ixrevo.managers.ble.BLEManager
import com.ixrevo.managers.ble.Constants
import com.ixrevo.network.NetworkSender
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.BandType
import com.ixrevo.smokebeat.databinding.DeviceInfoBinding
import com.ixrevo.ui.utils.showDialogOKorCancel
import com.ixrevo.utils.Resolving
import com.ixrevo.utils.extensions.setGone
import com.ixrevo.utils.notificationcenter.NCUserKey
import com.ixrevo.utils.notificationcenter.NotificationCenter
import com.ixrevo.utils.notificationcenter.firmwareUpdateCheckEnd
import java.text.SimpleDateFormat
import java.util.Calendar
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences
import ixrevo.com.comutils.logger.Logger
import timber.log.Timber

class DeviceInfoActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any view access; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DeviceInfoBinding

    val bleManager: BLEManager by Resolving(BLEManager::class.java)

    /**
     * Becomes true only when the user confirms unpairing in the dialog, so the next
     * setConnectionStatus call restarts the app instead of refreshing the screen.
     */
    var forgetDevice = false

    /**
     * Null means the screen describes the band or wear connection. Non-null hides the update check
     * and pair buttons, routes unpair through bleManager.forget, and makes updateUi overwrite the
     * band fields with this device's details.
     */
    var bleDevice: Constants.BLEDevice? = null

    companion object {

        /**
         * Intent extra keys shared by the three launchers and read back in onCreate.
         */
        private const val BLD = "BLD"
        private const val SHOW_UNPAIR = "SHOW_UNPAIR"
        /**
         * Starts the screen without a device, so it shows band or wear data; showUnpair defaults
         * to false here. The cast means a Context that is not an Activity throws
         * ClassCastException.
         */
        fun open(context: Context, showUnpair: Boolean = false) {
            Timber.i("open DeviceInfoActivity showUnpair:$showUnpair")
            (context as Activity).launchActivity<DeviceInfoActivity> {
                putExtra(SHOW_UNPAIR, showUnpair)
            }
        }

        /**
         * Builds the intent without starting it, for callers that launch it themselves; after a
         * device is forgotten the activity sets RESULT_OK, which only such a caller can read.
         */
        fun createIntent(context: Context, device: Constants.BLEDevice, showUnpair: Boolean): Intent {
            val intent = Intent(context, DeviceInfoActivity::class.java)
            intent.putObject(BLD, device)
            intent.putExtra(SHOW_UNPAIR, showUnpair)
            return intent
        }

        @JvmStatic
        fun open(context: Context, device: Constants.BLEDevice, showUnpair: Boolean) {
            (context as Activity).launchActivity<DeviceInfoActivity> {
                Timber.i("open DeviceInfoActivity showUnpair:$showUnpair")
                putObject(BLD, device)
                putExtra(SHOW_UNPAIR, showUnpair)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any binding access below, since it inflates the layout and assigns the
        // lateinit field.
        binding = DataBindingUtil.setContentView(this@DeviceInfoActivity, R.layout.device_info)
        // A missing BLD extra leaves bleDevice null, which selects the band or wear path
        // everywhere below.
        bleDevice = intent?.getObjectExtra<Constants.BLEDevice>(BLD)

        // The default of true only applies when the extra is missing; every launcher in the
        // companion sets it explicitly.
        val showUnpair = intent!!.getBooleanExtra(SHOW_UNPAIR, true)

        setUpToolbar(binding.toolbar, false, true)

        Timber.i("DeviceInfoActivity onCreate showUnpair: $showUnpair")

        // Clears the spinner set by the update check tap once the firmware check reports its end.
        NotificationCenter.addObserver(this, NCUserKey.firmwareUpdateCheckEnd) {
            binding.checkForUpdateBtn.isLoading = false
        }

        binding.checkForUpdateBtn.apply {
            // Hides the update check for BLE peripherals, since it only asks for the band's latest
            // firmware.
            setGone(bleDevice != null)
        }

        binding.deviceInfoUpair.apply {
            setGone(!showUnpair)
        }

        binding.pairV1Btn.apply {
            // Together with the check below, the pair button stays visible only for a non-BT band
            // type with no BLE device.
            setGone(PrefsHelper.bandType == BandType.BT)
        }

        if(bleDevice != null) {
            binding.pairV1Btn.setGone(true)
        }

        binding.pairV1Btn.setOnClickListener {
            // Finishing first removes this screen from the back stack, so leaving
            // DeviceConnectionActivity does not return here.
            finish()
            Timber.i("DeviceInfoActivity pairV1Btn DeviceConnectionActivity")
            launchActivity<DeviceConnectionActivity>()
        }

        binding.checkForUpdateBtn.setOnTapListener {
            binding.checkForUpdateBtn.isLoading = true
            Timber.i("DeviceInfoActivity checkForUpdateBtn")

            // A false result means no request went out and no end notification will arrive, so the
            // spinner is reset here; otherwise the observer above resets it.
            if (!NetworkSender.getInstance().getBandLatestFirmwareName(this@DeviceInfoActivity)) {
                binding.checkForUpdateBtn.isLoading = false
            }
        }

        // Sets the image before the first onResume; updateUi sets it again on each refresh.
        setDeviceImage()

        binding.deviceInfoUpair.setOnClickListener {
            val device = bleDevice
            if(device != null) {
                // A BLE peripheral is forgotten without a confirmation dialog; the callback
                // reports RESULT_OK to a caller that used createIntent.
                bleManager.forget(device) {

                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                // Band and wear unpairing asks first, naming the current communication method in
                // the message.
                showDialogOKorCancel(
                    this@DeviceInfoActivity,
                    getString(
                        R.string.disconnect_device_prompt_message,
                        CommunicationManager.getInstance().communicationMethod
                    )
                ) { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Set before disconnect so that the connection change it causes reaches
                        // setConnectionStatus with the restart path selected.
                        forgetDevice = true
                        Logger.d("DeviceInfoActivity", "User pressed forget band")
                        // A WIFI band with a stored serial is unpaired by that serial as WIFI;
                        // anything else sends RemoteDeviceInfo.getDevice() as BT. For example,
                        // bandType WIFI with a null serial falls back to the remote device and BT.
                        NetworkSender.getInstance().unpairBand(
                            applicationContext,
                            if (PrefsHelper.bandType == BandType.WIFI && PrefsHelper.bandSerialNB != null) PrefsHelper.bandSerialNB else RemoteDeviceInfo.getDevice(),
                            if (PrefsHelper.bandType == BandType.WIFI && PrefsHelper.bandSerialNB != null) BandType.WIFI else BandType.BT
                        )
                        CommunicationManager.getInstance().disconnect()
                        EventManager.getInstance().insertEventAndSendToServer(
                            "Forget band",
                            Calendar.getInstance().getTimeInMillis(),
                            "band is forgotten. S/N : " + RemoteDeviceInfo.getDevice()
                        )
                    }
                    // Runs for both buttons, so cancelling also closes the dialog.
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Wear always shows the watch image; otherwise the version reported by RemoteDeviceInfo maps
     * to the V1 or V2 bracelet, and the when needs no else because it covers both values.
     */
    private fun setDeviceImage() {
        binding.deviceImage.setImageResource(
            if(CommunicationManager.getInstance().communicationMethod == "wear") R.drawable.watch
            else
                when(BandVersion.fromVersion(RemoteDeviceInfo.getDeviceVersion())) {
                    BandVersion.V1 -> R.drawable.bracelet
                    BandVersion.V2 -> R.drawable.bracelet_v2
                }
        )
    }

    override fun onResume() {
        super.onResume()

        updateUi()

        // Registered in onResume and removed in onPause, so broadcasts update the screen only
        // while it is in the foreground; the receiver is not exported to other apps.
        ContextCompat.registerReceiver(this, broadcastReceiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        super.onPause()

        unregisterReceiver(broadcastReceiver)
    }

    private fun updateUi() {
        setDeviceImage()
        val remoteDeviceInfo = RemoteDeviceInfo

        binding.deviceManufacture.text = PrefsHelper.bandManufacturerName
        binding.deviceName.text = PrefsHelper.bandModelNB
        binding.deviceManufacture.text =
            getString(R.string.firmware_version, PrefsHelper.bandFirmwareVersion)
        // && binds tighter than ||, so this reads (remote connected and status CONNECTED) or WIFI
        // band; a WIFI band therefore always shows connected, whatever the remote state.
        binding.deviceConnectionStatus.text = if (
        CommunicationManager.getInstance().isRemoteConnected()
            && (CommunicationManager.getInstance().connectionStatus == CommunicationManagerBase.ConnectionStatus.CONNECTED)
            || PrefsHelper.bandType == BandType.WIFI
        ) {
            getString(R.string.connected)
        } else {
            getString(R.string.disconnected)
        }
        // Blue marks a live band link or a WIFI band with a stored serial; when neither this nor
        // the next branch matches, the text color is left as it was.
        if (CommunicationManager.getInstance().isRemoteConnected && CommunicationManager.getInstance()
                .isBandCommunication || PrefsHelper.bandSerialNB != null && PrefsHelper.bandType == BandType.WIFI
        ) {
            binding.deviceConnectionStatus.setTextColor(Color.BLUE)
        } else if (CommunicationManager.getInstance().isBandCommunication
            || PrefsHelper.bandSerialNB != null && PrefsHelper.bandType == BandType.WIFI
        ) {
            // A band that is not remote-connected gets its status re-derived from
            // BLEMessageHandler's app-level flag, while a WIFI band always reads connected.
            binding.deviceConnectionStatus.text =
                if(
                    !BLEMessageHandler.isConnectedBYAppLogic()
                    && PrefsHelper.bandType != BandType.WIFI)
                    getString(R.string.disconnected)
                else getString(R.string.connected)
            binding.deviceConnectionStatus.setTextColor(Color.BLACK)
        }
        // A missing last battery counts as 0, so only negative readings from both sources show not
        // available. For example, a live level of -1 with no stored value gives 0, which is not
        // below 0, so the else branch runs.
        if (remoteDeviceInfo.getBatteryLevel() < 0 && (PrefsHelper.bandLastBattery ?: 0) < 0) {
            //no battery data for any type of connection
            binding.deviceBatteryStatus.text =
                getString(R.string.battery_status_not_available)
        } else {
            // The wear path prints the live level, while the band and WIFI path below prints the
            // stored last value.
            if (CommunicationManager.getInstance().isWearCommunication()) {
                //display battery from wear data
                binding.deviceBatteryStatus.text = getString(
                    R.string.battery_status,
                    remoteDeviceInfo.getBatteryLevel().toString()
                )
            } else if (CommunicationManager.getInstance().isBandCommunication || PrefsHelper.bandSerialNB != null && PrefsHelper.bandType == BandType.WIFI) {
                // display battery from Band data. Maintain last battery level when band is disconnected
                if (PrefsHelper.bandLastBattery != null) {
                    binding.deviceBatteryStatus.text = getString(
                        R.string.battery_status,
                        PrefsHelper.bandLastBattery?.toString()
                    )
                } else {
                    binding.deviceBatteryStatus.text =
                        getString(R.string.battery_status_not_available)
                }
            } else {
                binding.deviceBatteryStatus.text =
                    getString(R.string.battery_status_not_available)
            }
            // The last connected time and the battery suffix are only shown when the communication
            // method is band.
            if (CommunicationManager.getInstance().communicationMethod == "band") {
                // -1 marks a connection time that was never stored, which leaves the formatted
                // text empty.
                val timestampPref = MyApp.instance.getSharedPreferences(
                    "safebeing",
                    MODE_PRIVATE
                )
                    .getLong("last_time_connected", -1L)
                var lastTimeConnected = ""
                if (timestampPref != -1L) {
                    // Formats in the device's default time zone and locale.
                    val format = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                    val ts = Calendar.getInstance()
                    ts.timeInMillis = timestampPref
                    lastTimeConnected = format.format(ts.time)
                }
                binding.deviceLastConnected.text =
                    getString(R.string.last_connected_time, lastTimeConnected)
                var batteryLevel = ""
                if (CommunicationManager.getInstance().isBandCommunication || PrefsHelper.bandSerialNB != null && PrefsHelper.bandType == BandType.WIFI) {
                    // Appended to the firmware text, so version 1.2 with level 80 reads as "1.2 -
                    // 80".
                    batteryLevel = " - " + remoteDeviceInfo.getBatteryLevel()
                }
                // Until the firmware version has been synced after pairing, the firmware line is
                // formatted with an empty value.
                binding.deviceManufacture.text =
                    getString(
                        R.string.firmware_version,
                        if (CommunicationSharedPreferences.getInstance()
                                .syncedFirmwareVersionAfterPairing
                        ) PrefsHelper.bandFirmwareVersion + batteryLevel else ""
                    )
            }
        }
        // Runs last so a BLE peripheral's details overwrite every band and wear field set above.
        // The connection status field holds the model name and the battery field the firmware.
        bleDevice?.let {
            binding.deviceImage.setImageDrawable(it.getDrawable())
            // The name view is cleared because this device's model goes into the status view
            // instead.
            binding.deviceName.text = ""
            binding.deviceManufacture.text = manufacturerName
            binding.deviceBatteryStatus.text = getString(R.string.firmware_version, firmwareVersion)
            binding.deviceConnectionStatus.text = "Model: $modelName"
            // Forces the battery view visible, since it holds the firmware line here, and hides
            // the band-only last connected time.
            binding.deviceBatteryStatus.setGone(false)
            binding.deviceLastConnected.setGone(true)
        }
    }

    /**
     * When the user has confirmed forgetting the band, the app restarts and this screen closes;
     * any other connection change only refreshes the fields.
     */
    override fun setConnectionStatus() {
        Timber.i("DeviceInfoActivity setConnectionStatus forgetDevice:$forgetDevice")
        if (forgetDevice) {
            restartApplication()
            finish()
        } else {
            updateUi()
        }
    }

    /**
     * Returns true as soon as a running service entry has the same class name as serviceClass, and
     * false after checking every entry.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Recomputed on each read from the PrefsHelper value for the current device type; a null
     * bleDevice or a null stored name both give an empty string.
     */
    val manufacturerName: String
        get() {
            var manufacturerName = ""
            when (bleDevice) {
                Constants.BLEDevice.BP -> {
                    PrefsHelper.getBpManufacturerName()?.let {
                        manufacturerName = it
                    }
                }
                Constants.BLEDevice.WS -> {
                    PrefsHelper.getWsManufacturerName()?.let {
                        manufacturerName = it
                    }
                }

                Constants.BLEDevice.WS_INDIE -> {
                        PrefsHelper.getWsIndieManufacturerName()?.let {
                            manufacturerName = it
                        }
                }

                Constants.BLEDevice.INDIE_PULSE_OXIMETER -> {
                    PrefsHelper.getIndiePulseOximeterManufacturerName()?.let {
                        manufacturerName = it
                    }
                }

                Constants.BLEDevice.AND_PULSE_OXIMETER -> {
                    PrefsHelper.getAndPulseOximeterManufacturerName()?.let {
                        manufacturerName = it
                    }
                }

                Constants.BLEDevice.INDIE_GLUCOMETER -> {
                    PrefsHelper.getGlucometerIndieManufacturerName()?.let {
                        manufacturerName = it
                    }
                }

                Constants.BLEDevice.WS_HESLEY -> {
                    PrefsHelper.getWeightHesleyManufacturerName()?.let {
                        manufacturerName = it
                    }
                }

                Constants.BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER -> {
                    PrefsHelper.getGlucometerOneTouchVerioReflectManufacturerName()?.let {
                        manufacturerName = it
                    }
                }

                Constants.BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER -> {
                    PrefsHelper.getGlucometerAccuchekGuideManufacturerName()?.let {
                        manufacturerName = it
                    }
                }

                null -> {}
            }
            return manufacturerName
        }

     /**
      * Same lookup as manufacturerName but for the model; an unknown model makes the status read
      * "Model: " with nothing after it.
      */
     val modelName: String
        get() {
            var modelName = ""
            when (bleDevice) {
                Constants.BLEDevice.BP -> {
                    PrefsHelper.getBpModelNB()?.let {
                        modelName = it
                    }
                }
                Constants.BLEDevice.WS -> {
                    PrefsHelper.getWsModelNB()?.let {
                        modelName = it
                    }
                }

                Constants.BLEDevice.WS_INDIE -> {
                    PrefsHelper.getWsIndieModelNB()?.let {
                        modelName = it
                    }
                }

                Constants.BLEDevice.INDIE_PULSE_OXIMETER -> {
                    PrefsHelper.getIndiePulseOximeterModelNB()?.let {
                        modelName = it
                    }
                }

                Constants.BLEDevice.AND_PULSE_OXIMETER -> {
                    PrefsHelper.getAndPulseOximeterModelNB()?.let {
                        modelName = it
                    }
                }

                Constants.BLEDevice.INDIE_GLUCOMETER -> {
                    PrefsHelper.getGlucometerIndieModelNB()?.let {
                        modelName = it
                    }
                }

                Constants.BLEDevice.WS_HESLEY -> {
                    PrefsHelper.getWeightHesleyModelNB()?.let {
                        modelName = it
                    }
                }

                Constants.BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER -> {
                    PrefsHelper.getGlucometerOneTouchVerioReflectModelNB()?.let {
                        modelName = it
                    }
                }

                Constants.BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER -> {
                    PrefsHelper.getGlucometerAccuchekGuideModelNB()?.let {
                        modelName = it
                    }
                }

                null -> {}
            }
            return modelName
        }

    /**
     * INDIE_GLUCOMETER and WS_HESLEY always give an empty version without reading PrefsHelper, so
     * their firmware line is formatted with an empty value.
     */
    val firmwareVersion: String
        get() {
            var firmwareVersion: String = ""
            when (bleDevice) {
                Constants.BLEDevice.BP -> {
                    PrefsHelper.getBpFirmwareVersion()?.let {
                        firmwareVersion = it
                    }
                }
                Constants.BLEDevice.WS -> {
                    PrefsHelper.getWsFirmwareVersion()?.let {
                        firmwareVersion = it
                    }
                }

                Constants.BLEDevice.WS_INDIE -> {
                    PrefsHelper.getWsIndieFirmwareVersion()?.let {
                        firmwareVersion = it
                    }
                }

                Constants.BLEDevice.INDIE_PULSE_OXIMETER -> {
                    PrefsHelper.getIndiePulseOximeterFirmwareVersion()?.let {
                        firmwareVersion = it
                    }
                }

                Constants.BLEDevice.AND_PULSE_OXIMETER -> {
                    PrefsHelper.getAndPulseOximeterFirmwareVersion()?.let {
                        firmwareVersion = it
                    }
                }

                Constants.BLEDevice.INDIE_GLUCOMETER -> {
                    firmwareVersion = ""
                }

                Constants.BLEDevice.WS_HESLEY -> {
                    firmwareVersion = ""
                }

                Constants.BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER -> {
                    PrefsHelper.getGlucometerOneTouchVerioReflectFirmwareVersion()?.let {
                        firmwareVersion = it
                    }
                }

                Constants.BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER -> {
                    PrefsHelper.getGlucometerAccuchekGuideFirmwareVersion()?.let {
                        firmwareVersion = it
                    }
                }

                null -> {}
            }
            return firmwareVersion
        }
}
