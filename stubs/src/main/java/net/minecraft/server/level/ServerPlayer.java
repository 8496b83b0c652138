// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, with the host side that plays a player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** Host side: the op permission level, 0 to 4. */
    public final int permissionLevel;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(server.m_129783_(), UUID.randomUUID(), name, new Inventory());
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
    }

    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // Appends to the server's log instead of sending a packet to the client.
        f_8924_.log.add("[" + m_7755_().getString() + (actionBar ? " action bar" : "") + "] " + message.getString());
    }

    public boolean m_9232_() {
        return disconnected;
    }

    // Host side: what a player does.

    /** Right-clicks with the held item; the client now plays this player. */
    public void use() {
        Minecraft.m_91087_().play(this);
        ItemStack stack = m_21205_();
        if (!stack.m_41619_()) stack.m_41720_().m_7203_(m_9236_(), this, InteractionHand.MAIN_HAND);
    }

    public InteractionResult useOn(ServerPlayer target) {
        ItemStack stack = m_21205_();
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6880_(stack, this, target, InteractionHand.MAIN_HAND);
    }

    public List<Component> tooltip() {
        List<Component> lines = new ArrayList<>();
        ItemStack stack = m_21205_();
        if (!stack.m_41619_()) stack.m_41720_().m_7373_(stack, m_9236_(), lines, TooltipFlag.NORMAL);
        return lines;
    }

    /** Places the held block item's block. */
    public boolean place(BlockPos pos) {
        ItemStack stack = m_21205_();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BlockItem item)) return false;
        // Sets the default state with no placement event, unlike the game, where Forge posts
        // EntityPlaceEvent.
        m_9236_().setBlock(pos, item.m_40614_().m_49966_());
        // Always uses up one item, even in creative mode, where the game keeps it.
        stack.m_41774_(1);
        return true;
    }

    public InteractionResult useBlock(BlockPos pos) {
        BlockState state = m_9236_().getBlockState(pos);
        return state.m_60734_().m_6227_(state, m_9236_(), pos, this, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
    }

    /** Breaks the block unless a BreakEvent listener cancels it. */
    public boolean breakBlock(BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this))) return false;
        m_9236_().setBlock(pos, Level.AIR);
        return true;
    }

    public void leave() {
        disconnected = true;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this));
        f_8924_.m_6846_().m_11314_().remove(this);
    }

    public void die() {
        // Only posts the event; a cancel is ignored and nothing drops, unlike a game death.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
    }
}
