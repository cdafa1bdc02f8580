// Stand-in for the Bukkit API's persistent data.
package org.bukkit.persistence

import org.bukkit.NamespacedKey

class PersistentDataType<T> {
    companion object {
        @JvmField val BYTE = PersistentDataType<Byte>()
    }
}

class PersistentDataContainer {
    private val values = HashMap<NamespacedKey, Any>()
    /**
     * Ignores type, unlike Bukkit, which also matches it.
     */
    fun has(key: NamespacedKey, type: PersistentDataType<*>) = key in values
    fun <T : Any> set(key: NamespacedKey, type: PersistentDataType<T>, value: T) { values[key] = value }
}
