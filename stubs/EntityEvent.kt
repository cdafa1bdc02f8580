// Stand-in for the Bukkit API's event.
package org.bukkit.event.entity

import org.bukkit.entity.Entity

class EntityTargetLivingEntityEvent(val entity: Entity, val target: Entity)
