// Stand-in for the Bukkit API's YAML files.
package org.bukkit.configuration.file

import java.io.File
import org.yaml.snakeyaml.Yaml

open class FileConfiguration(private val root: Map<*, *>?) {
    private fun get(path: String) = path.split('.').fold<String, Any?>(root) { node, key -> (node as? Map<*, *>)?.get(key) }
    fun getBoolean(path: String) = get(path) == true
    fun getInt(path: String) = getDouble(path).toInt()
    fun getDouble(path: String) = (get(path) as? Number)?.toDouble() ?: 0.0
    /**
     * Stringifies every element; Bukkit keeps only strings and primitive values.
     */
    fun getStringList(path: String) = (get(path) as? List<*>)?.map { "$it" } ?: listOf()
}

class YamlConfiguration(root: Map<*, *>?) : FileConfiguration(root) {
    companion object {
        @JvmStatic fun loadConfiguration(file: File) = YamlConfiguration(if (file.exists()) file.reader().use { Yaml().load(it) } else null)
    }
}
