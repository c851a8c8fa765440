// Stand-in of the game server's start: loads each jar in plugins/, then carries out one typed line at a
// time from standard input (see the README), until stop or the end of input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;

public class Main {
    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."));
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars != null)
            for (File jar : jars)
                server.loadPlugin(jar);
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Lines are actions such as join or place, read until stop or the end of input, whereas a
        // real server's console runs each typed line as a command.
        for (String line; (line = reader.readLine()) != null && !(line = line.trim()).equals("stop"); ) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            CraftServer.print("> " + line);
            // One 50 ms tick passes before each line, so a task scheduled with delay 1 runs just
            // before the next line, whereas a real server ticks on its own.
            server.tick();
            try {
                run(server, line, line.split("\\s+"));
            } catch (Exception e) {
                CraftServer.print("cannot do '" + line + "': " + e);
            }
        }
        CraftServer.print("> stop");
        server.stop();
    }

    private static void run(CraftServer server, String line, String[] words) throws Exception {
        switch (words[0]) {
            case "join":
                server.join(words[1], words.length > 2 && either(words[2], "", "op"));
                break;
            case "cmd":
                server.command(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
                break;
            case "hold":
                server.hold(words[1], Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1, words.length > 4 ? line.split("\\s+", 5)[4] : null);
                break;
            case "place":
                server.place(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                break;
            case "click":
                server.click(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                break;
            case "slot":
                server.clickSlot(words[1], Integer.parseInt(words[2]), either(words[3], "left", "right"));
                break;
            case "close":
                server.close(words[1]);
                break;
            case "break":
                server.breakBlock(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                break;
            case "explode":
                server.explode(either(words[1], "block", "entity"), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                break;
            case "gamemode":
                server.gameMode(words[1], GameMode.valueOf(words[2].toUpperCase()));
                break;
            case "wait":
                for (int tick = 0; tick < 20 * Integer.parseInt(words[1]); tick++)
                    server.tick();
                break;
            case "inv":
                server.printInventory(words[1]);
                break;
            default:
                throw new IllegalArgumentException("no such action");
        }
    }

    /** True for the second word, false for the first; anything else cannot be read. */
    private static boolean either(String word, String first, String second) {
        if (!word.equals(first) && !word.equals(second))
            throw new IllegalArgumentException(word + " is neither " + first + " nor " + second);
        return word.equals(second);
    }
}
