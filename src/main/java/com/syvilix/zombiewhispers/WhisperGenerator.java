/*
 * Picks a uniformly random dialogue line for the zombie's kind and replaces each {player} in it
 * with the hearer's name, giving null when that kind has no lines.
 */
package com.syvilix.zombiewhispers;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;

final class WhisperGenerator {

    private final ZombieWhispersPlugin plugin;

    WhisperGenerator(ZombieWhispersPlugin plugin) {
        this.plugin = plugin;
    }

    String generate(Zombie zombie, Player player) {
        List<String> lines = plugin.settings().lines(MobKind.of(zombie));
        if (lines.isEmpty()) return null;
        return lines.get(ThreadLocalRandom.current().nextInt(lines.size())).replace("{player}", player.getName());
    }
}
