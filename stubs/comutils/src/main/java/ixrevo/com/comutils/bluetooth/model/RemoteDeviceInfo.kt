// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.model

/** The band's device information (serial, model, firmware, battery...), as the band reports it. */
object RemoteDeviceInfo {

    private var device = ""
    private var model = ""
    private var manufacturer = ""
    private var codename = ""
    private var applicationVersionCode = ""
    private var batteryLevel = 0
    private var apiVersion = 0

    /** 1 = first band generation, 2 = current one. */
    @get:JvmName("deviceVersion")
    var deviceVersion = 2
        private set

    fun getDevice() = device
    fun getModel() = model
    fun getManufacturer() = manufacturer
    fun getCodename() = codename
    fun getApplicationVersionCode() = applicationVersionCode
    fun getBatteryLevel() = batteryLevel
    fun getDeviceVersion() = deviceVersion
    fun getApiVersion() = apiVersion

    /** Played by a run as the band's own information. */
    @JvmStatic @JvmOverloads
    fun setDeviceInfo(
        serial: String, model: String, manufacturer: String, hardwareRevision: String, firmware: String,
        batteryLevel: Int, deviceVersion: Int = 2, apiVersion: Int = 0
    ) {
        device = serial
        this.model = model
        this.manufacturer = manufacturer
        codename = hardwareRevision
        applicationVersionCode = firmware
        this.batteryLevel = batteryLevel
        this.deviceVersion = deviceVersion
        this.apiVersion = apiVersion
    }

    internal fun setFirmware(firmware: String) { applicationVersionCode = firmware }
}
