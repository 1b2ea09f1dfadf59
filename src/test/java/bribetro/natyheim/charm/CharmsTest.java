/*
 * Checks what each charm item does to its wearer. A fresh player is placed on its own floor with
 * charms filled into the `CharmHolder` slots from slot 0 upward. The server then ticks with the
 * time of day set to 1000 and `Config.worldEvents` off. `effects` renders the active effects as
 * one sorted string, so each check is a single string comparison. `powers` puts two wearers side
 * by side, one where the charm's condition holds and one where it fails. Both global settings are
 * restored in a `finally` block, even when a test fails.
 */
package bribetro.natyheim.charm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Config;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CharmsTest {
    /** A fresh player on a fresh floor wearing the named charms in its belt. */
    private static ServerPlayer wearing(String... charms) {
        ServerLevel level = Game.overworld();
        ServerPlayer player = Game.player(level, Game.area(level));
        // Slot i receives the i-th charm, looked up by its item id in the mod's namespace.
        for (int i = 0; i < charms.length; i++) CharmHolder.of(player).setItem(i, new ItemStack(BuiltInRegistries.ITEM.getValue(Natyheim.id(charms[i]))));
        return player;
    }

    /** Server ticks by day with the random world events off, so only the charms act on the players. */
    private static void ticks(int n) {
        ServerLevel level = Game.overworld();
        long time = level.getOverworldClockTime();
        try {
            Config.worldEvents = false;
            level.setDayTime(1000);
            Game.tick(n);
        } finally {
            Config.worldEvents = true;
            // The clock is restored to where it would have been after n ticks, not to its value
            // before the call.
            level.setDayTime(time + n);
        }
    }

    /** The player's effects as "name amplifier" in name order. */
    private static String effects(ServerPlayer player) {
        TreeMap<String, Integer> active = new TreeMap<>();
        // Keyed by effect path in a `TreeMap`, so the output is alphabetical. For example,
        // regeneration and night vision give "night_vision 0, regeneration 0". No effects give "".
        for (MobEffectInstance e : player.getActiveEffects()) active.put(BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()).getPath(), e.getAmplifier());
        return String.join(", ", active.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).toList());
    }

    @Test
    void everyCultureCharmAndTheHeartGrantAndCleanseTheirEffectsWhenWorn() {
        // charm: what it grants (amplifier 0) / what it cleanses
        List<String> rows = List.of("storm_necklace: dolphins_grace water_breathing /", "wolfskin_cloak: resistance / slowness",
                "eye_of_ra: night_vision / blindness darkness", "scarab_amulet: / poison wither hunger", "spirit_blade_crest: strength / weakness",
                "bamboo_breath: jump_boost speed /", "guard_medallion: fire_resistance resistance /", "commander_compass: luck / unluck",
                "oracle_tablet: haste luck /", "storm_stone: fire_resistance / slowness mining_fatigue", "slagheart_pendant: fire_resistance haste /",
                "cinder_brand: speed / mining_fatigue", "voidglass_lens: night_vision / levitation", "chorus_locket: absorption / hunger nausea",
                // the heart also fires the masters: strength 1 at full health, regeneration under the day sky
                "natyheim_heart: dolphins_grace fire_resistance haste jump_boost luck night_vision regeneration resistance speed strength "
                        + "water_breathing / slowness blindness darkness poison wither hunger weakness unluck mining_fatigue");
        List<ServerPlayer> players = new ArrayList<>();
        for (String row : rows) {
            ServerPlayer player = wearing(row.substring(0, row.indexOf(':')));
            // The names after '/' are vanilla effects given for 1000 ticks. An empty tail splits
            // to a single "", which is skipped.
            for (String bad : row.substring(row.indexOf('/') + 1).trim().split(" ")) {
                if (!bad.isEmpty()) player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                        BuiltInRegistries.MOB_EFFECT.getValue(Identifier.withDefaultNamespace(bad))), 1000));
            }
            players.add(player);
        }
        ticks(20);
        for (int i = 0; i < rows.size(); i++) {
            // The granted names between ':' and '/' become the expected string, so "haste luck"
            // turns into "haste 0, luck 0". Each row must list its granted effects alphabetically
            // to match the sorted output. Because the expected string contains only granted
            // effects, every cleansed effect must be gone.
            String granted = rows.get(i).substring(rows.get(i).indexOf(':') + 1, rows.get(i).indexOf('/')).trim();
            String want = granted.isEmpty() ? "" : String.join(" 0, ", granted.split(" ")) + " 0";
            // For the last row, the heart, the expected strength amplifier is raised to 1, its
            // full-health bonus.
            assertEquals(i == rows.size() - 1 ? want.replace("strength 0", "strength 1") : want, effects(players.get(i)), rows.get(i));
        }
    }

    /** The effects, after a second, of two wearers of the charm: one where its circumstance holds and one where it does not. */
    private static List<String> powers(String charm, Consumer<ServerPlayer> holds, Consumer<ServerPlayer> fails) {
        // Two separate players, each on its own floor, so one's setup cannot affect the other.
        ServerPlayer yes = wearing(charm), no = wearing(charm);
        holds.accept(yes);
        fails.accept(no);
        ticks(20);
        return List.of(effects(yes), effects(no));
    }

    /**
     * A stone block three above the player's feet, which takes away its open view of the sky.
     */
    private static void roof(ServerPlayer player) { player.level().setBlockAndUpdate(player.blockPosition().above(3), Blocks.STONE.defaultBlockState()); }

    @Test
    void barrowTorcStrengthensInTheDark() {
        // Only the roofed wearer gains resistance and strength; the one under open sky gets
        // nothing.
        assertEquals(List.of("resistance 0, strength 0", ""), powers("barrow_torc", CharmsTest::roof, p -> {}));
    }

    @Test
    void solarDiademHealsAndPutsOutFireUnderTheDaySky() {
        List<ServerPlayer> burning = new ArrayList<>();
        Consumer<ServerPlayer> burn = p -> {
            p.setRemainingFireTicks(200);
            burning.add(p);
        };
        // Both wearers are set on fire for 200 ticks, but only the second is also roofed. It keeps
        // burning and gets no regeneration.
        assertEquals(List.of("regeneration 0", ""), powers("solar_diadem", burn, burn.andThen(CharmsTest::roof)));
        assertTrue(!burning.get(0).isOnFire() && burning.get(1).isOnFire());
    }

    @Test
    void firstStrokeMenukiStrengthensAtFullHealth() {
        // Damaged to 10 health, the wearer loses the strength 1 given at full health.
        assertEquals(List.of("strength 1", ""), powers("first_stroke_menuki", p -> {}, p -> p.setHealth(10)));
    }

    @Test
    void marshalBatonToughensWithEnemiesAround() {
        List<Zombie> husks = new ArrayList<>();
        IntFunction<Consumer<ServerPlayer>> around = n -> p -> {
            for (int i = 0; i < n; i++) {
                husks.add(new Zombie(EntityType.HUSK, p.level()));
                // `i % 3 * 3` spreads the husks to x offsets 0, 3 and 6, on z -3 for the first
                // three and +3 for the rest. Six husks give two rows of three.
                husks.getLast().snapTo(p.getX() + i % 3 * 3, p.getY(), p.getZ() + (i > 2 ? 3 : -3), 0, 0);
                p.level().addFreshEntity(husks.getLast());
            }
        };
        // Six nearby husks give fire resistance and resistance 1; a single husk gives only
        // resistance 0.
        assertEquals(List.of("fire_resistance 0, resistance 1", "resistance 0"), powers("marshal_baton", around.apply(6), around.apply(1)));
        husks.forEach(Zombie::discard);
    }

    @Test
    void deepLedgerHastensDeepDown() {
        assertEquals(List.of("haste 0", ""), powers("deep_ledger", p -> p.snapTo(p.getX(), 40, p.getZ(), 0, 0), p -> {}));
        // At y 40 the charm gives haste 0. At y -40 it rises to haste 2 and adds night vision,
        // while the default floor height gives nothing.
        assertEquals(List.of("haste 2, night_vision 0", ""), powers("deep_ledger", p -> p.snapTo(p.getX(), -40, p.getZ(), 0, 0), p -> {}));
    }

    @Test
    void forgeSealEmpowersTheBurning() {
        assertEquals(List.of("fire_resistance 0, resistance 0, strength 1", ""), powers("forge_seal", p -> p.setRemainingFireTicks(200), p -> {}));
    }

    @Test
    void paleLodestoneEmpowersHighInTheAir() {
        // At y 74 the wearer gains speed and strength 1; at y 70 it gets nothing.
        assertEquals(List.of("speed 0, strength 1", ""),
                powers("pale_lodestone", p -> p.snapTo(p.getX(), 74, p.getZ(), 0, 0), p -> p.snapTo(p.getX(), 70, p.getZ(), 0, 0)));
    }

    @Test
    void twoOrThreeCharmsOfOneCultureGiveTheSetBonus() {
        ServerPlayer two = wearing("eye_of_ra", "scarab_amulet"), three = wearing("eye_of_ra", "scarab_amulet", "solar_diadem"),
                mixed = wearing("eye_of_ra", "storm_necklace");
        ticks(20);
        // Two Egyptian charms add regeneration 0 to the eye's night vision, and a third raises it
        // to regeneration 1 with fire resistance. Charms of mixed cultures only add up their own
        // effects.
        assertEquals(List.of("night_vision 0, regeneration 0", "fire_resistance 0, night_vision 0, regeneration 1",
                "dolphins_grace 0, night_vision 0, water_breathing 0"), List.of(effects(two), effects(three), effects(mixed)));
    }

    @Test
    void skyfarerCordGrantsFlightAtAFoodCostAndTakesItAway() {
        ServerPlayer flyer = wearing("skyfarer_cord"), creative = wearing("skyfarer_cord");
        // The creative player must not be given flight by the charm.
        creative.getAbilities().instabuild = true;
        ticks(1);
        assertTrue(flyer.getAbilities().mayfly);
        assertFalse(creative.getAbilities().mayfly);
        flyer.getAbilities().flying = true;
        float before = flyer.getFoodExhaustion();
        ticks(20);
        // Twenty ticks of flying must add 0.1 exhaustion, within 0.0001.
        assertEquals(0.1F, flyer.getFoodExhaustion() - before, 1.0E-4F);
        CharmHolder.of(flyer).setItem(0, ItemStack.EMPTY);
        ticks(1);
        // After the charm is removed, one tick takes away both the ability to fly and the current
        // flight.
        assertFalse(flyer.getAbilities().mayfly || flyer.getAbilities().flying);
    }
}
