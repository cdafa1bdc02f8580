/*
 * Reads config.yml through the plugin and dialogue.yml from the data folder once, when it is
 * built, and fixes the plain values, the enabled kinds and the total line count. Cue and dialogue
 * lookups still query the two loaded files on each call.
 */
package com.syvilix.zombiewhispers;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** One reading of both files: a running watch keeps its own across reloads. */
final class Settings {

    /**
     * One sound of a cue; delayTicks is zero when the layer gives only three words.
     */
    record Layer(String sound, float volume, float pitch, long delayTicks) {}

    final boolean enabled;
    final Set<MobKind> enabledKinds = EnumSet.noneOf(MobKind.class);
    final double chancePercent;
    final double triggerDistance;
    final int maxWaitTicks;
    final boolean requireLineOfSight;
    final boolean shareWithNearby;
    final int displayTicks;
    final int lineWidth;
    final int backgroundAlpha;
    /**
     * Counts the lines of every kind, enabled or not.
     */
    int lineCount;
    private final FileConfiguration config;
    private final FileConfiguration dialogue;

    Settings(ZombieWhispersPlugin plugin) {
        config = plugin.getConfig();
        dialogue = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "dialogue.yml"));
        enabled = config.getBoolean("enabled");
        chancePercent = config.getDouble("chance-percent");
        triggerDistance = config.getDouble("trigger-distance");
        maxWaitTicks = config.getInt("max-wait-ticks");
        requireLineOfSight = config.getBoolean("require-line-of-sight");
        shareWithNearby = config.getBoolean("share-with-nearby");
        displayTicks = config.getInt("display-ticks");
        lineWidth = config.getInt("line-width");
        backgroundAlpha = config.getInt("background-alpha");
        List<String> kinds = config.getStringList("kinds");
        for (MobKind kind : MobKind.values()) {
            if (kinds.contains(kind.key())) enabledKinds.add(kind);
            lineCount += lines(kind).size();
        }
    }

    /**
     * Reads cues.<kind>.baby or .adult. Each list entry is one cue, split at commas (with any
     * spaces around them) into layers, and each layer is split at runs of spaces into words. For
     * example "entity.zombie.ambient 1.0 0.7, entity.zombie.step 0.5 1.2 4" gives two layers, and
     * the second plays 4 ticks late. A layer of fewer than three words, or a volume or pitch that
     * is not a number, throws.
     */
    List<List<Layer>> cuesFor(MobKind kind, boolean baby) {
        return config.getStringList("cues." + kind.key() + (baby ? ".baby" : ".adult")).stream()
                .map(cue -> List.of(cue.trim().split(" *, *")).stream().map(layer -> layer.split(" +"))
                        .map(w -> new Layer(w[0], Float.parseFloat(w[1]), Float.parseFloat(w[2]),
                                w.length > 3 ? Long.parseLong(w[3]) : 0))
                        .toList())
                .toList();
    }

    List<String> lines(MobKind kind) {
        return dialogue.getStringList(kind.key());
    }
}
