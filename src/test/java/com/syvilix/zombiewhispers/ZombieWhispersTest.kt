/*
 * Drives the plugin through the stub server. Each test builds a Server on a temporary folder,
 * which enables the plugin and saves its files. The test then edits those files by text
 * replacement, reloads, fires target events or commands and advances ticks. Assertions search the
 * tick-stamped log, so the expected text includes the tick and the viewer or hearer.
 */
package com.syvilix.zombiewhispers

import java.io.File
import org.bukkit.*
import org.bukkit.entity.*
import org.bukkit.entity.EntityType.*
import org.bukkit.event.entity.EntityTargetLivingEntityEvent
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ZombieWhispersTest {
    @TempDir lateinit var dir: File
    lateinit var server: Server
    /**
     * Lazy because at needs the server, which only start creates.
     */
    val steve by lazy { Player("Steve", at(0), "zombiewhispers.hear") }
    val log get() = server.log.joinToString("\n")

    fun edit(file: String, from: String, to: String) = File(dir, "ZombieWhispers/$file").run { writeText(readText().replace(from, to)) }

    fun start(chance: Int = 25) {
        server = Server(dir)
        // Replaces every 25 in the saved config, which is the default chance the first test's log
        // reports.
        edit("config.yml", "25", "$chance")
        type("reload")
    }

    fun at(x: Int) = Location(server, x.toDouble(), 0.0, 0.0)

    fun zombie(x: Int, type: EntityType = ZOMBIE) = Zombie(at(x), type, true)

    fun target(zombie: Zombie, player: Player = steve) = zombie.also { server.callEvent(EntityTargetLivingEntityEvent(it, player)) }

    fun type(vararg words: String) = server.dispatch(steve, "zombiewhispers", *words)

    fun run(ticks: Int) = repeat(ticks) { server.tick() }

    fun logHas(vararg parts: String) = parts.forEach { assertTrue(it in log, log) }

    @Test fun enablingSavesFilesAndCountsLines() {
        start()
        // Drops one line, then a fresh Server re-enables on the edited file and counts 7; after
        // dialogue.yml is deleted, a reload is expected to report 8 again.
        edit("dialogue.yml", "\"Cure me, {player}.\", ", "")
        server = Server(dir)
        File(dir, "ZombieWhispers/dialogue.yml").delete()
        type("reload")
        logHas("25.0% per zombie, 7 lines loaded.", "Reloaded, 8 lines")
    }

    @Test fun aCloseZombieWhispersToItsHearerAndFades() {
        start(100)
        edit("config.yml", ", zombie_villager]", "]")
        type("reload")
        target(zombie(3, ZOMBIFIED_PIGLIN))
        target(zombie(3, ZOMBIE_VILLAGER))
        // target returns its zombie, so the drowned targets Alex first and then Steve.
        val drowned = target(target(zombie(6, DROWNED), Player("Alex", at(0))))
        run(5)
        drowned.teleport(at(3))
        run(5)
        drowned.teleport(at(2))
        run(100)
        // Two pieces mean exactly one text was shown.
        assertEquals(2, log.split("seen").size)
        logHas("10] text at (3.0, 2.4, 0.0) seen by Steve: ", ", Steve.\n", "16] Steve hears entity.drowned.swim",
            "110] text at (2.0, 2.4, 0.0) removed")
    }

    @Test fun disablingRemovesShownWhispers() {
        start(100)
        // A baby husk, so its text sits lower than an adult's.
        target(Zombie(at(3), HUSK, false))
        run(13)
        server.plugin.onDisable()
        logHas("husk.step 0.5 1.2\n[tick 13] text at (3.0, 1.4, 0.0) removed")
    }

    @Test fun reloadTakesEditedFiles() {
        start()
        File(dir, "ZombieWhispers/dialogue.yml").writeText("zombie: [Boo]")
        edit("config.yml", "nearby: false", "nearby: true")
        zombie(5)
        type("reload")
        type("test")
        logHas("by all: Boo\n[tick 0] all hear entity.zombie.ambient 1.0 0.7")
    }

    @Test fun testMakesTheNearestZombieWhisper() {
        start()
        // At x 17 it lies outside the 16-block box, so test finds none.
        zombie(17)
        type("test")
        zombie(-5, DROWNED)
        zombie(9)
        type("test")
        type("test")
        type("bogus")
        logHas("No zombie within 16 blocks.", "text at (-5.0", "drowned.ambient", "It is busy", "Usage: /zombiewhispers")
    }

    @Test fun tabCompletionFilters() {
        start()
        server.plugin.getCommand("zombiewhispers")!!.run { assertEquals(listOf("reload"), tabCompleter!!.onTabComplete(steve, this, "", arrayOf("r"))) }
    }
}
