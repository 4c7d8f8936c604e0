package com.ixrevo.utils

import kotlin.reflect.KProperty

/**
 * Property delegate: resolves from the app container on first read and keeps that instance.
 */
class Resolving<T>(private val clazz: Class<T>) {

    private val value by lazy { DependencyFactory.container.resolve(clazz) }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
