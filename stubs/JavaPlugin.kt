// Stand-in for the Bukkit API's plugin base.
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.Logger
import org.bukkit.server
import org.bukkit.command.PluginCommand
import org.bukkit.configuration.file.YamlConfiguration

abstract class JavaPlugin {
    lateinit var dataFolder: File
    internal lateinit var commands: Map<String, PluginCommand>
    private var config: YamlConfiguration? = null

    open fun onEnable() {}
    open fun onDisable() {}
    fun getServer() = server
    fun getLogger() = object : Logger(null, null) { override fun info(msg: String) = server.say(msg) }
    fun getCommand(name: String) = commands[name]

    fun saveResource(path: String, replace: Boolean) {
        val out = File(dataFolder, path)
        if (replace || !out.exists()) out.apply { parentFile.mkdirs() }.writeBytes(javaClass.getResource("/$path")!!.readBytes())
    }

    fun saveDefaultConfig() = saveResource("config.yml", false)
    fun reloadConfig() { config = null }
    /**
     * Unlike Bukkit, adds no defaults from the jar's config.yml, so missing keys read as false,
     * zero or empty.
     */
    fun getConfig() = config ?: YamlConfiguration.loadConfiguration(File(dataFolder, "config.yml")).also { config = it }
}
