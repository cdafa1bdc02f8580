// Stand-in for the Bukkit API's commands.
package org.bukkit.command

interface CommandSender {
    fun sendMessage(message: String)
}

/**
 * Unlike Bukkit's Command, holds no name or usage.
 */
open class Command

class PluginCommand : Command() {
    var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<String>): List<String>
}
