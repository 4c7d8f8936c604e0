package com.ixrevo.utils

class DependencyFactory {

    /** NEW builds an instance on every resolve; SINGLE builds one and keeps it. */
    enum class InstanceType { NEW, SINGLE }

    companion object {
        val container = Container()
    }
}
