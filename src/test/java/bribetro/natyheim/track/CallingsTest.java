/*
 * Checks how the calling tracks and the standing value respond to changes in score. The test
 * asserts the chat and overlay lines each change produces, the calling advancements it grants, the
 * experience it pays and the ranges it clamps to. Game.said is read after each step, so each
 * assertion covers only that step's lines.
 */
package bribetro.natyheim.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.trade.Standing;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class CallingsTest {

    @Test
    void aRaisePromotesThroughTheRungsWithTheCallingAdvancements() {
        ServerPlayer player = player();
        Tracks.award(player, Track.BUILDER, 1);
        // A single point reaches the first named rung, grants the advancements of rungs 0 and 1
        // together, and pays 40 experience.
        assertEquals(List.of("[chat] Your Builder calling rises: Helper"), Game.said(player));
        assertTrue(Game.done(player, "calling/builder_0"));
        assertTrue(Game.done(player, "calling/builder_1"));
        assertFalse(Game.done(player, "calling/builder_2"));
        assertEquals(40, player.totalExperience);

        // Raising to 6 and then to 2 leaves the score at 6, so a raise never lowers it. Rungs 2
        // and 3 come together, but only the last rung reached is announced.
        Tracks.raise(player, Track.BUILDER, 6);
        Tracks.raise(player, Track.BUILDER, 2);
        assertEquals(6, Tracks.score(player, Track.BUILDER));
        assertEquals(3, Tracks.rung(player, Track.BUILDER));
        assertEquals(List.of("[chat] Your Builder calling rises: Builder"), Game.said(player));
        assertTrue(Game.done(player, "calling/builder_2"));
        assertTrue(Game.done(player, "calling/builder_3"));
        assertFalse(Game.done(player, "calling/builder_4"));
        assertEquals(160, player.totalExperience);

        Tracks.set(player, Track.BUILDER, 15);
        assertEquals(List.of("[chat] Your Builder calling rises: Village Elder", "[chat] You have climbed the whole Builder calling!"),
                Game.said(player));
        assertTrue(Game.done(player, "calling/builder_5"));

        // A large negative award floors the score at 0 and says nothing.
        Tracks.award(player, Track.BUILDER, -100);
        assertEquals(0, Tracks.score(player, Track.BUILDER));
        assertEquals(List.of(), Game.said(player));
    }

    @Test
    void tenureMarksPastTheTopAndAHeldPracticeShowsItsStanding() {
        ServerPlayer player = player();
        Tracks.set(player, Track.BUILDER, 15);
        Tracks.set(player, Track.SCHOLAR, 60);
        // This call discards the lines produced by the two set calls.
        Game.said(player);
        // Once Builder is at the top of its calling, further points go toward marks. At 2 points
        // nothing is shown; the next point earns mark 1.
        Tracks.award(player, Track.BUILDER, 2);
        assertEquals(List.of(), Game.said(player));
        Tracks.award(player, Track.BUILDER, 1);
        assertEquals(List.of("[overlay] Builder: mark 1 earned"), Game.said(player));
        assertEquals("1 marks; 18 of 21 toward the next", Tracks.standing(player, Track.BUILDER).getString());
        // Scholar at 60 plus 30 reports tenure complete in its standing text, but the award itself
        // prints no line.
        Tracks.award(player, Track.SCHOLAR, 30);
        assertEquals(List.of(), Game.said(player));
        assertEquals("Tenure complete: Sage", Tracks.standing(player, Track.SCHOLAR).getString());

        // With digger held as the practice, an award shows its progress toward the next rung. An
        // award to a calling that is not held shows nothing, yet it still grants that calling's
        // rung-0 advancement.
        assertEquals(1, Game.command(player, "/natyheim practise digger"));
        Game.said(player);
        Tracks.award(player, Track.DIGGER, 1);
        assertEquals(List.of("[overlay] 1 of 10 toward Labourer"), Game.said(player));
        Tracks.award(player, Track.CURATOR, 1);
        assertEquals(List.of(), Game.said(player));
        assertTrue(Game.done(player, "calling/curator_0"));
    }

    @Test
    void standingClampsToItsRangeAndReportsATierChange() {
        ServerPlayer player = player();
        Standing.adjust(player, 5);
        // An adjustment of zero changes nothing and prints no line.
        Standing.adjust(player, 0);
        assertEquals(5, Standing.of(player));
        assertEquals(1, Standing.tier(player));
        assertEquals(List.of(), Game.said(player));
        Standing.adjust(player, 1);
        assertEquals(List.of("[chat] Your standing: respected."), Game.said(player));
        // Values above 20 clamp to 20, and crossing into the next tier announces the new tier.
        Standing.adjust(player, 100);
        assertEquals(20, Standing.of(player));
        assertEquals(3, Standing.tier(player));
        assertEquals(List.of("[chat] Your standing: honoured."), Game.said(player));
        // Adding Integer.MAX_VALUE to 20 must leave it at 20, with no wrap to a negative value and
        // no message.
        Standing.adjust(player, Integer.MAX_VALUE);
        assertEquals(20, Standing.of(player));
        assertEquals(List.of(), Game.said(player));
        Standing.adjust(player, -100);
        assertEquals(-20, Standing.of(player));
        assertEquals(0, Standing.tier(player));
        assertEquals(List.of("[chat] Your standing: unknown."), Game.said(player));
    }

    /**
     * Places each test's player in the overworld at Game.area, so the tests do not share a level
     * made by level().
     */
    private static ServerPlayer player() {
        ServerLevel level = Game.overworld();
        return Game.player(level, Game.area(level));
    }
}
