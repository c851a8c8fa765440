/*
 * Runs the plug-in on a CraftServer made in a fresh temporary folder for each test, loaded from
 * target/classes, with two players joined and one tick run before each test. The helpers build
 * each scene the way a player would: the give command and a placed head make a box at x 64 0,
 * clicks wait out the cooldown, books are held with an SNBT tag, and config.yml is changed by text
 * replacement. Results are read from chat messages, open views, world drops and the box file on
 * disk, not from plug-in fields.
 */
package LetterBox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the plug-in, run on the stand-in server as a player would: Alice is an op, Bob is not.
 */
class LetterBoxTest {
    /**
     * Letters read back from the box are compared with this text by length only.
     */
    private static final String LETTER = "{title:\"Hi\",author:\"Bob\",pages:[\"Dear Alice\"]}";

    /**
     * JUnit gives each test a new empty folder, so no config or box file carries over between
     * tests; within one test the folder stays, which the restart test needs.
     */
    @TempDir
    File folder;
    CraftServer server;
    Player alice;
    Player bob;

    @BeforeEach
    void start() throws Exception {
        server = new CraftServer(folder);
        server.loadPlugin(new File("target/classes"));
        alice = server.join("Alice", true);
        bob = server.join("Bob", false);
        server.tick();
    }

    /**
     * Fails with an index error when the player has had no message, so call it only after a reply
     * is expected.
     */
    private String last(Player player) {
        return player.messages.get(player.messages.size() - 1);
    }

    /** Gives owner a box and lets owner place it at x 64 0. */
    private void placeBox(String owner, int x) {
        // The op Alice always issues give, and owner then places the box at x 64 0.
        server.command("Alice", "letterbox", "give", owner, "1");
        server.place(owner, x, 64, 0);
    }

    /** Right-clicks the block at x 64 0 once the 300 ms click cooldown has passed. */
    private void click(String name, int x) {
        // At the usual 50 ms a tick, seven ticks make 350 ms, just over the 300 ms cooldown, so
        // two clicks in a row by the same player both count.
        for (int tick = 0; tick < 7; tick++)
            server.tick();
        server.click(name, x, 64, 0);
    }

    private void post(String name, String letter) throws Exception {
        // A null tag gives an untagged written book, which the plug-in calls an empty letter.
        server.hold(name, Material.WRITTEN_BOOK, 1, letter);
        click(name, 0);
    }

    private void editConfig(String from, String to) throws Exception {
        Path config = folder.toPath().resolve("plugins/LetterBox/config.yml");
        // A plain text replace: if from is not written exactly so in config.yml, the file is saved
        // unchanged and the test goes on with the old value.
        Files.write(config, new String(Files.readAllBytes(config)).replace(from, to).getBytes());
    }

    private File boxFile() {
        // listFiles has no set order, so this is only meaningful while exactly one box file
        // exists.
        return folder.toPath().resolve("plugins/LetterBox/LetterBoxes").toFile().listFiles()[0];
    }

    private List<String> letters() {
        // Reads the saved file each time, so it shows what the plug-in wrote, not what it holds in
        // memory.
        return YamlConfiguration.loadConfiguration(boxFile()).getStringList("BookNBTTags");
    }

    @Test
    void startWritesConfigAndRestoresBoxesAfterRestart() throws Exception {
        assertTrue(new String(Files.readAllBytes(folder.toPath().resolve("plugins/LetterBox/config.yml"))).contains("LoadDelay: 0"));
        placeBox("Alice", 0);
        post("Bob", LETTER);
        // Alice leaves her box open so that stop has a view to close; the assertion after stop
        // checks that onDisable cleared it.
        click("Alice", 0);
        // A delay of 1 holds back box loading, which the checks after the restart rely on.
        editConfig("LoadDelay: 0", "LoadDelay: 1");
        server.stop();
        assertNull(alice.getOpenInventory());

        // Starting again on the same folder keeps config.yml and the box file, as a restart does.
        start();
        // Just after enable the block is not yet a box; counting the tick in start, twenty ticks
        // pass before it is one.
        assertFalse(server.world.getBlockAt(0, 64, 0).hasMetadata("LetterBoxBlock"));
        for (int tick = 1; tick < 20; tick++)
            server.tick();
        assertTrue(server.world.getBlockAt(0, 64, 0).hasMetadata("LetterBoxBlock"));
        click("Alice", 0);
        // Slot 10 is the first letter slot, so Bob's letter came back with the box.
        assertEquals(Material.WRITTEN_BOOK, alice.getOpenInventory().getTopInventory().getItem(10).getType());
    }

    @Test
    void helpOnlyForAdmins() {
        server.command("Alice", "letterbox");
        server.command("Bob", "letterbox");
        // The op gets three help lines, while Bob gets no reply at all, not even a refusal.
        assertEquals(3, alice.messages.size());
        assertTrue(alice.messages.get(0).startsWith("§7/letterbox give <player> <amount>"));
        assertTrue(bob.messages.isEmpty());
    }

    @Test
    void reloadReadsChangedConfig() throws Exception {
        // The prefix is swapped for Post, so the prefix in the reply proves that reload read the
        // file again.
        editConfig("&cLetter Box", "Post");
        server.command("Alice", "letterbox", "reload");
        assertEquals("§7[Post§7] §aReloading complete.", last(alice));
    }

    @Test
    void giveHandsOutTaggedBoxes() {
        server.command("Alice", "letterbox", "give", "Bob", "2");
        ItemStack box = bob.getInventory().getItem(0);
        // LEGACY_SKULL_ITEM with damage 3 is what ItemStackUtils picks for a head when the minor
        // version is 13 or more, and x2 is the amount.
        assertTrue(box.toString().startsWith("LEGACY_SKULL_ITEM:3 x2 '§6Letter Box' {"));
        String owner = ItemStackUtils.getNBTString(box, "LetterBoxOwner");
        // Only the start of the texture value is looked for in the tag.
        assertTrue(ItemStackUtils.getNBTTags(box).contains("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6"));
        server.command("Alice", "letterbox", "give", "Bob", "1");
        assertNotEquals(owner, ItemStackUtils.getNBTString(bob.getInventory().getItem(1), "LetterBoxOwner"));

        server.command("Alice", "letterbox", "give", "Bob", "2400");
        // Bob already holds two stacks that cannot merge with new boxes, which carry other owner
        // ids, so 34 of the 36 storage slots take 64 each (2176), and the remaining 224 drop as
        // one stack.
        assertEquals(2400 - 34 * 64, server.world.drops.get(0).getAmount());
        // A bad amount and an offline name each get an answer to the sender only, showing the text
        // that was refused.
        server.command("Alice", "letterbox", "give", "Bob", "x");
        assertEquals("§7[§cLetter Box§7] §ex §7is not a valid number", last(alice));
        server.command("Alice", "letterbox", "give", "Zed", "1");
        assertEquals("§7[§cLetter Box§7] §eZed §7is not online!", last(alice));
    }

    @Test
    void sendGlobalMessageFillsEveryBoxThatIsNotFull() throws Exception {
        server.hold("Alice", Material.WRITTEN_BOOK, 1, LETTER);
        server.command("Alice", "letterbox", "sendGlobalMessage");
        assertTrue(last(alice).endsWith("There is no Letter Box available to be filled!"));
        placeBox("Bob", 0);
        server.hold("Alice", Material.WRITTEN_BOOK, 1, LETTER);
        // Twenty-nine sends go into one box: the 28th still reports a delivery and the 29th finds
        // the box full, so a box holds 28 letters.
        for (int letter = 0; letter < 29; letter++)
            server.command("Alice", "letterbox", "sendGlobalMessage");
        assertEquals(28, letters().size());
        assertTrue(alice.messages.get(alice.messages.size() - 2).endsWith("Written Book has been sent to §e1 §7Boxes!"));
        assertTrue(last(alice).endsWith("There are §e1 §7Boxes that were full/not filled!"));
        server.hold("Alice", Material.STONE, 1, null);
        server.command("Alice", "letterbox", "sendGlobalMessage");
        assertTrue(last(alice).endsWith("You have to hold an written book!"));
    }

    @Test
    void placingBoxHeadMakesBoxAndPlainHeadStaysPlain() throws Exception {
        placeBox("Bob", 0);
        YamlConfiguration box = YamlConfiguration.loadConfiguration(boxFile());
        // The box file names the player who placed it as owner, not the op who ran give.
        assertEquals(bob.getUniqueId().toString(), box.getString("LetterBoxOwner"));
        assertEquals("world 0 64 0", box.getString("Location.World") + " " + box.getInt("Location.X") + " " + box.getInt("Location.Y") + " " + box.getInt("Location.Z"));
        // The block's metadata is the box id, which is the file name without .yml.
        assertEquals(boxFile().getName(), server.world.getBlockAt(0, 64, 0).getMetadata("LetterBoxBlock").get(0).asString() + ".yml");
        // A head without the owner tag stays a plain block.
        server.hold("Bob", Material.LEGACY_SKULL_ITEM, 1, null);
        server.place("Bob", 1, 64, 0);
        assertFalse(server.world.getBlockAt(1, 64, 0).hasMetadata("LetterBoxBlock"));
    }

    @Test
    void postingAddsOneLetterAndRefreshesOpenView() throws Exception {
        placeBox("Alice", 0);
        // Alice's view is opened first so that its refresh on Bob's post can be seen.
        click("Alice", 0);
        // Bob holds a stack of two, and a post takes just one book from it.
        server.hold("Bob", Material.WRITTEN_BOOK, 2, LETTER);
        click("Bob", 0);
        assertTrue(last(bob).endsWith("Your Letter has been added!"));
        assertEquals(1, bob.getItemInHand().getAmount());
        assertEquals(1, letters().size());
        assertEquals(LETTER.length(), letters().get(0).length());
        assertEquals(Material.WRITTEN_BOOK, alice.getOpenInventory().getTopInventory().getItem(10).getType());
        // A second click straight away, inside the cooldown, adds nothing.
        server.click("Bob", 0, 64, 0);
        assertEquals(1, letters().size());
    }

    @Test
    void postingRefusesWhatIsNoLetterAndFullBoxes() throws Exception {
        placeBox("Alice", 0);
        server.hold("Bob", Material.STONE, 1, null);
        click("Bob", 0);
        assertTrue(last(bob).endsWith("You are not holding a Letter!"));
        // An empty hand counts as no letter, like stone.
        server.hold("Bob", Material.AIR, 1, null);
        click("Bob", 0);
        assertTrue(last(bob).endsWith("You are not holding a Letter!"));
        post("Bob", null);
        assertTrue(last(bob).endsWith("You holding an empty Letter!"));
        // Alice's 28 broadcasts fill the box, so Bob's post is the 29th and is refused.
        server.hold("Alice", Material.WRITTEN_BOOK, 1, LETTER);
        for (int letter = 0; letter < 28; letter++)
            server.command("Alice", "letterbox", "sendGlobalMessage");
        post("Bob", LETTER);
        assertTrue(last(bob).endsWith("This Letter Box is full!"));
    }

    @Test
    void ownerOpensViewOfLettersInOrder() throws Exception {
        placeBox("Alice", 0);
        post("Bob", LETTER);
        post("Bob", "{title:\"Two\"}");
        // Only the owner can open the view; Bob's click opens nothing.
        click("Bob", 0);
        assertNull(bob.getOpenInventory());
        click("Alice", 0);
        Inventory view = alice.getOpenInventory().getTopInventory();
        assertEquals("             Letter Box", alice.getOpenInventory().getTitle());
        List<String> slots = new ArrayList<>();
        for (int slot = 0; slot < view.getSize(); slot++)
            slots.add(view.getItem(slot).getType() + ":" + view.getItem(slot).getDurability());
        // Each slot is read as type and damage; 26 panes of damage 7 and 26 of damage 14 surround
        // the letters.
        assertEquals(26, slots.stream().filter("LEGACY_STAINED_GLASS_PANE:7"::equals).count());
        assertEquals(26, slots.stream().filter("LEGACY_STAINED_GLASS_PANE:14"::equals).count());
        // Letters fill from slot 10 in the order they were posted, so slot 11 holds the second one
        // stored.
        assertEquals(letters().get(1), ItemStackUtils.getNBTTags(view.getItem(11)));
        assertEquals("[LEGACY_STAINED_GLASS_PANE:7, WRITTEN_BOOK:0, WRITTEN_BOOK:0]", slots.subList(9, 12).toString());
    }

    @Test
    void leftClickReadsAndRightClickDeletesLetter() throws Exception {
        placeBox("Alice", 0);
        post("Bob", LETTER);
        post("Bob", "{title:\"Two\"}");
        click("Alice", 0);
        // true is the right click: it deletes the first letter from the file, and the second moves
        // up into slot 10.
        server.clickSlot("Alice", 10, true);
        assertEquals(1, letters().size());
        assertEquals("{title:\"Two\"}", ItemStackUtils.getNBTTags(alice.getOpenInventory().getTopInventory().getItem(10)));
        // A left click opens the book, and the server logs the opened book's title as a message.
        server.clickSlot("Alice", 10, false);
        assertEquals("book 'Two'", last(alice));
    }

    @Test
    void closingViewForgetsIt() throws Exception {
        placeBox("Alice", 0);
        click("Alice", 0);
        Inventory view = alice.getOpenInventory().getTopInventory();
        // Once the view is closed, the old inventory must not be refreshed when a letter arrives.
        server.close("Alice");
        post("Bob", LETTER);
        assertEquals(Material.LEGACY_STAINED_GLASS_PANE, view.getItem(10).getType());
    }

    @Test
    void breakingBoxDropsLettersAndTaggedHead() throws Exception {
        placeBox("Alice", 0);
        post("Bob", LETTER);
        // The box id in the block's metadata should come back as the owner tag of the dropped
        // head.
        String owner = server.world.getBlockAt(0, 64, 0).getMetadata("LetterBoxBlock").get(0).asString();
        server.join("Carol", false);
        placeBox("Carol", 2);
        // Carol opens her own box so the break can be shown to close only the views of the broken
        // box.
        click("Carol", 2);
        click("Alice", 0);
        server.breakBlock("Bob", 0, 64, 0);
        assertNull(alice.getOpenInventory());
        assertEquals("Carol", server.getPlayerExact("Carol").getOpenInventory().getPlayer().getName());
        assertEquals(Material.AIR, server.world.getBlockAt(0, 64, 0).getType());
        // The letter drops first and the tagged head second.
        assertEquals(LETTER.length(), ItemStackUtils.getNBTTags(server.world.drops.get(0)).length());
        assertEquals(owner, ItemStackUtils.getNBTString(server.world.drops.get(1), "LetterBoxOwner"));
        assertEquals(2, server.world.drops.size());
        // Only Carol's box file is left once Alice's box is broken.
        assertEquals(1, folder.toPath().resolve("plugins/LetterBox/LetterBoxes").toFile().list().length);
        // The spot of a broken box is no box any more: a plain head put there breaks as one.
        server.hold("Bob", Material.LEGACY_SKULL_ITEM, 1, null);
        server.place("Bob", 0, 64, 0);
        server.breakBlock("Bob", 0, 64, 0);
        assertNull(ItemStackUtils.getNBTString(server.world.drops.get(2), "LetterBoxOwner"));

        server.gameMode("Bob", GameMode.CREATIVE);
        // A break in creative mode drops nothing, so the count stays at three.
        server.breakBlock("Bob", 2, 64, 0);
        assertEquals(3, server.world.drops.size());
        // Nor does a box broken in creative mode take letters any more.
        server.hold("Bob", Material.LEGACY_SKULL_ITEM, 1, null);
        server.place("Bob", 2, 64, 0);
        server.hold("Alice", Material.WRITTEN_BOOK, 1, LETTER);
        click("Alice", 2);
        // No box files remain: the creative break removed Carol's file too, and the click at the
        // old spot posted nothing.
        assertEquals(0, folder.toPath().resolve("plugins/LetterBox/LetterBoxes").toFile().list().length);
    }

    @Test
    void explosionsDropLettersAndTaggedHeadOnly() throws Exception {
        // Runs once for a block explosion and once for an entity explosion; drops are cleared each
        // round, and a new box goes to the same spot.
        for (boolean entity : new boolean[] { false, true }) {
            server.world.drops.clear();
            placeBox("Alice", 0);
            post("Bob", LETTER);
            server.hold("Bob", Material.STONE, 1, null);
            // Stone beside the box shows that the blast clears other blocks but drops only the
            // letter and the head.
            server.place("Bob", 1, 64, 0);
            server.explode(entity, 0, 64, 0);
            assertEquals(Material.AIR, server.world.getBlockAt(1, 64, 0).getType());
            assertEquals(Material.AIR, server.world.getBlockAt(0, 64, 0).getType());
            assertFalse(server.world.getBlockAt(0, 64, 0).hasMetadata("LetterBoxBlock"));
            assertEquals(Material.WRITTEN_BOOK, server.world.drops.get(0).getType());
            assertTrue(ItemStackUtils.getNBTString(server.world.drops.get(1), "LetterBoxOwner") != null);
            assertEquals(2, server.world.drops.size());
        }
    }

    @Test
    void joinNoticeCountsLettersOfEachBox() throws Exception {
        placeBox("Alice", 0);
        post("Bob", LETTER);
        // Alice joins again with the notifier off, as the new config wrote it, and gets nothing.
        server.join("Alice", false);
        assertTrue(server.getPlayerExact("Alice").messages.isEmpty());
        editConfig("OnJoinNotifierEnabled: false", "OnJoinNotifierEnabled: true");
        server.command("console", "letterbox", "reload");
        // The notice counts one letter and gives the box's x, y and z.
        assertEquals("§7[§cLetter Box§7] §7You have §a1 §7Letters in your Box at §60§7, §664§7, §60§7!", last(server.join("Alice", false)));
    }
}
