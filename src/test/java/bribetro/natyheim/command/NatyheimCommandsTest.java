/*
 * Runs the /natyheim subcommands claim, practise, exhibition and proof through the server's
 * command dispatcher. It checks their return values, advancements, inventory, experience and chat.
 * Game.command issues a line as the player and returns the command's result. Where permission
 * matters, the tests build a CommandSourceStack with a chosen level: 0 for exhibition and 1 for
 * proof are refused with a syntax exception, while 4 is accepted. Each test makes its own player,
 * and Game.said drains that player's messages.
 */
package bribetro.natyheim.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.evidence.Findings;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.impl.Start;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class NatyheimCommandsTest {

    @Test
    void claimGivesTheChosenRewardOnceAndOnlyForAnEarnedQuest() {
        ServerLevel level = Game.overworld();
        ServerPlayer player = Game.player(level, Game.area(level));
        // An unearned quest is refused first. An unknown quest and a reward index out of range
        // give "No such reward", since the script quest has only index 0.
        assertEquals(0, Game.command(player, "/natyheim claim exhibit 1"));
        assertEquals(0, Game.command(player, "/natyheim claim nosuch 0"));
        assertEquals(0, Game.command(player, "/natyheim claim script 1"));
        assertEquals(List.of("[chat] You have not earned that yet.", "[chat] No such reward.", "[chat] No such reward."), Game.said(player));

        Quests.award(player, "exhibit");
        // Index 1 of the exhibit quest gives the relic pedestal and none of the other choice. It
        // also gives 200 experience, and the title and subtitle show the chosen reward.
        assertEquals(1, Game.command(player, "/natyheim claim exhibit 1"));
        assertTrue(Game.done(player, "claim/exhibit"));
        assertEquals(1, count(player, "relic_pedestal"));
        assertEquals(0, count(player, "display_case"));
        assertEquals(200, player.totalExperience);
        assertEquals(List.of("[subtitle] Relic Pedestal", "[title] Reward chosen", "[chat] You claim Relic Pedestal."), Game.said(player));
        // After one claim the quest is closed, even for a different index.
        assertEquals(0, Game.command(player, "/natyheim claim exhibit 0"));
        assertEquals(List.of("[chat] Already claimed."), Game.said(player));
        assertEquals(0, count(player, "display_case"));

        // A quest of one reward is given without the chooser's title.
        Quests.award(player, "script");
        // The single reward comes with only a chat line and adds 100 experience, from 200 to 300.
        assertEquals(1, Game.command(player, "/natyheim claim script 0"));
        assertEquals(List.of("[chat] You claim Analysis Lens."), Game.said(player));
        assertEquals(300, player.totalExperience);
    }

    @Test
    void practiseTakesUpOneCallingAndPutsItDownAgain() {
        ServerLevel level = Game.overworld();
        ServerPlayer player = Game.player(level, Game.area(level));
        // An unknown id and a capitalised id both fail without any chat; ids match as given in
        // lower case.
        assertEquals(0, Game.command(player, "/natyheim practise nosuch"));
        assertEquals(0, Game.command(player, "/natyheim practise Scholar"));
        assertEquals(List.of(), Game.said(player));

        assertEquals(1, Game.command(player, "/natyheim practise scholar"));
        assertTrue(Game.done(player, "practice/scholar"));
        // Taking up a calling reports progress toward its first rank, here 0 of 8 toward Student.
        assertEquals(List.of("[chat] You take up the Scholar calling.", "[chat] 0 of 8 toward Student"), Game.said(player));
        // Only one calling is held at a time: taking up Digger drops Scholar's advancement.
        assertEquals(1, Game.command(player, "/natyheim practise digger"));
        assertFalse(Game.done(player, "practice/scholar"));
        assertTrue(Game.done(player, "practice/digger"));
        Game.said(player);
        // Naming the held calling again puts it down.
        assertEquals(1, Game.command(player, "/natyheim practise digger"));
        assertFalse(Game.done(player, "practice/digger"));
        assertEquals(List.of("[chat] You put down the Digger calling."), Game.said(player));

        // The suggestions after "practise " are exactly the track ids, in Track.ALL order.
        List<String> offered = Game.SERVER.commands.getCompletionSuggestions("natyheim practise ", Start.source(player)).join().getList();
        assertEquals(Track.ALL.stream().map(Track::id).toList(), offered);
    }

    @Test
    void exhibitionPlacesTheHallCentredForAnOperatorOnly() throws Exception {
        ServerLevel level = Game.overworld();
        BlockPos at = Game.area(level);
        ServerPlayer player = Game.player(level, at);
        assertEquals(1, Game.command(player, "/natyheim exhibition"));
        // The hall's floor spans -2 to +2 around the player's position, and +3 stays air. So it is
        // centred on the player.
        assertTrue(level.getBlockState(at.offset(-2, 0, -2)).is(Blocks.POLISHED_ANDESITE));
        assertTrue(level.getBlockState(at.offset(2, 0, 2)).is(Blocks.POLISHED_ANDESITE));
        assertTrue(level.getBlockState(at.offset(3, 0, 0)).isAir());
        // The reported corner is two blocks back in x and z. The literal 64 and -2 fit a test area
        // at y 64 and z 0.
        assertEquals(List.of("[chat] Exhibition hall placed at " + (at.getX() - 2) + " 64 -2."), Game.said(player));
        // Relative coordinates move the hall: ~3 raises it to y 67.
        assertEquals(1, Game.command(player, "/natyheim exhibition ~ ~3 ~"));
        assertTrue(level.getBlockState(at.offset(0, 3, 0)).is(Blocks.POLISHED_ANDESITE));
        assertEquals(List.of("[chat] Exhibition hall placed at " + (at.getX() - 2) + " 67 -2."), Game.said(player));

        String line = "natyheim exhibition ~ ~6 ~";
        CommandSourceStack player0 = new CommandSourceStack(player, player.position(), level, 0, player::sendSystemMessage);
        // At permission level 0 the command does not parse, and nothing is placed.
        assertThrows(CommandSyntaxException.class, () -> Game.SERVER.commands.execute(line, player0));
        assertTrue(level.getBlockState(at.offset(0, 6, 0)).isAir());

        // Without the template (a level that has not read it yet, the file gone) the command says so.
        Path file = Path.of(Natyheim.class.getResource("/data/natyheim/structure/world/exhibition_hall.nbt").toURI());
        Path aside = file.resolveSibling("exhibition_hall.nbt.aside");
        ServerLevel fresh = new ServerLevel(Game.SERVER, Level.OVERWORLD);
        Files.move(file, aside);
        try {
            assertEquals(0, Game.SERVER.commands.execute(line, new CommandSourceStack(player, player.position(), fresh, 4, player::sendSystemMessage)));
        } finally {
            Files.move(aside, file);
        }
        assertEquals(List.of("[chat] The exhibition hall template is missing."), Game.said(player));
    }

    @Test
    void proofWritesTheChronologyReadingsAndTheFindings() {
        ServerLevel level = Game.overworld();
        ServerPlayer player = Game.player(level, Game.area(level));
        // The return value is the number of readings written, 8 here. Each culture's chronology
        // page is granted, and a finding day of at least 1 is recorded for each.
        assertEquals(8, Game.command(player, "/natyheim proof"));
        for (Culture culture : Culture.ALL) {
            assertTrue(Game.done(player, "codex/chronology_" + culture.getSerializedName()));
            assertTrue(Findings.dayOf(level, culture) >= 1);
        }
        assertTrue(Game.done(player, "codex/case_convergence"));
        // The Scholar score equals the eight readings, which crosses into Student.
        assertEquals(8, Tracks.score(player, Track.SCHOLAR));
        assertEquals(List.of("[chat] Your Scholar calling rises: Student", "[chat] Wrote 8 readings. Take a book and quill to an evidence board."),
                Game.said(player));
        // A second proof writes nothing new and returns 0.
        assertEquals(0, Game.command(player, "/natyheim proof"));
        assertEquals(List.of("[chat] Wrote 0 readings. Take a book and quill to an evidence board."), Game.said(player));

        ServerPlayer other = Game.player(level, Game.area(level));
        // A source at permission level 1 is refused before anything is written for the other
        // player.
        assertThrows(CommandSyntaxException.class, () -> Game.SERVER.commands.execute("natyheim proof",
                new CommandSourceStack(other, other.position(), level, 1, other::sendSystemMessage)));
        assertFalse(Game.done(other, "codex/case_convergence"));
    }


    /**
     * Sums the stack counts of the given mod item over every slot of the player's inventory.
     */
    private static int count(ServerPlayer player, String path) {
        Item item = BuiltInRegistries.ITEM.getValue(Natyheim.id(path));
        int n = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) n += player.getInventory().getItem(slot).getCount();
        }
        return n;
    }
}
