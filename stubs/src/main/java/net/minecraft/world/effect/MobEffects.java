// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects.
package net.minecraft.world.effect;

public class MobEffects {
    /** Slowness. */
    public static final MobEffect f_19597_ = new MobEffect();
}
