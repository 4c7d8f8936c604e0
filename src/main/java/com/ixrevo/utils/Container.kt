/*
 * Resolves a class by looking up its registration. A NEW registration calls the factory each time,
 * and a SINGLE one caches its first instance. Register and resolve both synchronize on the
 * container, so concurrent resolves build a singleton once. An unregistered class throws.
 */
package com.ixrevo.utils

/**
 * Maps each registered class to its factory. The app fills it once at start from
 * getDependencies().
 */
class Container : Resolver {

    private class Registration<T>(val instanceType: DependencyFactory.InstanceType, val factory: (Resolver) -> T) {
        var instance: T? = null
    }

    private val registrations = HashMap<Class<*>, Registration<*>>()

    fun init(dependencies: (Container) -> Unit) = dependencies(this)

    @Synchronized
    fun <T> register(clazz: Class<T>, instanceType: DependencyFactory.InstanceType, factory: (Resolver) -> T) {
        // Registering a class again replaces its entry and drops any cached instance.
        registrations[clazz] = Registration(instanceType, factory)
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun <T> resolve(clazz: Class<T>): T {
        val registration = registrations[clazz] as Registration<T>? ?: error("No dependency registered for ${clazz.name}")
        if (registration.instanceType == DependencyFactory.InstanceType.NEW) return registration.factory(this)
        return registration.instance ?: registration.factory(this).also { registration.instance = it }
    }
}
