// Stand-in for the Bukkit API's events.
package org.bukkit.event

interface Listener

annotation class EventHandler(val ignoreCancelled: Boolean = false)
