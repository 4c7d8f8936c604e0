/*
 * Container contract: gives an instance for the requested class.
 */
package com.ixrevo.utils

interface Resolver {
    fun <T> resolve(clazz: Class<T>): T
}
