// Stand-in for the Bukkit API's task.
package org.bukkit.scheduler

import org.bukkit.server
import org.bukkit.plugin.java.JavaPlugin

abstract class BukkitRunnable : Runnable {
    internal var due = 0L
    internal var period = 0L
    /**
     * Ignores plugin, which Bukkit ties tasks to.
     */
    fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long) {
        due = server.tick + delay
        this.period = period
        server.tasks += this
    }
    fun cancel() { server.tasks -= this }
}
