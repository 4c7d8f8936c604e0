/*
 * Builds the registration block that Container.init runs. Flavour-specific view models and
 * services go first, then the BLE manager and the manual glucometer manager, both as singletons.
 */
package com.ixrevo.utils

import com.ixrevo.managers.ble.BLEManager
import com.ixrevo.managers.ble.Devices.manual.ManualGlucometerDeviceManager
import com.ixrevo.utils.di.registerServicesFlavor
import com.ixrevo.utils.di.registerViewModelsFlavor

fun getDependencies(): (Container) -> Unit = { container ->
    registerViewModelsFlavor(container)
    registerServicesFlavor(container)
    container.register(BLEManager::class.java, DependencyFactory.InstanceType.SINGLE) { BLEManager() }
    container.register(ManualGlucometerDeviceManager::class.java, DependencyFactory.InstanceType.SINGLE) {
        ManualGlucometerDeviceManager()
    }
}
