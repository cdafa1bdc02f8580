// Stand-in for the Bukkit API's entities.
package org.bukkit.entity

import kotlin.math.abs
import org.bukkit.*
import org.bukkit.command.CommandSender
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.plugin.java.JavaPlugin

enum class EntityType { ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER, ZOMBIFIED_PIGLIN }

open class Entity(at: Location) {
    var location = at; private set
    val world get() = location.world
    val uniqueId = java.util.UUID.randomUUID()
    val persistentDataContainer = PersistentDataContainer()
    var visibleByDefault = true
    internal val viewers = mutableListOf<Player>()
    init { world.entities += this }
    val isValid get() = this in world.entities
    open fun remove() { world.entities -= this }
    fun teleport(to: Location) { location = to }
    var isPersistent = true
    fun getNearbyEntities(x: Double, y: Double, z: Double) = world.entities.filter {
        it !== this && abs(it.location.x - location.x) <= x && abs(it.location.y - location.y) <= y && abs(it.location.z - location.z) <= z
    }
}

class Player(val name: String, at: Location, private vararg val permissions: String) : Entity(at), CommandSender {
    /**
     * Always online and alive here, unlike a Bukkit player.
     */
    val isOnline = true
    val isDead = false
    fun hasPermission(permission: String) = permission in permissions
    /**
     * Always true here; Bukkit checks for blocks in between.
     */
    fun hasLineOfSight(other: Entity) = true
    fun showEntity(plugin: JavaPlugin, entity: Entity) { entity.viewers += this }
    fun playSound(at: Location, sound: String, volume: Float, pitch: Float) = server.say("$name hears $sound $volume $pitch")
    override fun sendMessage(message: String) = server.say("$name is told: $message")
}

class Zombie(at: Location, val type: EntityType, val isAdult: Boolean) : Entity(at) {
    val height get() = if (isAdult) 1.95 else 0.975
}

open class Display(at: Location) : Entity(at) {
    enum class Billboard { CENTER }
    var billboard = Billboard.CENTER
    var teleportDuration = 0
}

class TextDisplay(at: Location) : Display(at) {
    var lineWidth = 200
    var backgroundColor: Color? = null
    var isShadowed = false
    /**
     * Logs the text and its viewers; Bukkit only sets it.
     */
    fun setText(text: String) = server.say("text at $location seen by ${if (visibleByDefault) "all" else viewers.joinToString { it.name }}: $text")
    override fun remove() = super.remove().also { server.say("text at $location removed") }
}
