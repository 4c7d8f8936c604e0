/*
 * Hosts the third-party device list screen: it binds ThirdPartyListViewModel to the layout, loads
 * statistics data on start and reacts to the view model's pair and unpair events. A pair event
 * opens ThirdPartyPairingActivity for a result, after a brand-picking sheet menu if the stat type
 * maps to several BLE devices. An unpair event opens DeviceInfoActivity for a result. A RESULT_OK
 * from either triggers a new load so the list shows the change.
 */
package com.ixrevo.ui.thirdpartylist

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ActivityThirdPartyListBinding
import com.ixrevo.ui.BaseActivity
import com.ixrevo.ui.DeviceInfoActivity
import com.ixrevo.ui.SheetButton
import com.ixrevo.ui.SheetMenu
import com.ixrevo.ui.ThirdPartyPairingActivity
import com.ixrevo.utils.Resolving
import com.ixrevo.utils.extensions.getBleDevices
import com.ixrevo.utils.extensions.getWhatBrandStr
import java.util.Date

class ThirdPartyListActivity : BaseActivity() {
    private val viewModel: ThirdPartyListViewModel by Resolving(ThirdPartyListViewModel::class.java)
    /**
     * Lazy, so the content view is first set when setUpToolbar reads the toolbar in onCreate,
     * after super.onCreate.
     */
    private val binding by lazy {
        DataBindingUtil.setContentView<ActivityThirdPartyListBinding>(
            this,
            R.layout.activity_third_party_list
        )
    }

    /**
     * Both launchers are registered as property initialisers, before the activity is created, as
     * the Activity Result API requires.
     */
    private val unpairForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onUnpairOrPairDone(result.resultCode) }

    private val pairForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onUnpairOrPairDone(result.resultCode) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpToolbar(binding.toolbar, true, true)

        binding.rvThirdPartyDevices.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }

        binding.apply {
            this.viewModel = this@ThirdPartyListActivity.viewModel
            // With a lifecycle owner set, LiveData expressions in the layout update while this
            // activity is active.
            this.lifecycleOwner = this@ThirdPartyListActivity
        }

        viewModel.getStatisticsData()
        initObserver()
    }

    private fun initObserver() {
        viewModel.uiEventLiveData.observe(this) { event ->
            when (event) {
                is UiEvent.Pair -> {
                    val bleDevices = event.statType.getBleDevices()
                    // Example: one matching device skips the menu, and two give two brand buttons
                    // plus cancel. An empty list also takes the else branch, which shows only the
                    // cancel button.
                    if (bleDevices.size == 1) {
                        goToPairingActivity(bleDevices.first(), event.lastValueDate)
                    } else {
                        // Several brands fit this stat type: let the user pick one
                        SheetMenu.create(getString(event.statType.getWhatBrandStr())).also {menu ->
                            bleDevices.forEach { device ->
                                menu.addButton(device.brand) {
                                    goToPairingActivity(device, event.lastValueDate)
                                }
                            }
                            menu.addButton(getString(R.string.cancel), SheetButton.Style.CANCEL) {}
                        }.build(this)
                    }
                }
                is UiEvent.Unpair -> {
                    goToUnPairingActivity(event.bleDevice)
                }
            }
        }
    }

    private fun onUnpairOrPairDone(resultCode: Int) {
        // Any other code, such as a cancelled activity, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.getStatisticsData()
        }
    }

    private fun goToUnPairingActivity(bleDevice: BLEDevice) {
        unpairForResult.launch(DeviceInfoActivity.createIntent(this, bleDevice, true))
    }

    private fun goToPairingActivity(device: BLEDevice, lastValueDate : Date?) {
        pairForResult.launch(ThirdPartyPairingActivity.createIntent(this, device,lastValueDate))
    }
}
