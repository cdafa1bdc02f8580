package com.syvilix.zombiewhispers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Rolls for a whisper once per zombie when it targets a player. On a hit, the
 * zombie is watched until it gets close to that player, then a text display
 * floats above its head for a while and a sound cue is played.
 */
public final class WhisperManager implements Listener {

    /** Trigger-watch poll interval. */
    private static final long CHECK_TICKS = 5L;

    private final ZombieWhispersPlugin plugin;
    private final NamespacedKey rolledKey;
    /** Shown whisper display per zombie (one each). */
    private final Map<UUID, TextDisplay> active = new HashMap<>();

    public WhisperManager(ZombieWhispersPlugin plugin) {
        this.plugin = plugin;
        this.rolledKey = new NamespacedKey(plugin, "rolled");
    }

    @EventHandler(ignoreCancelled = true)
    public void onTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        if (!(event.getTarget() instanceof Player player)) return;
        Settings s = plugin.settings();
        if (!s.enabled) return;
        MobKind kind = MobKind.of(zombie);
        if (kind == null || !s.enabledKinds.contains(kind)) return;

        PersistentDataContainer pdc = zombie.getPersistentDataContainer();
        // A zombie is marked only after the target passes the permission check, so targeting a
        // player who cannot hear does not use up its one roll.
        if (pdc.has(rolledKey, PersistentDataType.BYTE)) return; // roll once per zombie
        if (!player.hasPermission("zombiewhispers.hear")) return; // roll only if the target may hear it
        // The mark is set before the chance roll, so a miss is final and the zombie never rolls
        // again.
        pdc.set(rolledKey, PersistentDataType.BYTE, (byte) 1);

        // nextDouble() * 100 lies in [0, 100), so 0 never fires and 100 always fires; with 25 a
        // roll below 25.0 fires.
        if (ThreadLocalRandom.current().nextDouble() * 100.0 >= s.chancePercent) return; // silent roll

        watch(zombie, player, s);
    }

    /**
     * Poll until the zombie is near this player (and, if required, visible to
     * them), then speak. Gives up after maxWaitTicks or when either side is gone.
     */
    private void watch(Zombie zombie, Player player, Settings s) {
        // This watcher keeps the Settings passed in, so a reload does not change the distance or
        // timeout of a watch already running.
        new BukkitRunnable() {
            int waited = 0;
            @Override public void run() {
                if (!zombie.isValid() || !player.isOnline() || player.isDead()) { cancel(); return; }
                // The first run happens CHECK_TICKS after start, so waited equals the real elapsed
                // ticks: 5, 10, 15, and so on.
                waited += (int) CHECK_TICKS;
                // With maxWaitTicks 200, the last check is at 200 and the watch ends at 205.
                if (waited > s.maxWaitTicks) { cancel(); return; } // timed out without triggering
                if (!zombie.getWorld().equals(player.getWorld())) return; // keep waiting
                double max = s.triggerDistance;
                // Squared distances avoid a square root; a triggerDistance of 4 compares against
                // 16.
                if (zombie.getLocation().distanceSquared(player.getLocation()) > max * max) return; // still far
                if (s.requireLineOfSight && !player.hasLineOfSight(zombie)) return; // still occluded — wait for a sightline
                cancel();
                speak(zombie, player);
            }
        }.runTaskTimer(plugin, CHECK_TICKS, CHECK_TICKS);
    }

    /**
     * Spawns one whisper display above the zombie and plays its cue. True if it
     * started; false if the zombie already speaks or no text was generated.
     */
    boolean speak(Zombie zombie, Player player) {
        Settings s = plugin.settings();
        UUID id = zombie.getUniqueId();
        // Only one display is allowed per zombie, and its entry stays until finish or shutdown
        // removes it.
        if (active.containsKey(id)) return false;
        MobKind kind = MobKind.of(zombie);
        if (kind == null) return false;

        String text = plugin.generator().generate(zombie, player);
        if (text == null || text.isBlank()) return false;

        TextDisplay display = zombie.getWorld().spawn(headLocation(zombie), TextDisplay.class);
        display.setPersistent(false); // never saved with the world
        if (!s.shareWithNearby) {
            display.setVisibleByDefault(false);
            player.showEntity(plugin, display); // visible only to the hearer
        }
        display.setBillboard(Display.Billboard.CENTER);
        display.setLineWidth(s.lineWidth);
        display.setBackgroundColor(Color.fromARGB(s.backgroundAlpha, 0, 0, 0));
        display.setShadowed(true);
        // Smooth motion between the per-tick moves.
        display.setTeleportDuration(3);
        display.setText(text);

        active.put(id, display);
        playCue(zombie, player, kind, !zombie.isAdult(), s);
        follow(zombie, player, display, s);
        return true;
    }

    /** Keeps the display above the zombie's head until it expires or loses its anchor. */
    private void follow(Zombie zombie, Player player, TextDisplay display, Settings s) {
        UUID id = zombie.getUniqueId();
        new BukkitRunnable() {
            int ticks = 0;
            @Override public void run() {
                ticks++;
                // The first run is one tick after spawn, so a displayTicks of 100 removes the
                // display on the 100th run. A shared display outlives its hearer; a private one
                // ends when the hearer goes offline.
                boolean over = ticks >= s.displayTicks || !zombie.isValid() || !display.isValid()
                        || !s.shareWithNearby && !player.isOnline();
                if (over) {
                    finish(id);
                    cancel();
                    return;
                }
                display.teleport(headLocation(zombie));
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    private void finish(UUID id) {
        TextDisplay display = active.remove(id);
        if (display != null) display.remove();
    }

    private static Location headLocation(Zombie zombie) {
        // This is 0.45 blocks above the top of the zombie's hitbox, which includes baby height.
        return zombie.getLocation().add(0, zombie.getHeight() + 0.45, 0);
    }

    /**
     * Picks one configured cue for this kind and age at random, then plays its
     * layers with their delays.
     */
    private void playCue(Zombie zombie, Player player, MobKind kind, boolean baby, Settings s) {
        List<List<Settings.Layer>> cues = s.cuesFor(kind, baby);
        if (cues.isEmpty()) return; // silent whisper — nothing configured
        List<Settings.Layer> cue = cues.get(ThreadLocalRandom.current().nextInt(cues.size()));

        // This location is taken once, so delayed layers sound where the zombie stood when the cue
        // began, not where it is later.
        Location at = zombie.getLocation();
        for (Settings.Layer layer : cue) {
            if (layer.delayTicks() <= 0) play(at, player, layer, s.shareWithNearby);
            else Bukkit.getScheduler().runTaskLater(plugin,
                    () -> play(at, player, layer, s.shareWithNearby), layer.delayTicks());
        }
    }

    private void play(Location at, Player player, Settings.Layer layer, boolean everyone) {
        // The world can be unloaded by the time a delayed layer runs.
        if (at.getWorld() == null) return;
        if (everyone) at.getWorld().playSound(at, layer.sound(), layer.volume(), layer.pitch());
        else if (player.isOnline() && at.getWorld().equals(player.getWorld())) {
            player.playSound(at, layer.sound(), layer.volume(), layer.pitch());
        }
    }

    void shutdown() {
        for (TextDisplay display : active.values()) display.remove();
        active.clear();
    }
}
