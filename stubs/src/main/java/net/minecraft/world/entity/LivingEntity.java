// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: body and head facing, active effects.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** Host side: the effects on this entity. */
    public final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float yBodyRot;
    private float yHeadRot;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void m_5618_(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /**
     * Always overwrites and returns true; Minecraft merges with an effect already held and may
     * return false.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }
}
