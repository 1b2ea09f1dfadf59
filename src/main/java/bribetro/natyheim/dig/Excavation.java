package bribetro.natyheim.dig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import bribetro.natyheim.Config;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.codex.Expertise;
import bribetro.natyheim.codex.Relics;
import bribetro.natyheim.core.Aftermath;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;
import bribetro.natyheim.item.BilingualTabletItem;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;
import bribetro.strata.Strata;

/**
 * Stratigraphic excavation. When a ruin block finishes its excavation, the find is counted on
 * the {@link #OBJECTIVE} ledger and the {@link Track#DIGGER} track, the {@link Stratum layer} it
 * came from is graded, and the layer's extra loot rolls, a possible layer find, rank rewards and
 * a rare relic windfall follow. Ranks promote the digger and hand out kit on the way.
 */
public final class Excavation {
    /** The dedicated scoreboard objective holding each player's finds. */
    public static final String OBJECTIVE = "natyheim.digs";

    /**
     * A depth layer: blocks from the surface down. The richer finds sit deeper.
     *
     * @param minDepth blocks below the surface from which the layer starts
     * @param key lang suffix under {@code natyheim.dig.stratum.}
     * @param extraRolls extra rolls on the loot table
     * @param bonusChance chance of one hand-picked layer find
     */
    private record Stratum(int minDepth, String key, int extraRolls, float bonusChance) {
    }

    /** Deepest first; the scan takes the first layer the depth reaches. */
    private static final List<Stratum> STRATA =
            List.of(
                    new Stratum(31, "founding", 2, 0.60F),
                    new Stratum(13, "ruin", 1, 0.35F),
                    new Stratum(5, "settlement", 0, 0.20F),
                    new Stratum(0, "topsoil", 0, 0.08F));

    /** The band over deepslate: richer than any layer the depth alone reaches. */
    private static final Stratum DEEP_BAND = new Stratum(0, "deeps", 3, 0.75F);

    /** Find ranks: the finds needed to hold each. */
    private record Rank(int finds, String key) {
    }

    /**
     * Ordered by rising threshold, and a rank is its index here: rankOf, nextThreshold and
     * promote's case numbers all depend on that order.
     */
    private static final List<Rank> RANKS =
            List.of(
                    new Rank(0, "curious"),
                    new Rank(10, "digger"),
                    new Rank(25, "surveyor"),
                    new Rank(50, "excavator"),
                    new Rank(100, "antiquarian"),
                    new Rank(200, "master"));

    private Excavation() {
    }

    /** The player's finds, read from the {@link #OBJECTIVE} scoreboard objective. */
    public static int finds(ServerPlayer player) {
        // The objective is created on the first read if the scoreboard lacks it, so a new player
        // reads 0.
        Scoreboard scoreboard = player.level().getScoreboard();
        Objective objective = objective(scoreboard);
        return scoreboard.getOrCreatePlayerScore(player, objective).get();
    }

    /** The player's {@link #RANKS rank} index for their finds. */
    public static int rank(ServerPlayer player) {
        return rankOf(finds(player));
    }

    /** A ruin block finished its excavation at {@code pos}; count it and roll the layer. */
    public static void finish(ServerLevel level, ServerPlayer player, BlockPos pos,
            ResourceKey<LootTable> table) {
        finish(level, player, pos, table, ItemStack.EMPTY);
    }

    /**
     * As {@link #finish(ServerLevel, ServerPlayer, BlockPos, ResourceKey)}, but with the revealed
     * item, so its {@link Provenance provenance} can be stamped and, at a high enough
     * {@link Expertise expertise} tier, it can be marked examined. No brush is passed.
     */
    public static void finish(ServerLevel level, ServerPlayer player, BlockPos pos,
            ResourceKey<LootTable> table, ItemStack find) {
        finish(level, player, pos, table, find, ItemStack.EMPTY);
    }

    /**
     * As {@link #finish(ServerLevel, ServerPlayer, BlockPos, ResourceKey, ItemStack)}, but
     * {@code brushStack} is the brush used, which may add rolls through
     * {@link Brushes#qualityRolls Brushes.qualityRolls}.
     */
    public static void finish(ServerLevel level, ServerPlayer player, BlockPos pos,
            ResourceKey<LootTable> table, ItemStack find, ItemStack brushStack) {
        // The rank for this dig comes from the count before the find, so rewards follow the rank
        // already held and promotion is checked only at the end.
        int before = finds(player);
        boolean eclipse = DigSeason.isEclipse(level);
        // An eclipse counts the find twice. Since rank thresholds are at least 10 apart, a gain of
        // 2 can cross at most one threshold.
        int after = before + (eclipse ? 2 : 1);
        // Stores the new absolute total, not an increment.
        count(player, after);

        Stratum stratum = stratumAt(level, pos);
        int rank = rankOf(before);

        // one provenance record for the whole dig, noting whether the site was worked methodically
        Provenance record = Provenance.take(level, pos, FieldLab.methodical(level, pos));
        Provenance.stamp(find, record);

        // at expertise tier 3 in the find's culture, the find is examined on the spot
        Culture whose = find.get(NatyheimComponents.origin());
        if (whose != null && Expertise.tier(player, whose) >= 3) {
            find.set(NatyheimComponents.examined(), Boolean.TRUE);
        }

        // extra rolls on the loot table: layer, rank, season, brush and crew
        int rolls = stratum.extraRolls() + skillRolls(level, rank);
        if (DigSeason.isSeason(level)) {
            rolls += Config.seasonBonusRolls;
        }
        rolls += Brushes.qualityRolls(brushStack, level.getRandom());
        rolls += crewRolls(level, player);
        // With no table there is no extra loot, but the steps below still run.
        if (rolls > 0 && table != null) {
            dropExtra(level, player, pos, table, rolls, record);
        }
        // one hand-picked find from the layer
        if (level.getRandom().nextFloat() < stratum.bonusChance()) {
            drop(level, pos, signature(level, pos, stratum, rank), record);
        }

        // an old enough record from a known site closes it as a DIGGER milestone
        // ("closed/" is the milestone prefix)
        if (record.age() >= 5 && !record.site().isEmpty()
                && Tracks.milestone(player, Track.DIGGER, "closed/" + record.site())) {
            player.sendSystemMessage(
                    Component.translatable("natyheim.dig.closed").withStyle(ChatFormatting.GOLD));
            Standing.adjust(player, 2);
        }

        Expedition.contribute(level, player, pos, Expedition.Work.TRENCH);

        // Only DEEP_BAND carries this key, so this runs only over deepslate.
        if ("deeps".equals(stratum.key())) {
            Aftermath.notice(level, player);
        }

        // deep layers sometimes cave in and shower gravel
        if (stratum.extraRolls() >= 2 && level.getRandom().nextFloat() < 0.10F) {
            level.playSound(null, pos, SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 1.1F, 0.55F);
            level.sendParticles(ParticleTypes.WHITE_ASH, pos.getX() + 0.5, pos.getY() + 1.6,
                    pos.getZ() + 0.5, 40, 0.5, 0.35, 0.5, 0.01);
            player.sendSystemMessage(Component.translatable("natyheim.event.cavein"),
                    true);
            drop(level, pos, new ItemStack(Items.GRAVEL, 1 + level.getRandom().nextInt(2)),
                    record);
        }

        // rank rewards: Haste from rank 3, nearby suspicious blocks shown from rank 2
        if (rank >= 3) {
            // 200 ticks of Haste I, marked ambient, with no particles and the icon shown.
            player.addEffect(new MobEffectInstance(MobEffects.HASTE, 200, 0, true, false, true));
        }
        if (rank >= 2) {
            revealNearby(level, pos);
        }
        if (find.getItem() instanceof RelicItem) {
            relicLands(level, player, pos);
        }

        // Gives 2 XP in topsoil and settlement, 4 in ruin, 6 in founding and 8 in deeps.
        player.giveExperiencePoints(2 + stratum.extraRolls() * 2);

        windfall(level, player, pos, stratum, rank);

        announce(player, stratum, after);
        // Only the new rank's kit is handed out; the gap between thresholds means no rank is
        // skipped.
        if (rankOf(after) > rank) {
            promote(level, player, rankOf(after));
        }
    }

    /**
     * A rare relic drop. The chance grows with layer depth and rank and doubles in the dig
     * season. The relic takes the ruin's culture, or a random one outside a ruin, and a codex
     * entry the player has not read yet where one is left.
     */
    private static void windfall(ServerLevel level, ServerPlayer player, BlockPos pos,
            Stratum stratum, int rank) {
        // For example, founding at rank 5 gives 0.004 + 0.008 + 0.004 = 1.6%, or 3.2% in season.
        // Topsoil at rank 0 gives 0.4%.
        float chance = 0.004F + 0.004F * stratum.extraRolls() + 0.0008F * rank;
        if (DigSeason.isSeason(level)) {
            chance *= 2.0F;
        }
        if (level.getRandom().nextFloat() >= chance) {
            return;
        }

        Culture found = Ruins.at(level, pos);
        // Culture.ALL must not be empty, or nextInt(0) throws.
        Culture whose = found != null
                ? found
                : Culture.ALL.get(level.getRandom().nextInt(Culture.ALL.size()));
        ItemStack relic = new ItemStack(NatyheimItems.relic(whose).get());
        relic.set(NatyheimComponents.origin(), whose);

        List<CodexEntry> entries = new ArrayList<>(CodexEntries.forCulture(whose));
        List<CodexEntry> unread = entries.stream()
                .filter(entry -> !CodexProgress.hasEntry(player, entry)).toList();
        // Unread entries are preferred. If all are read, any entry is picked; with no entries the
        // relic carries no lore.
        if (!unread.isEmpty()) {
            relic.set(NatyheimComponents.loreEntry(),
                    unread.get(level.getRandom().nextInt(unread.size())).id());
        } else if (!entries.isEmpty()) {
            relic.set(NatyheimComponents.loreEntry(),
                    entries.get(level.getRandom().nextInt(entries.size())).id());
        }

        // condition: one in twelve forged, five in twelve corroded, the rest sound
        int condition = level.getRandom().nextInt(12);
        if (condition == 0) {
            relic.set(NatyheimComponents.forged(), Boolean.TRUE);
        } else if (condition < 6) {
            relic.set(NatyheimComponents.corroded(), Boolean.TRUE);
        }

        // sift may return a different stack. Whatever it returns is dropped, but the relic effects
        // and the message follow only if it is still a relic.
        relic = Relics.sift(player, relic);
        drop(level, pos, relic, Provenance.take(level, pos, FieldLab.methodical(level, pos)));
        if (!(relic.getItem() instanceof RelicItem)) {
            return;
        }
        relicLands(level, player, pos);
        player.sendSystemMessage(Component
                .translatable("natyheim.dig.windfall", Component.translatable(whose.translationKey()))
                .withStyle(style -> style.withColor(whose.accentColor())));
    }

    /** Particles, sounds and a brief slowness when a relic turns up. */
    private static void relicLands(ServerLevel level, ServerPlayer player, BlockPos pos) {
        level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.9,
                pos.getZ() + 0.5, 45, 0.35, 0.5, 0.35, 0.05);
        level.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5, pos.getY() + 1.4,
                pos.getZ() + 0.5, 30, 0.6, 0.6, 0.6, 0.4);
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.0F,
                0.6F);
        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.35F, 1.6F);
        // 12 ticks of Slowness I, with no particles and no icon.
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 12, 0, true, false, false));
    }

    /** The key of the layer at {@code pos}. */
    public static String layerKeyAt(ServerLevel level, BlockPos pos) {
        return stratumAt(level, pos).key();
    }

    /** The depth below the surface, as {@link Strata} measures it. */
    public static int depthAt(ServerLevel level, BlockPos pos) {
        return Strata.depthAt(level, pos);
    }

    /** The layer a block sits in: the band under it first, then the depth below the surface. */
    private static Stratum stratumAt(ServerLevel level, BlockPos pos) {
        Stratum band = bandAt(level, pos);
        if (band != null) {
            return band;
        }
        // Depth is measured from the world-surface heightmap at this column and clamped to 0 above
        // it. For example, surface 70 and y 50 give depth 20, which is the ruin layer (13 or
        // more).
        int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
        int depth = Math.max(0, surface - pos.getY());
        for (Stratum stratum : STRATA) {
            if (depth >= stratum.minDepth()) {
                return stratum;
            }
        }
        // Not reached while the last layer starts at depth 0, since depth is never negative.
        return STRATA.get(STRATA.size() - 1);
    }

    /** The layer given by the block under {@code pos}, or null when it is no band block. */
    private static Stratum bandAt(ServerLevel level, BlockPos pos) {
        // The block underneath overrides depth. The indexes below assume STRATA's deepest-first
        // order: 0 is founding, 1 ruin, 2 settlement.
        BlockState below = level.getBlockState(pos.below());
        if (below.is(Blocks.DEEPSLATE)) {
            return DEEP_BAND;
        }
        if (below.is(Blocks.CLAY) || below.is(Blocks.TERRACOTTA) || below.is(Blocks.SMOOTH_BASALT)
                || below.is(Blocks.PURPUR_PILLAR)) {
            return STRATA.get(0);
        }
        if (below.is(Blocks.PODZOL) || below.is(Blocks.SANDSTONE) || below.is(Blocks.MUD_BRICKS)
                || below.is(Blocks.BASALT) || below.is(Blocks.PURPUR_BLOCK)) {
            return STRATA.get(1);
        }
        if (below.is(Blocks.GRAVEL) || below.is(Blocks.RED_SAND) || below.is(Blocks.PACKED_MUD)
                || below.is(Blocks.BLACKSTONE) || below.is(Blocks.END_STONE_BRICKS)) {
            return STRATA.get(2);
        }
        return null;
    }

    /** Extra rolls earned by rank. */
    private static int skillRolls(ServerLevel level, int rank) {
        int rolls = 0;
        // The chance is 8% per rank: 8% at rank 1 and 40% at rank 5. From rank 4 a second roll is
        // possible at 25%.
        if (rank >= 1 && level.getRandom().nextFloat() < 0.08F * rank) {
            rolls++;
        }
        if (rank >= 4 && level.getRandom().nextFloat() < 0.25F) {
            rolls++;
        }
        return rolls;
    }

    /** Other non-spectator players within 16 blocks may add one roll. */
    private static int crewRolls(ServerLevel level, ServerPlayer digger) {
        int crew = 0;
        for (ServerPlayer other : level.players()) {
            // 256 is 16 squared. Only players in the same level are counted.
            if (other != digger && !other.isSpectator() && other.distanceToSqr(digger) <= 256) {
                crew++;
            }
        }
        if (crew == 0) {
            return 0;
        }
        // The chance is 22% with one helper and 44% with two or more, capped there.
        return level.getRandom().nextFloat() < 0.22F * Math.min(2, crew) ? 1 : 0;
    }

    /**
     * Rolls the loot table {@code rolls} more times. Every stack is sifted as it lands and
     * carries the dig's one {@link Provenance record}.
     */
    private static void dropExtra(ServerLevel level, ServerPlayer player, BlockPos pos,
            ResourceKey<LootTable> table, int rolls, Provenance record) {
        // Rolled as a chest table: ORIGIN is the block centre, the digger is the optional entity,
        // and the digger's luck applies.
        LootTable loot = level.getServer().reloadableRegistries().getLootTable(table);
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withOptionalParameter(LootContextParams.THIS_ENTITY, player)
                .withLuck(player.getLuck())
                .create(LootContextParamSets.CHEST);
        for (int i = 0; i < rolls; i++) {
            // Each roll is a full pass over the table, so one roll can yield several stacks.
            for (ItemStack stack : loot.getRandomItems(params)) {
                drop(level, pos, Relics.sift(player, stack), record);
            }
        }
    }

    /** A layer find; at rank 5 the founding layer can also give a bilingual tablet. */
    private static ItemStack signature(ServerLevel level, BlockPos pos, Stratum stratum, int rank) {
        RandomSource random = level.getRandom();
        return switch (stratum.key()) {
            // Only at rank 5 can the default branch, the tablet, come up; below that nextInt(3)
            // yields 0–2.
            case "founding" -> switch (random.nextInt(rank >= 5 ? 4 : 3)) {
                case 0 -> new ItemStack(NatyheimItems.AMBER.get());
                case 1 -> new ItemStack(Items.ECHO_SHARD);
                case 2 -> new ItemStack(NatyheimItems.SILVER_INGOT.get(), 1 + random.nextInt(2));
                default -> tablet(level, pos);
            };
            case "ruin" -> switch (random.nextInt(3)) {
                case 0 -> new ItemStack(NatyheimItems.RAW_SILVER.get(), 1 + random.nextInt(2));
                case 1 -> new ItemStack(Items.LAPIS_LAZULI, 1 + random.nextInt(3));
                default -> new ItemStack(Items.GOLD_NUGGET, 2 + random.nextInt(4));
            };
            case "settlement" -> switch (random.nextInt(3)) {
                case 0 -> new ItemStack(Items.BRICK, 1 + random.nextInt(3));
                case 1 -> new ItemStack(Items.FLINT, 1 + random.nextInt(2));
                default -> new ItemStack(Items.BONE, 1 + random.nextInt(2));
            };
            default -> switch (random.nextInt(3)) {
                case 0 -> new ItemStack(Items.CHARCOAL);
                case 1 -> new ItemStack(Items.STICK, 1 + random.nextInt(2));
                default -> new ItemStack(Items.BONE_MEAL);
            };
        };
    }

    /** A bilingual tablet of the ruin's culture, or amber outside a ruin. */
    private static ItemStack tablet(ServerLevel level, BlockPos pos) {
        Culture culture = Ruins.at(level, pos);
        if (culture == null) {
            return new ItemStack(NatyheimItems.AMBER.get());
        }
        return BilingualTabletItem.of(culture, NatyheimItems.BILINGUAL_TABLET.get());
    }

    /** Drops a stamped stack at {@code pos}; empty stacks are skipped. */
    private static void drop(ServerLevel level, BlockPos pos, ItemStack stack, Provenance record) {
        // This also absorbs the empty find passed by the shorter finish overloads.
        if (stack.isEmpty()) {
            return;
        }
        Provenance.stamp(stack, record);
        ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.6,
                pos.getZ() + 0.5, stack);
        // The drop sits on the block instead of scattering.
        entity.setDeltaMovement(Vec3.ZERO);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }

    /** Marks suspicious sand and gravel around {@code origin} with particles. */
    private static void revealNearby(ServerLevel level, BlockPos origin) {
        // A 25×13×25 box, or 8,125 block reads on every dig from rank 2.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-12, -6, -12),
                origin.offset(12, 6, 12))) {
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.SUSPICIOUS_SAND) || state.is(Blocks.SUSPICIOUS_GRAVEL)) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.getX() + 0.5,
                        pos.getY() + 1.2, pos.getZ() + 0.5, 3, 0.1, 0.15, 0.1, 0.01);
            }
        }
    }

    /**
     * Action-bar line with the layer, the finds and the next rank threshold, after the dig
     * season's banner when there is one.
     */
    private static void announce(ServerPlayer player, Stratum stratum, int finds) {
        Component layer = Component.translatable("natyheim.dig.stratum." + stratum.key())
                .withStyle(ChatFormatting.GOLD);
        int next = nextThreshold(finds);
        // A negative value means the top rank is held, so no next threshold is shown.
        Component line = next < 0
                ? Component.translatable("natyheim.dig.found.capped", layer, finds)
                : Component.translatable("natyheim.dig.found", layer, finds, next);
        Component season = DigSeason.banner(player.level());
        if (season != null) {
            line = Component.empty().append(season).append(Component.literal("  ")).append(line);
        }
        player.sendSystemMessage(line, true);
    }

    /** The kit handed out on reaching a new rank. */
    private static void promote(ServerLevel level, ServerPlayer player, int rank) {
        // Rank 0 is the start rank and is never promoted to, so the default case covers it.
        switch (rank) {
            case 1 -> give(player, new ItemStack(NatyheimItems.SURVEY_MAP.get(), 2));
            case 2 -> give(player, new ItemStack(NatyheimItems.SPIRIT_LANTERN.get()));
            case 3 -> give(player, new ItemStack(NatyheimItems.ANALYSIS_LENS.get()));
            case 4 -> {
                give(player, new ItemStack(NatyheimItems.SILVER_INGOT.get(), 8));
                give(player, new ItemStack(NatyheimItems.AMBER.get(), 3));
            }
            case 5 -> {
                give(player, new ItemStack(NatyheimItems.CORE_AUGER.get()));
                give(player, new ItemStack(Items.DIAMOND, 4));
                give(player, new ItemStack(NatyheimItems.SPIRIT_PLUME.get(), 2));
            }
            default -> {
            }
        }
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Whatever does not fit in the inventory is dropped at the player's feet.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static void count(ServerPlayer player, int value) {
        Tracks.set(player, Track.DIGGER, value);
    }

    private static Objective objective(Scoreboard scoreboard) {
        Objective existing = scoreboard.getObjective(OBJECTIVE);
        if (existing != null) {
            return existing;
        }
        // DUMMY criteria, so only code changes the score.
        return scoreboard.addObjective(OBJECTIVE, ObjectiveCriteria.DUMMY,
                Component.translatable("natyheim.dig.objective"),
                ObjectiveCriteria.RenderType.INTEGER, true, null);
    }

    /** The highest rank whose threshold {@code finds} reaches. */
    private static int rankOf(int finds) {
        // Keeps the last threshold reached, which relies on the ascending order. For example, 30
        // finds give rank 2 (surveyor).
        int rank = 0;
        for (int i = 0; i < RANKS.size(); i++) {
            if (finds >= RANKS.get(i).finds()) {
                rank = i;
            }
        }
        return rank;
    }

    /**
     * For example, 30 finds give 50. From 200 finds there is none, and -1 is returned.
     */
    private static int nextThreshold(int finds) {
        for (Rank rank : RANKS) {
            if (finds < rank.finds()) {
                return rank.finds();
            }
        }
        return -1;
    }
}
