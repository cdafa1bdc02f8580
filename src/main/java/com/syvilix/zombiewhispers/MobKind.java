package com.syvilix.zombiewhispers;

import java.util.Locale;

import org.bukkit.entity.Zombie;

enum MobKind {
    ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER;

    /** Null for any other type, such as a zombified piglin. */
    static MobKind of(Zombie zombie) {
        for (MobKind kind : values()) {
            if (kind.name().equals(zombie.getType().name())) return kind;
        }
        return null;
    }

    String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
