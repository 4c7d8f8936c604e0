/*
 * Registers five view models with the dependency container, each built from NetworkManager's
 * shared instance and the user config of Configuration's shared instance, while the services hook
 * registers nothing. The resolver passed to each factory goes unused, since every dependency comes
 * from a global getInstance call.
 */
package com.ixrevo.utils.di

import com.ixrevo.configuration.Configuration
import com.ixrevo.network.NetworkManager
import com.ixrevo.ui.thirdpartylist.ThirdPartyListViewModel
import com.ixrevo.utils.Container
import com.ixrevo.utils.DependencyFactory
import com.ixrevo.utils.Resolver
import com.ixrevo.viewModels.StatisticsChartViewModel
import com.ixrevo.viewmodels.AppPreferencesViewModel
import com.ixrevo.viewmodels.RegistrationSmokePreferencesViewModel
import com.ixrevo.viewmodels.SmokeMainViewModel

internal fun registerViewModelsFlavor(container: Container) {
    // Every entry here passes InstanceType.NEW, and each factory reads
    // Configuration.getInstance().userConfig when it runs, so a view model gets whatever config is
    // current when it is built.
    container.register(
        clazz = SmokeMainViewModel::class.java,
        instanceType = DependencyFactory.InstanceType.NEW,
        factory = { resolver: Resolver ->
            SmokeMainViewModel(
                networkManager = NetworkManager.getInstance(),
                userConfiguration = Configuration.getInstance().userConfig
            )
        }
    )
    container.register(
        clazz = AppPreferencesViewModel::class.java,
        instanceType = DependencyFactory.InstanceType.NEW,
        factory = { resolver: Resolver ->
            AppPreferencesViewModel(
                networkManager = NetworkManager.getInstance(),
                userConfig = Configuration.getInstance().userConfig
            )
        }
    )
    container.register(
        clazz = RegistrationSmokePreferencesViewModel::class.java,
        instanceType = DependencyFactory.InstanceType.NEW,
        factory = { resolver: Resolver ->
            RegistrationSmokePreferencesViewModel(
                networkManager = NetworkManager.getInstance(),
                userConfig = Configuration.getInstance().userConfig
            )
        }
    )
    container.register(
        clazz = StatisticsChartViewModel::class.java,
        instanceType = DependencyFactory.InstanceType.NEW,
        factory = { resolver: Resolver ->
            StatisticsChartViewModel(
                networkManager = NetworkManager.getInstance(),
                userConfiguration = Configuration.getInstance().userConfig
            )
        }
    )
    // Same pattern as the entries above; the constructor argument is named userConfig here, as for
    // the preferences view models, not userConfiguration.
    container.register(
        clazz = ThirdPartyListViewModel::class.java,
        instanceType = DependencyFactory.InstanceType.NEW,
        factory = { resolver: Resolver ->
            ThirdPartyListViewModel(
                networkManager = NetworkManager.getInstance(),
                userConfig = Configuration.getInstance().userConfig
            )
        }
    )
}

internal fun registerServicesFlavor(container: Container) {
    // Do nothing, No external services here
}
