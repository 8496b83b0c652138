/*
 * Keeps a one-to-one link between the player holding the handcuffs and the player who is cuffed.
 * The link is stored in two static maps that mirror each other, owner to target and target to
 * owner, and they live only in memory. toggle checks permission through MessageData,
 * self-targeting, distance and any existing links before adding both entries, or it releases the
 * link when the same pair is toggled again. While a link holds, each end-of-tick of the cuffed
 * player snaps them in front of the owner. Logout, death, an offline owner, or a mismatch reported
 * by m_9232_()/m_9236_() ends the link.
 */
package com.wellano.fsb_phone_mod.handcuffs;

import com.wellano.fsb_phone_mod.data.MessageData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class HandcuffHandler {

    /**
     * Each owner holds at most one target. Both maps are written together in toggle, so a lookup
     * in either direction finds its pair.
     */
    private static final Map<UUID, UUID> CUFFED_BY_OWNER = new HashMap<>();
    private static final Map<UUID, UUID> OWNER_BY_CUFFED = new HashMap<>();
    /**
     * 2.25 is 1.5 squared, compared directly with owner.m_20280_(target) so no square root is
     * taken.
     */
    private static final double MAX_USE_DISTANCE_SQR = 2.25D;

    /**
     * Returns true both when cuffs are applied and when they are removed, and false on any
     * refusal. Permission is checked first, so a player without it gets that message even when
     * targeting themselves.
     */
    public static boolean toggle(ServerPlayer owner, ServerPlayer target) {
        String ownerName = owner.m_7755_().getString();
        if (!MessageData.get(owner.f_8924_).isHandcuff(ownerName)) {
            owner.m_213846_(Component.m_237113_("You do not have permission to use handcuffs."));
            return false;
        }
        if (owner == target) {
            owner.m_213846_(Component.m_237113_("You cannot handcuff yourself."));
            return false;
        }

        if (owner.m_20280_(target) > MAX_USE_DISTANCE_SQR) {
            owner.m_213846_(Component.m_237113_("Move closer to the player."));
            return false;
        }

        UUID ownerId = owner.m_20148_();
        UUID targetId = target.m_20148_();
        UUID currentTarget = CUFFED_BY_OWNER.get(ownerId);

        // Toggling the player you already hold releases them, so the same action applies and
        // removes the cuffs.
        if (targetId.equals(currentTarget)) {
            release(owner, target, true);
            return true;
        }

        if (currentTarget != null) {
            owner.m_213846_(Component.m_237113_("You are already holding another player."));
            return false;
        }

        // One player cannot be held by two owners. A player who holds someone can still be cuffed
        // by a third player, so one UUID can appear in both maps.
        UUID currentOwner = OWNER_BY_CUFFED.get(targetId);
        if (currentOwner != null) {
            owner.m_213846_(Component.m_237113_("This player is already handcuffed."));
            return false;
        }

        CUFFED_BY_OWNER.put(ownerId, targetId);
        OWNER_BY_CUFFED.put(targetId, ownerId);

        owner.m_213846_(Component.m_237113_("Handcuffs applied."));
        target.m_213846_(Component.m_237113_("You have been handcuffed."));
        // Snaps the target into place at once instead of waiting for their next tick.
        syncTarget(owner, target);
        return true;
    }

    private static void release(ServerPlayer owner, ServerPlayer target, boolean notify) {
        CUFFED_BY_OWNER.remove(owner.m_20148_());
        OWNER_BY_CUFFED.remove(target.m_20148_());

        if (notify) {
            owner.m_213846_(Component.m_237113_("Handcuffs removed."));
            target.m_213846_(Component.m_237113_("You are no longer handcuffed."));
        }
    }

    /**
     * Returns true when the owner held anyone. If the target's UUID lookup yields null, both map
     * entries are still cleared, and only the owner is told.
     */
    public static boolean releaseCurrent(ServerPlayer owner) {
        UUID targetId = CUFFED_BY_OWNER.get(owner.m_20148_());
        if (targetId == null) {
            return false;
        }

        ServerPlayer target = owner.f_8924_.m_6846_().m_11259_(targetId);
        if (target != null) {
            release(owner, target, true);
        } else {
            CUFFED_BY_OWNER.remove(owner.m_20148_());
            OWNER_BY_CUFFED.remove(targetId);
            owner.m_213846_(Component.m_237113_("Handcuffs removed."));
        }
        return true;
    }

    /**
     * Clears the owner's link whether or not the target is online. The target is told only when
     * found.
     */
    private static void releaseByOwner(ServerPlayer owner, boolean notify) {
        UUID targetId = CUFFED_BY_OWNER.get(owner.m_20148_());
        if (targetId == null) {
            return;
        }
        ServerPlayer target = owner.f_8924_.m_6846_().m_11259_(targetId);
        CUFFED_BY_OWNER.remove(owner.m_20148_());
        OWNER_BY_CUFFED.remove(targetId);
        if (notify) {
            owner.m_213846_(Component.m_237113_("Handcuffs removed."));
            if (target != null) {
                target.m_213846_(Component.m_237113_("You are no longer handcuffed."));
            }
        }
    }

    /**
     * The mirror of releaseByOwner, starting from the cuffed side and telling the owner only if
     * they are online.
     */
    private static void releaseByTarget(ServerPlayer target, boolean notify) {
        UUID ownerId = OWNER_BY_CUFFED.get(target.m_20148_());
        if (ownerId == null) {
            return;
        }
        ServerPlayer owner = target.f_8924_.m_6846_().m_11259_(ownerId);
        OWNER_BY_CUFFED.remove(target.m_20148_());
        CUFFED_BY_OWNER.remove(ownerId);
        if (notify) {
            target.m_213846_(Component.m_237113_("You are no longer handcuffed."));
            if (owner != null) {
                owner.m_213846_(Component.m_237113_("Handcuffs removed."));
            }
        }
    }

    /**
     * Places the target 0.8 blocks from the owner along the angle from owner.m_20205_(). At 0°, dx
     * = 0 and dz = -0.8; at 90°, dx = 0.8 and dz is about 0. Velocity is zeroed and the rotations
     * are copied. The 5-tick effect at amplifier 255 (not ambient, not visible) is renewed on
     * every sync, so it lapses within 5 ticks once the link ends.
     */
    private static void syncTarget(ServerPlayer owner, ServerPlayer target) {
        double rad = Math.toRadians(owner.m_20205_());
        double dx = Math.sin(rad) * 0.8D;
        double dz = -Math.cos(rad) * 0.8D;

        target.m_6021_(owner.m_20185_() + dx, owner.m_20186_(), owner.m_20189_() + dz);
        target.m_20219_(Vec3.f_82478_);
        target.m_146922_(owner.m_146908_());
        target.m_5618_(owner.m_20205_());
        target.m_5616_(owner.m_20205_());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 255, false, false));
    }

    public static boolean isCuffed(Player player) {
        return OWNER_BY_CUFFED.containsKey(player.m_20148_());
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick per player, in the END phase, on server players only. Each cuffed
        // player is moved during their own tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer target)) {
            return;
        }

        UUID ownerId = OWNER_BY_CUFFED.get(target.m_20148_());
        if (ownerId == null) {
            return;
        }

        ServerPlayer owner = target.f_8924_.m_6846_().m_11259_(ownerId);
        // Any of these conditions drops the link rather than teleporting the target across an
        // invalid pairing.
        if (owner == null || owner.m_9232_() || target.m_9232_() || owner.m_9236_() != target.m_9236_()) {
            clearInvalidLink(owner, target);
            return;
        }

        syncTarget(owner, target);
    }

    @SubscribeEvent
    public void onBreakBlock(BlockEvent.BreakEvent event) {
        // Cuffed players cannot break blocks.
        if (event.getPlayer() != null && isCuffed(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both releases run because the player leaving may be an owner, a cuffed player, or both
        // at once.
        if (event.getEntity() instanceof ServerPlayer player) {
            releaseByOwner(player, true);
            releaseByTarget(player, true);
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Death ends the link on either side, the same as logout.
            releaseByOwner(player, true);
            releaseByTarget(player, true);
        }
    }

    /**
     * Called from the tick handler, where the owner may be null because they were not found
     * online.
     */
    private void clearInvalidLink(ServerPlayer owner, ServerPlayer target) {
        OWNER_BY_CUFFED.remove(target.m_20148_());
        if (owner != null) {
            CUFFED_BY_OWNER.remove(owner.m_20148_());
            owner.m_213846_(Component.m_237113_("Handcuffs removed."));
        }
        target.m_213846_(Component.m_237113_("You are no longer handcuffed."));
    }
}
