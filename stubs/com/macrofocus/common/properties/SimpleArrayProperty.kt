// Stand-in for the outside library com.macrofocus.common, which no registry serves: only the
// members this project calls, written from its callers.
package com.macrofocus.common.properties

/**
 * An array value that is replaced, never changed in place, and tells its listeners each time.
 */
class SimpleArrayProperty<T>(value: Array<T>) {
    private val listeners = mutableListOf<() -> Unit>()

    var value: Array<T> = value
        private set(value) {
            field = value
            listeners.forEach { it() }
        }

    fun addListener(l: () -> Unit) = listeners.add(l)

    fun removeListener(l: () -> Unit) = listeners.remove(l)

    fun contains(element: T) = value.contains(element)

    fun indexOf(element: T) = value.indexOf(element)

    fun append(element: T) {
        value += element
    }

    operator fun get(index: Int): T = value[index]

    operator fun set(index: Int, element: T) {
        value = value.copyOf().also { it[index] = element }
    }
}
