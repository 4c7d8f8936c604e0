package com.ixrevo.utils

import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ContainerTest {

    private class Screen {
        val builder by Resolving(StringBuilder::class.java)
    }

    @Test
    fun newBuildsEachTimeSingleOnceAndResolvingKeepsItsFirstInstance() {
        val container = DependencyFactory.container
        container.register(StringBuilder::class.java, DependencyFactory.InstanceType.NEW) { StringBuilder() }
        container.register(ArrayList::class.java, DependencyFactory.InstanceType.SINGLE) { ArrayList<Any>() }

        assertNotSame(container.resolve(StringBuilder::class.java), container.resolve(StringBuilder::class.java))
        assertSame(container.resolve(ArrayList::class.java), container.resolve(ArrayList::class.java))
        val screen = Screen()
        assertSame(screen.builder, screen.builder)
        assertThrows(IllegalStateException::class.java) { container.resolve(HashMap::class.java) }
    }
}
