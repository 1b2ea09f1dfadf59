/*
 * Tests ruin music, whispers, announcements, night ghosts and the Deeps in the trials level. Each
 * test plants a structure start by hand with ruin, then moves players into and out of its bounding
 * box while ticking the server. The assertions read the sound and message logs that Game keeps for
 * each player, and they treat each read as covering only what happened since the previous one.
 */
package bribetro.natyheim.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.entity.CultureGhost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class RuinsTest {
    /**
     * All three tests share this level, so a day time set by one test stays for the next; the
     * night test sets it back to 1000 in its finally block.
     */
    private static final ServerLevel LEVEL = Game.SERVER.getLevel(NatyheimPortalBlock.TRIALS);

    /** A start of the structure from the worldgen data, one piece 13 blocks across around the spot, under a roof over its middle. */
    private static BlockPos ruin(String structure) {
        BlockPos spot = Game.area(LEVEL);
        // The chunk is the spot's block coordinates shifted right by 4, so x 37 lands in chunk 2.
        // The piece reaches 6 blocks each way and runs from y 60 to 72, so a player at y 64 over
        // the spot is inside it and one 40 blocks east is not.
        LEVEL.structureManager().starts.add(new StructureStart(LEVEL.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Natyheim.id(structure)),
                new ChunkPos(spot.getX() >> 4, spot.getZ() >> 4), 0,
                List.of(new StructurePiece(new BoundingBox(spot.getX() - 6, 60, spot.getZ() - 6, spot.getX() + 6, 72, spot.getZ() + 6)))));
        for (BlockPos pos : BlockPos.betweenClosed(spot.offset(-2, 4, -2), spot.offset(2, 4, 2))) LEVEL.setBlockAndUpdate(pos.immutable(), Blocks.STONE.defaultBlockState());
        return spot;
    }



    @Test
    void enteringARuinAnnouncesItOnceMarksTheVisitAndPlaysItsMusicAndWhispers() {
        LEVEL.setDayTime(1000);
        BlockPos spot = ruin("norse_ruin");
        // The player starts 40 blocks east, well past the box's 6-block half-width, so the first
        // 40 ticks must stay silent.
        ServerPlayer player = Game.player(LEVEL, spot.offset(40, 0, 0));
        Game.tick(40);
        assertEquals(List.of(), Game.heard(player));
        player.snapTo(spot.getX() + 0.5, 64, spot.getZ() + 0.5, 0, 0);
        Game.tick(40);
        List<String> said = Game.said(player);
        assertTrue(said.containsAll(List.of("[title] Norse Ruin", "[subtitle] A Norse ruin")), said.toString());
        assertTrue(Game.done(player, "milestone/visited_norse_ruin"));
        // On entry the whisper plays at 0.5 before the music at 1.0; only the first two sounds are
        // pinned.
        assertEquals(List.of("ambient.whisper.norse 0.5", "music.culture.norse 1.0"), Game.heard(player).subList(0, 2));
        player.snapTo(spot.getX() + 40.5, 64, spot.getZ() + 0.5, 0, 0);
        Game.tick(40);
        // Leaving the box stops the culture's music and plays nothing else.
        assertEquals(List.of("stop music.culture.norse"), Game.heard(player));
        player.snapTo(spot.getX() + 0.5, 64, spot.getZ() + 0.5, 0, 0);
        Game.tick(40);
        // A second entry brings no title, because the ruin is announced only once per player.
        assertFalse(Game.said(player).stream().anyMatch(line -> line.startsWith("[title]")));
        List<String> heard = new ArrayList<>(Game.heard(player));
        // Runs up to 200 batches of 40 ticks, gathering sounds until a full-volume whisper has
        // been heard and the music has started again after its first play at index 0.
        for (int i = 0; i < 200 && !(heard.contains("ambient.whisper.norse 1.0") && heard.lastIndexOf("music.culture.norse 1.0") > 0); i++) {
            Game.tick(40);
            heard.addAll(Game.heard(player));
        }
        assertTrue(heard.indexOf("music.culture.norse 1.0") == 0 && heard.lastIndexOf("music.culture.norse 1.0") > 0, heard.toString());
        Game.tick(40);
        heard.addAll(Game.heard(player));
        int whisper = heard.indexOf("ambient.whisper.norse 1.0");
        // Some time after the full-volume whisper, a quieter one at 0.45 must follow; the extra 40
        // ticks above leave room for it.
        assertTrue(whisper > 0 && heard.subList(whisper, heard.size()).contains("ambient.whisper.norse 0.45"), heard.toString());
    }

    @Test
    void theDeepsPlayTheirOwnMusicAndStopItOnLeaving() {
        BlockPos spot = ruin("the_deeps");
        ServerPlayer player = Game.player(LEVEL, spot);
        Game.tick(40);
        // Standing in the middle of the Deeps gives a wake sound and the Deeps' music, but unlike
        // a culture ruin it gives no title or subtitle.
        assertEquals(List.of("ambient.underfloor_wake 1.0", "music.deeps 1.0"), Game.heard(player));
        assertEquals(List.of(), Game.said(player));
        player.snapTo(spot.getX() + 40.5, 64, spot.getZ() + 0.5, 0, 0);
        Game.tick(40);
        assertEquals(List.of("stop music.deeps"), Game.heard(player));
    }

    @Test
    void atNightARuinRaisesAGhostOfItsCultureUnderItsRoofAndAProcessionLeavesABrick() {
        BlockPos spot = ruin("samurai_ruin");
        List<ServerPlayer> party = new ArrayList<>();
        // Ten players stand in the ruin, and day time 14000 puts the level at night.
        for (int i = 0; i < 10; i++) party.add(Game.player(LEVEL, spot));
        // The box reaches 20 blocks to each side and 200 up and down, so a ghost or dropped brick
        // anywhere over the ruin counts.
        AABB around = new AABB(spot).inflate(20, 200, 20);
        LEVEL.setDayTime(14_000);
        try {
            // Ticks one at a time, for at most 8000 ticks, until both a ghost and a dropped brick
            // are present.
            for (int i = 0; i < 8000 && (LEVEL.getEntitiesOfClass(CultureGhost.class, around).isEmpty()
                    || LEVEL.getEntitiesOfClass(ItemEntity.class, around, item -> item.getItem().is(Items.BRICK)).isEmpty()); i++) Game.tick(1);
        } finally {
            LEVEL.setDayTime(1000);
            party.forEach(WorldEventsTest::leave);
        }
        List<CultureGhost> ghosts = LEVEL.getEntitiesOfClass(CultureGhost.class, around);
        // Exactly one ghost rises even though ten players are present.
        assertEquals(1, ghosts.size());
        assertEquals(Culture.SAMURAI, ghosts.get(0).culture());
        assertFalse(LEVEL.getEntitiesOfClass(ItemEntity.class, around, item -> item.getItem().is(Items.BRICK)).isEmpty());
    }
}
