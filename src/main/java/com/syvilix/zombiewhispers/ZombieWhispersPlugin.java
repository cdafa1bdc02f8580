/*
 * Plugin entry point. On enable it writes out the default config and dialogue file, builds the
 * settings, the generator and the whisper manager, then registers the manager for events and wires
 * up the command. A reload replaces only the settings object, and the generator and manager read
 * it again through settings().
 */
package com.syvilix.zombiewhispers;

import java.io.File;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class ZombieWhispersPlugin extends JavaPlugin {

    private Settings settings;
    private WhisperGenerator generator;
    private WhisperManager manager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        ensureDialogueFile();

        // Built only after both files are written, so a first start reads the bundled defaults.
        settings = new Settings(this);
        generator = new WhisperGenerator(this);
        manager = new WhisperManager(this);

        getServer().getPluginManager().registerEvents(manager, this);

        WhisperCommand command = new WhisperCommand(this);
        PluginCommand pc = getCommand("zombiewhispers");
        // getCommand returns null when plugin.yml does not declare the command, so the command is
        // then left unwired.
        if (pc != null) {
            pc.setExecutor(command);
            pc.setTabCompleter(command);
        }

        getLogger().info("Zombie Whispers is listening. Chance " + settings.chancePercent
                + "% per zombie, " + settings.lineCount + " lines loaded.");
    }

    @Override
    public void onDisable() {
        // Null if enable failed before the manager was built; otherwise shutdown removes any
        // whisper displays still showing.
        if (manager != null) manager.shutdown();
    }

    /** Re-reads the config and the editable dialogue file. */
    void reloadAll() {
        reloadConfig();
        ensureDialogueFile();
        // The generator and manager are not rebuilt.
        this.settings = new Settings(this);
    }

    /** Copies the bundled dialogue.yml into the data folder if it is missing. */
    private void ensureDialogueFile() {
        File dialogue = new File(getDataFolder(), "dialogue.yml");
        if (!dialogue.exists()) saveResource("dialogue.yml", false);
    }

    Settings settings() { return settings; }
    WhisperGenerator generator() { return generator; }
    WhisperManager manager() { return manager; }
}
