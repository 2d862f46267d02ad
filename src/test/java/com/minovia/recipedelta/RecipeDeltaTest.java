/*
 * Drives the recipedelta command through the stub dispatcher against recipes built from one-line
 * text descriptions, and checks both the chat replies and the snapshot files on disk. The mod's
 * commands are registered once into the shared DISPATCHER, while each test gets a fresh temporary
 * game folder, so snapshots never carry over between tests. Each run call builds a new server from
 * its own recipe text, so a capture and a later compare share state only through the snapshot
 * file.
 */
package com.minovia.recipedelta;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecipeDeltaTest {

    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    /**
     * Two recipes that differ only in id; each line is id, serializer, type, result, then
     * ingredients.
     */
    private static final String AB = "r:a s t x y\nr:b s t x y";
    private static final String IO_ERROR = "Could not read or write the snapshot: ";

    @TempDir
    Path dir;

    @BeforeAll
    static void load() throws Exception {
        // Replies are formatted from the loaded language table. The mod is constructed before the
        // event is posted so that its commands reach DISPATCHER.
        Language.load(RecipeDelta.MOD_ID);
        new RecipeDelta();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    @BeforeEach
    void gameDir() {
        // Snapshots resolve under the config folder of this test's own temporary directory.
        FMLPaths.setGameDir(dir);
    }

    /**
     * Joins every message sent to the source, one per line. level is the permission level, and a
     * failed dispatch throws instead of replying.
     */
    private static String run(int level, String recipes, String command) throws CommandSyntaxException {
        List<String> out = new ArrayList<>();
        MinecraftServer server = new MinecraftServer(new RecipeManager(Main.readRecipes(recipes.lines().toList())));
        DISPATCHER.execute("recipedelta " + command, new CommandSourceStack(server, level, m -> out.add(m.getString())));
        return String.join("\n", out);
    }

    private Path snapshot(String name) {
        return dir.resolve("config/recipedelta/snapshots/" + name + ".snapshot");
    }

    @Test
    void captureWritesSortedFingerprintsAndTheSameBytesAgain() throws Exception {
        // The input order is b then a, yet the file lists a first, and recapturing from AB in the
        // other order writes identical bytes.
        assertEquals("Captured 2 recipes into snapshot c.", run(2, "r:b s t x y\nr:a s t x y", "capture c"));
        byte[] first = Files.readAllBytes(snapshot("c"));
        List<String> lines = Files.readAllLines(snapshot("c"));
        assertEquals("# RecipeDelta snapshot v1", lines.get(0));
        assertTrue(lines.get(1).matches("r:a\t[0-9a-f]{64}") && lines.get(2).startsWith("r:b\t"));
        run(2, AB, "capture c");
        assertArrayEquals(first, Files.readAllBytes(snapshot("c")));
    }

    @Test
    void compareCountsAndListsAddedRemovedAndChangedIds() throws Exception {
        // Against a, b and c, the compare sees e as new, b as gone and c with an extra ingredient,
        // listed in added, removed, changed order.
        run(2, AB + "\nr:c s t x y", "capture d");
        assertEquals("Since snapshot d: 1 added, 1 removed, 1 changed.\n+ r:e\n- r:b\n~ r:c",
                run(2, "r:a s t x y\nr:c s t x y y\nr:e s t x y", "compare d"));
        assertEquals("Since snapshot d: 0 added, 0 removed, 0 changed.", run(2, AB + "\nr:c s t x y", "compare d"));
    }

    @Test
    void listShowsSortedSnapshotNamesOnly() throws Exception {
        assertEquals("No snapshots saved yet.", run(2, "", "list"));
        run(2, "", "capture b");
        run(2, "", "capture a");
        // A file without the .snapshot suffix is not listed.
        Files.createFile(snapshot("a").resolveSibling("notes.txt"));
        assertEquals("Snapshots: a, b", run(2, "", "list"));
    }

    @Test
    void onlyOperatorsReachTheCommands() {
        // At level 1 the requirement fails, so no node matches and the stub dispatcher throws;
        // level 2 succeeds elsewhere.
        assertThrows(CommandSyntaxException.class, () -> run(1, "", "list"));
    }

    @Test
    void fingerprintKeepsIngredientOrderAndResultButNotItemOrder() throws Exception {
        // One result x and two ingredients: y-or-z, then w.
        run(2, "r:a s t x y|z w", "capture f");
        // Swapping items inside one ingredient keeps the fingerprint. Below, swapping the
        // ingredients, a count of 2 and a component patch each change it.
        assertTrue(run(2, "r:a s t x z|y w", "compare f").contains("0 changed"));
        for (String changed : List.of("r:a s t x w y|z", "r:a s t x*2 y|z w", "r:a s t x{c:1} y|z w")) {
            assertTrue(run(2, changed, "compare f").contains("1 changed"), changed);
        }
    }

    @Test
    void detailsStopAtTwelveIdsACategory() throws Exception {
        StringBuilder many = new StringBuilder();
        // Fifteen ids, r:10 to r:24, are all added against an empty snapshot: the header, 12 ids
        // and one line for the other 3 make 14.
        for (int i = 10; i < 25; i++) {
            many.append("r:").append(i).append(" s t x y\n");
        }
        run(2, "", "capture m");
        String[] lines = run(2, many.toString(), "compare m").split("\n");
        assertEquals(14, lines.length);
        assertEquals("… 3 more", lines[13]);
    }

    @Test
    void badNamesUnknownNamesAndFileErrorsFail() throws Exception {
        String bad = "Snapshot names are 1 to 48 letters, digits, dots, underscores or hyphens.";
        // The plus sign passes the stub's word pattern, so this name reaches the mod's own check;
        // 49 letters is one over the limit.
        for (String name : List.of("a+b", "a".repeat(49))) {
            assertEquals(bad, run(2, "", "capture " + name));
            assertEquals(bad, run(2, "", "compare " + name));
        }
        // Rejected names create no config folder.
        assertFalse(Files.exists(dir.resolve("config")));
        assertEquals("No snapshot named n.", run(2, "", "compare n"));
        Path folder = Files.createDirectories(snapshot("u").getParent());
        // The test expects this lone 0xff byte to make reading the snapshot fail.
        Files.write(snapshot("u"), new byte[] {(byte) 0xff});
        assertTrue(run(2, "", "compare u").startsWith(IO_ERROR));
        Files.delete(snapshot("u"));
        Files.delete(folder);
        // A plain file where the snapshots folder should be makes the write fail.
        Files.createFile(folder);
        assertTrue(run(2, "", "capture u").startsWith(IO_ERROR));
    }

    @Test
    void handWrittenSnapshotSkipsCommentsAndTablessLinesAndKeepsTheLastRepeatedId() throws Exception {
        run(2, "r:a s t x y", "capture h");
        String real = Files.readAllLines(snapshot("h")).get(1);
        // Comment, blank and tab-less lines are skipped, so r:c is not counted as removed. The
        // later r:a line overrides the stale one, and r:b carries a fingerprint unlike the real
        // one.
        Files.write(snapshot("h"), List.of("# v9", "", "r:c", "r:a\tstale", real, "r:b\tx\ty"));
        assertEquals("Since snapshot h: 0 added, 0 removed, 1 changed.\n~ r:b", run(2, AB, "compare h"));
    }
}
