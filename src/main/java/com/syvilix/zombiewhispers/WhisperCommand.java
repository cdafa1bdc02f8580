/*
 * Handles the plugin's command with one argument. reload rebuilds the plugin's state and reports
 * the dialogue line count. test works only for a player and makes the nearest zombie speak to them
 * through the plugin's manager.
 */
package com.syvilix.zombiewhispers;

import java.util.Comparator;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;

final class WhisperCommand implements CommandExecutor, TabCompleter {

    private final ZombieWhispersPlugin plugin;

    WhisperCommand(ZombieWhispersPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any argument count other than one falls through to the usage message, so "test now" gets
        // usage.
        String word = args.length == 1 ? args[0] : "";
        if (word.equals("reload")) {
            plugin.reloadAll();
            sender.sendMessage("Reloaded, " + plugin.settings().lineCount + " lines loaded.");
        } else if (!word.equals("test")) {
            sender.sendMessage("Usage: /" + label + " <reload|test>");
        } else if (!(sender instanceof Player player)) {
            sender.sendMessage("Only a player can hear a whisper.");
        } else {
            // Searches a box reaching 16 blocks along each axis from the player, then takes the
            // zombie with the least squared distance: one 5 blocks away (25) beats one 9 away
            // (81).
            Zombie zombie = (Zombie) player.getNearbyEntities(16, 16, 16).stream().filter(e -> e instanceof Zombie)
                    .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(player.getLocation())))
                    .orElse(null);
            if (zombie == null) sender.sendMessage("No zombie within 16 blocks.");
            else if (!plugin.manager().speak(zombie, player)) sender.sendMessage("It is busy or has nothing to say.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return List.of("reload", "test").stream().filter(w -> args.length == 1 && w.startsWith(args[0])).toList();
    }
}
