/*
 * Backs a list of pairable measurement devices and the pair or unpair actions taken on them.
 * getStatisticsData fetches the user's statistics types, keeps the pairable ones, and fills the
 * adapter with one row per supported type, each with its paired state read from PrefsHelper. Row
 * clicks come back from the adapter into onListItemClicked, which emits a UiEvent, sometimes only
 * after a second request. isLoadingLiveData is true while either request is pending.
 */
package com.ixrevo.ui.thirdpartylist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixrevo.configuration.UserConfig
import com.ixrevo.constants.Localizations
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.livedata.SingleLiveData
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.network.NetworkManager
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.AppHomePageStructRes
import com.ixrevo.services.model.MeasurementStatisticsListRes
import com.ixrevo.services.model.MeasurementType
import com.ixrevo.services.model.MeasurementTypeReq
import com.ixrevo.services.model.StatisticsMenuConfig.StatType
import com.ixrevo.services.model.UserAppStatisticsTypes
import com.ixrevo.utils.extensions.getStatType
import com.ixrevo.utils.extensions.formatted
import com.ixrevo.utils.extensions.subtractDays
import com.ixrevo.utils.extensions.toUtc
import com.ixrevo.viewModels.StatisticsChartViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.Comparator
import java.util.Date

class ThirdPartyListViewModel(private val networkManager: NetworkManager,
                              private val userConfig: UserConfig) : ViewModel() {
    val deviceListLiveData = MutableLiveData<List<UserPairAbleDeviceModel>>()
    /**
     * Carries Pair and Unpair requests from row clicks to the screen.
     */
    val uiEventLiveData = SingleLiveData<UiEvent>()

    val isLoadingLiveData = MutableLiveData(false)
    /**
     * The adapter calls onListItemClicked for a tapped row, so rows are bound to this view model.
     */
    val adapter = PairAbleListAdapter(::onListItemClicked)

    fun getStatisticsData() {
        isLoadingLiveData.value = true

        networkManager.patientApiWrapper.getStatisticsData(userConfig.userId, object : Callback<AppHomePageStructRes> {
            override fun onResponse(call: Call<AppHomePageStructRes>, response: Response<AppHomePageStructRes>) {
                // Cleared before the success check, so error responses also end the loading state.
                isLoadingLiveData.value = false
                if (response.isSuccessful) {
                    response.body()?.let {
                        // Sorts the returned list in place by order, for example orders 3, 1, 2
                        // become 1, 2, 3, and then keeps only types flagged as pairable.
                        val types = it.types!!.apply { sortWith(Comparator.comparing(UserAppStatisticsTypes::getOrder)) }.filter { it.isCanPair }

                        // Each type maps to a pair of paired flag and label resource, and only
                        // weight, blood pressure, SpO2 and glucometer rows survive.
                        adapter.setList(types.mapIndexedNotNull { _, statisticsType ->
                            val statType = statisticsType.getStatType()
                            when (statType) {
                                StatType.WEIGHT -> Pair(PrefsHelper.hasAPairedWeightScale(), R.string.scale_device)
                                StatType.BLOOD_PRESSURE -> Pair(PrefsHelper.isBPInfoSent(), R.string.blood_pressure_device)
                                StatType.SPO2 -> Pair(PrefsHelper.hasAPairedOximeter(), R.string.oximeter_device)
                                StatType.GLUCOMETER -> Pair(PrefsHelper.hasAPairedGlucometer(), R.string.glucometer).also {
                                    Timber.i("ThirdPartyListViewModel getStatisticsData lastValue:${statisticsType.lastValue} lastDate:${statisticsType.lastDate} lastDateUserTime:${statisticsType.lastDateUserTime}")
                                }
                                else -> {
                                    Timber.i("ThirdPartyListViewModel getStatisticsData ignored statType:$statType")
                                    null
                                }
                            }?.run {
                                // The stat type here already matched one of the four branches, so
                                // the second getStatType call is not null.
                                UserPairAbleDeviceModel(first, statisticsType.image, second, statisticsType.getStatType()!!, statisticsType.lastDate)
                            }
                        })
                    } ?: run {
                        // With a null body the adapter keeps whatever list it already had.
                        Timber.i("ThirdPartyListViewModel getStatisticsData body is null")
                        return
                    }
                }
            }

            override fun onFailure(call: Call<AppHomePageStructRes>, t: Throwable) {
                isLoadingLiveData.value = false
            }
        })

    }

    /**
     * Unpaired glucometers look up their last reading before pairing, other unpaired types pair
     * straight away with the row's date, and paired rows ask to unpair the concrete BLE device.
     */
    internal fun onListItemClicked(deviceModel: UserPairAbleDeviceModel) {
        Timber.i("ThirdPartyListViewModel onListItemClicked ${deviceModel.statType.name}")

        if (deviceModel.isPaired.not()) {
            if (deviceModel.statType == StatType.GLUCOMETER) {
                getLastMeasurementDateAndPair(deviceModel)
            } else {
                uiEventLiveData.value = UiEvent.Pair(deviceModel.statType, deviceModel.lastDate)
            }
        } else {
            val statType = deviceModel.statType
            uiEventLiveData.value = UiEvent.Unpair(when (statType) {
                // The three weight scale flags are checked in order, and the first one set wins.
                // If none is set, error throws IllegalStateException.
                StatType.WEIGHT -> when {
                    PrefsHelper.isWSInfoSent() -> BLEDevice.WS
                    PrefsHelper.isWSIndieInfoSent() -> BLEDevice.WS_INDIE
                    PrefsHelper.isHesleyWeightInfoSent() -> BLEDevice.WS_HESLEY
                    else -> error("Should be no more weights $statType")
                }
                StatType.BLOOD_PRESSURE -> BLEDevice.BP
                // A stored Indie oximeter MAC address selects that device. Otherwise the AND
                // oximeter is assumed.
                StatType.SPO2 -> if (PrefsHelper.getIndiePulseOximeterMacAddress() != null) BLEDevice.INDIE_PULSE_OXIMETER else BLEDevice.AND_PULSE_OXIMETER
                StatType.GLUCOMETER -> getGlucometerDevice()
                else -> {
                    error("Should be no else $statType")
                }
            })
        }
    }

    /**
     * Requests glucometer statistics for the span from LAST_WEEK.period days ago up to today, with
     * both dates formatted as date_Y_M_D.
     */
    private fun getLastMeasurementDateAndPair(deviceModel: UserPairAbleDeviceModel) {
        isLoadingLiveData.value = true

        networkManager.patientApiWrapper.getThirdPartyStats(userConfig.userId,
                subtractDays(Date(), StatisticsChartViewModel.Tab.LAST_WEEK.period).formatted(Localizations.date_Y_M_D),
                Date().formatted(Localizations.date_Y_M_D),
                MeasurementTypeReq().also { it.type = MeasurementType.GLUCOMETER },
                object : Callback<MeasurementStatisticsListRes> {
                    override fun onResponse(call: Call<MeasurementStatisticsListRes>, response: Response<MeasurementStatisticsListRes>) {
                        // Date of the latest recorded measurement, or a week back when there is none
                        val date = response.body()?.statistics?.lastOrNull { it.measurementId != null }
                                ?.measuredAtUtc?.toUtc() ?: subtractDays(Date(), StatisticsChartViewModel.Tab.LAST_WEEK.period)

                        // An error response has a null body, so it still emits Pair using the
                        // week-back fallback date.
                        isLoadingLiveData.value = false
                        uiEventLiveData.value = UiEvent.Pair(deviceModel.statType, date)
                    }

                    // On network failure no event is emitted, so the click only toggles the
                    // loading state.
                    override fun onFailure(call: Call<MeasurementStatisticsListRes>, t: Throwable) {
                        isLoadingLiveData.value = false
                    }
                })
    }

    /**
     * Accu-Chek Guide takes priority over OneTouch Verio Reflect. Indie is returned whenever
     * neither MAC address is stored.
     */
    private fun getGlucometerDevice(): BLEDevice {
        if (PrefsHelper.glucometerAccuchekGuideMacAddress != null) return BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER
        if (PrefsHelper.glucometerOneTouchVerioReflectMacAddress != null) return BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER
        return BLEDevice.INDIE_GLUCOMETER
    }
}
