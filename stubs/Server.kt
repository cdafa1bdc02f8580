// Stand-in for the Bukkit API's core and a Minecraft server.
package org.bukkit

import java.io.File
import org.bukkit.command.*
import org.bukkit.entity.*
import org.bukkit.event.*
import org.bukkit.event.entity.EntityTargetLivingEntityEvent
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable
import org.yaml.snakeyaml.Yaml

lateinit var server: Server

object Bukkit {
    @JvmStatic fun getScheduler() = server
}

class Color {
    companion object {
        /**
         * Ignores every argument, unlike Bukkit, which keeps the channels and rejects values
         * outside 0 to 255.
         */
        @JvmStatic fun fromARGB(alpha: Int, red: Int, green: Int, blue: Int) = Color()
    }
}

/** Immutable: an entity moves only by teleport. */
class Location(val world: World, val x: Double, val y: Double, val z: Double) {
    /**
     * Returns a new Location, whereas Bukkit's add changes this one and returns it.
     */
    fun add(x: Double, y: Double, z: Double) = Location(world, this.x + x, this.y + y, this.z + z)
    /**
     * Does not check that the worlds match; Bukkit throws when they differ.
     */
    fun distanceSquared(o: Location) = (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z)
    override fun toString() = "(%.1f, %.1f, %.1f)".format(x, y, z)
}

data class NamespacedKey(val plugin: JavaPlugin, val key: String)

open class World {
    val entities = mutableListOf<Entity>()
    fun <T : Entity> spawn(at: Location, type: Class<T>): T = type.getConstructor(Location::class.java).newInstance(at)
    fun playSound(at: Location, sound: String, volume: Float, pitch: Float) = server.say("all hear $sound $volume $pitch")
}

class Server(folder: File) : World() {
    var tick = 0L
    val log = mutableListOf<String>()
    val tasks = mutableListOf<BukkitRunnable>()
    private val listeners = mutableListOf<Listener>()
    val plugin: JavaPlugin

    init {
        server = this
        val yml = Yaml().load<Map<String, Any>>(javaClass.getResourceAsStream("/plugin.yml"))
        plugin = Class.forName(yml["main"] as String).getConstructor().newInstance() as JavaPlugin
        plugin.dataFolder = File(folder, yml["name"] as String)
        plugin.commands = (yml["commands"] as Map<String, *>).keys.associateWith { PluginCommand() }
        plugin.onEnable()
    }

    fun say(line: String) = "[tick $tick] $line".let { println(it); log += it }
    fun getPluginManager() = this
    fun registerEvents(listener: Listener, plugin: JavaPlugin) { listeners += listener }
    fun callEvent(event: Any) = listeners.forEach { l ->
        l.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) && it.parameterTypes[0].isInstance(event) }.forEach { it.invoke(l, event) }
    }
    fun runTaskLater(plugin: JavaPlugin, task: Runnable, delay: Long) =
        object : BukkitRunnable() { override fun run() = cancel().also { task.run() } }.runTaskTimer(plugin, delay, 0)

    fun tick() {
        tick++
        for (task in tasks.toList()) if (task in tasks && task.due <= tick) task.run().also { task.due += task.period }
    }

    fun dispatch(sender: CommandSender, label: String, vararg args: String) =
        plugin.getCommand(label)!!.let { it.executor!!.onCommand(sender, it, label, arrayOf(*args)) }
}

fun main() {
    val server = Server(File("plugins"))
    val steve = Player("Steve", Location(server, 0.0, 0.0, 0.0), "zombiewhispers.hear")
    val zombies = EntityType.values().mapIndexed { i, type -> Zombie(Location(server, 12.0, 0.0, i - 2.0), type, type != EntityType.HUSK) }
    zombies.forEach { server.callEvent(EntityTargetLivingEntityEvent(it, steve)) }
    fun run() = repeat(200) {
        zombies.filter { it.location.x > 1 }.forEach { it.teleport(it.location.add(-0.1, 0.0, 0.0)) }
        server.tick()
    }
    run()
    generateSequence(::readLine).forEach { server.dispatch(steve, "zombiewhispers", *it.trim().split(" ").toTypedArray()); run() }
    server.plugin.onDisable()
}
