/*
 * Runs the mod from standard input: main loads FsbPhoneMod, builds a MinecraftServer and reads one
 * command per line, and run picks the command by its first word. Words such as join, give, screen,
 * click, type and wait act on the server or on the client; any other first word is taken as a
 * player's name, and act then runs that player's action or slash command. After every line, main
 * echoes the server.log entries added since the last line, even when the line failed.
 */
package com.wellano.fsb_phone_mod.example;

import com.wellano.fsb_phone_mod.FsbPhoneMod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The host's part, on the stand-in: loads FsbPhoneMod, starts a server on a world folder (the argument, default
 * "world") and turns each line typed on standard input into what a player does. Every message a player gets
 * prints as "[NAME] text"; "stop" or the end of input saves the world data.
 */
public class Console {
    public static void main(String[] args) throws Exception {
        FMLJavaModLoadingContext.load(FsbPhoneMod.class);
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Counts the server.log entries already echoed. It only grows, so each entry is printed
        // exactly once.
        int printed = 0;
        // The trimmed line is compared, so " stop " also ends the loop. readLine returns null at
        // end of input, which ends it the same way.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, Minecraft.m_91087_(), line.trim());
            } catch (RuntimeException e) {
                // Covers bad input such as a missing word (words[1] out of range), a non-number
                // (NumberFormatException) or an unknown player or item. The message is printed and
                // the loop goes on; getMessage() may be null.
                System.out.println("error: " + e.getMessage());
            }
            // Sits outside the try, so messages logged before an exception are still echoed.
            for (; printed < server.log.size(); printed++) System.out.println(server.log.get(printed));
        }
        server.stop();
    }

    private static void run(MinecraftServer server, Minecraft client, String line) throws InterruptedException {
        // The line arrives trimmed, so words[0] is "" only for a blank line, which the first case
        // ignores.
        String[] words = line.split(" +");
        switch (words[0]) {
            case "" -> { }
            // The optional number, default 0, is passed to join as its second argument; "join
            // alice" is "join alice 0".
            case "join" -> server.join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            case "give" -> {
                // Items are looked up only under the "treleph_phone_mod" namespace, so "give alice
                // iphone" asks for treleph_phone_mod:iphone.
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("treleph_phone_mod", words[2]));
                if (item == null) throw new IllegalArgumentException("no item treleph_phone_mod:" + words[2]);
                player(server, words[1]).m_150109_().add(new ItemStack(item));
            }
            case "screen" -> printScreen(client);
            case "click" -> {
                // Uses the raw text after "click" rather than words, so labels that contain spaces
                // keep them.
                String label = line.substring("click".length()).trim();
                // && binds tighter than ||, so coordinates are tried only when no widget matched
                // the label and exactly two integers follow, e.g. "click 40 -12" becomes
                // click(40.0, -12.0).
                boolean clicked = client.click(label)
                        || words.length == 3 && label.matches("-?\\d+ -?\\d+")
                        && client.click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                if (!clicked) System.out.println("nothing to click at " + label);
            }
            case "type" -> client.type(line.substring("type".length()).trim());
            case "wait" -> {
                // Real time passes first, then one server tick per whole 50 ms, e.g. "wait 1030"
                // gives 20 ticks and "wait 49" none. The client ticks once either way.
                int ms = Integer.parseInt(words[1]);
                Thread.sleep(ms);
                for (int i = 0; i < ms / 50; i++) server.tick();
                client.tick();
            }
            // Any other first word names a player, and rest is the text after it, e.g. "alice /fsb
            // add bob" gives rest "/fsb add bob".
            default -> act(server, player(server, words[0]), words, line.substring(words[0].length()).trim());
        }
    }

    private static void act(MinecraftServer server, ServerPlayer player, String[] words, String rest) {
        // With only a name on the line, the switch sees "" and falls to default. rest is then
        // empty, so it is reported as an unknown action.
        switch (words.length > 1 ? words[1] : "") {
            case "slot" -> player.m_150109_().selected = Integer.parseInt(words[2]);
            case "use" -> player.use();
            case "useon" -> player.useOn(player(server, words[2]));
            // Toggles, so every "sneak" flips crouching.
            case "sneak" -> player.crouching = !player.crouching;
            case "tp" -> player.m_6021_(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            // Printed directly rather than through server.log, so these lines appear before any
            // log echo for the same input line.
            case "tooltip" -> player.tooltip().forEach(tooltipLine -> System.out.println(tooltipLine.getString()));
            case "place" -> player.place(pos(words));
            case "useblock" -> player.useBlock(pos(words));
            case "break" -> player.breakBlock(pos(words));
            case "leave" -> player.leave();
            case "die" -> player.die();
            default -> {
                // The whole rest, including the leading slash, goes to server.command as the
                // player.
                if (!rest.startsWith("/")) throw new IllegalArgumentException("unknown action: " + rest);
                server.command(player, rest);
            }
        }
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        // Turns a lookup miss into an exception that main prints as "error: no player NAME
        // online".
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private static BlockPos pos(String[] words) {
        // Reads the three integers after the action word, as in "alice place 0 64 0".
        return new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    private static void printScreen(Minecraft client) {
        if (client.screen == null) {
            System.out.println("no screen open");
            return;
        }
        System.out.println("screen " + client.screen.getClass().getSimpleName() + ":");
        for (AbstractWidget widget : client.screen.widgets()) {
            // An edit box shows its current value from m_94155_() and its hint. Every other widget
            // is printed as a button with its message.
            String what = widget instanceof EditBox box
                    ? "edit box \"" + box.m_94155_() + "\" hint \"" + text(box.hint) + "\""
                    : "button \"" + text(widget.message) + "\"";
            System.out.println("  " + what + " at " + widget.x + "," + widget.y + " size " + widget.width + "x" + widget.height);
        }
        // After the widgets, lists each string in client.render().texts with its position.
        for (GuiGraphics.Text text : client.render().texts) {
            System.out.println("  text \"" + text.text() + "\" at " + text.x() + "," + text.y());
        }
    }

    private static String text(Component component) {
        // A missing hint or message prints as "" instead of failing.
        return component == null ? "" : component.getString();
    }
}
