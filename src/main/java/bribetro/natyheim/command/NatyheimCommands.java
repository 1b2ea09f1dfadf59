/*
 * Implements the /natyheim command tree, registered in three passes onto the same root literal so
 * the player subcommands and the operator-only ones merge under one name. `claim` finds a quest by
 * id, checks that the player has earned its advancement and has not already earned the matching
 * `claim/<id>` advancement, then awards that marker and hands over a copy of the chosen reward.
 * `practise` matches a calling id against the tracks, `proof` records every culture's Chronology
 * page plus the convergence case for the caller, and `exhibition` places the exhibition hall
 * template centred on a position. Each executor returns 0 on failure and a positive count on
 * success.
 */
package bribetro.natyheim.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.evidence.Chronology;
import bribetro.natyheim.evidence.Findings;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Practice;
import bribetro.natyheim.track.Track;

/**
 * NatyheimCommands.
 *
 * <p>The /natyheim command: claiming quest rewards and taking up a calling for
 * everyone; stamping the exhibition hall and writing proof readings for
 * operators.
 */
public final class NatyheimCommands {

    private NatyheimCommands() {}

    /** Registers the /natyheim subcommands. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Claims one of a quest's rewards once its advancement is earned.
        // `quest` and `index` only select; the reward itself comes from the
        // server's quest data.
        dispatcher.register(Commands.literal("natyheim")
                .then(Commands.literal("claim")
                        .then(Commands.argument("quest", StringArgumentType.word())
                                .then(Commands.argument("index", IntegerArgumentType.integer(0, 8))
                                        .executes(ctx -> claim(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "quest"),
                                                        IntegerArgumentType.getInteger(ctx, "index")))))));

        // The practise ritual takes no op rights.
        // Anyone may take up a calling.
        dispatcher.register(Commands.literal("natyheim")
                .then(Commands.literal("practise")
                        .then(Commands.argument("calling", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Suggestions only offer every track id; they do not limit
                                    // what may be typed, so an unknown id still reaches practise,
                                    // which turns it down.
                                    for (Track t : Track.ALL) builder.suggest(t.id());
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> practise(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "calling"))))));

        // Operator-only subcommands. The requirement sits on each literal: the
        // root node is merged with the ones registered above, which keep theirs.
        dispatcher.register(Commands.literal("natyheim")

                .then(Commands.literal("exhibition")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> stamp(ctx.getSource(),
                                BlockPos.containing(ctx.getSource().getPosition())))
                        .then(Commands.argument("at", BlockPosArgument.blockPos())
                                .executes(ctx -> stamp(ctx.getSource(),
                                        BlockPosArgument.getLoadedBlockPos(ctx, "at")))))

                // Writes every culture's Chronology page for the player and
                // establishes the findings, ready for an evidence board.
                .then(Commands.literal("proof")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> proof(ctx.getSource()))));
    }

    /**
     * Returns 0 with no message when the source is not a player, such as the console or a command
     * block, or when no track has this id. The first track whose id matches is taken.
     */
    private static int practise(CommandSourceStack source, String id) {
        if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
        for (Track t : Track.ALL) {
            if (t.id().equals(id)) {
                Practice.take(player, t);
                return 1;
            }
        }
        return 0;
    }

    /**
     * The result is the sum of what recordForPlayer returns for each page, so the command can
     * succeed with a total of 0.
     */
    private static int proof(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
        int wrote = 0;
        for (Culture c : Culture.ALL) {
            wrote += CodexProgress.recordForPlayer(player, Chronology.pageOf(c));
            // Findings are established once per culture in the source's level, alongside that
            // culture's page, and only when the source has a level.
            if (source.getLevel() != null) Findings.establish(source.getLevel(), c);
        }
        // The convergence case is recorded after the loop, so it comes after every culture's page.
        wrote += CodexProgress.recordForPlayer(player, CodexEntries.CASE_CONVERGENCE);
        // The lambda below needs an effectively final value, and `wrote` is reassigned in the
        // loop, so its final value is copied here.
        int total = wrote;
        source.sendSuccess(() -> Component.literal(
                "Wrote " + total + " readings. Take a book and quill to an evidence board."), true);
        return total;
    }

    /**
     * The checks run in this order: the quest must exist and have the index, its advancement must
     * be done, and the claim marker must not be. The claim is recorded before any item is given.
     */
    private static int claim(CommandSourceStack source, String questId, int index) {
        if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
        Quests.Quest quest = null;
        for (Quests.Quest q : Quests.all()) {
            if (q.id().equals(questId)) {
                quest = q;
                break;
            }
        }
        // The argument already keeps index within 0 to 8, but a quest may have fewer rewards. With
        // two rewards, index 2 fails here.
        if (quest == null || index >= quest.rewards().size()) {
            source.sendFailure(Component.translatable("natyheim.journal.no_such_reward"));
            return 0;
        }
        ServerAdvancementManager mgr = level(source).getServer().getAdvancements();
        AdvancementHolder holder = mgr.get(quest.advancement());
        // Each quest has one claim marker, whatever the index. Once any reward is taken, a second
        // claim with another index fails at the check below.
        AdvancementHolder claim = mgr.get(Natyheim.id("claim/" + quest.id()));
        if (holder == null || claim == null || !player.getAdvancements().getOrStartProgress(holder).isDone()) {
            source.sendFailure(Component.translatable("natyheim.journal.not_earned"));
            return 0;
        }
        if (player.getAdvancements().getOrStartProgress(claim).isDone()) {
            source.sendFailure(Component.translatable("natyheim.journal.already_claimed"));
            return 0;
        }
        // Awarding the "found" criterion completes the marker, and that is what the
        // already-claimed check tests.
        player.getAdvancements().award(claim, "found");
        // The copy keeps the quest's own reward stack intact when the inventory takes it.
        ItemStack prize = quest.rewards().get(index).copy();
        // The name is taken first: Inventory.add empties the stack it takes.
        Component name = prize.getHoverName();
        // If the inventory cannot take the whole stack, whatever is left is dropped at the
        // player's feet.
        if (!player.getInventory().add(prize)) player.drop(prize, false);
        if (quest.experience() > 0) player.giveExperiencePoints(quest.experience());
        // Fanfare; a choice among several rewards is also shown off as a title.
        ServerLevel stage = level(source);
        stage.playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.9F, 1.25F);
        // Only a quest offering more than one reward gets the chime, particles and title.
        if (quest.rewards().size() > 1) {
            stage.playSound(null, player.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7F, 0.9F);
            stage.sendParticles(ParticleTypes.END_ROD,
                    player.getX(), player.getY() + 1.1D, player.getZ(),
                    26, 0.4, 0.5, 0.4, 0.02D);
            // Title timings in ticks: fade in 8, stay 40, fade out 16. They are sent before the
            // text so the title that follows uses them.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(8, 40, 16));
            player.connection.send(new ClientboundSetSubtitleTextPacket(
                    name.copy().withStyle(ChatFormatting.GOLD)));
            // The subtitle is sent first because the client shows a stored subtitle when the title
            // packet arrives.
            player.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatable("natyheim.journal.chose")
                            .withStyle(ChatFormatting.WHITE)));
        }
        source.sendSuccess(() -> Component.translatable(
                "natyheim.journal.claimed", name), false);
        return 1;
    }

    /** The level the source stands in. */
    private static ServerLevel level(CommandSourceStack source) {
        return source.getLevel();
    }

    /**
     * Places the template once per call with no check for what already stands there, and returns 1
     * on success.
     */
    private static int stamp(CommandSourceStack source, BlockPos at) {
        ServerLevel level = source.getLevel();

        StructureTemplate template =
                level.getStructureManager().get(Natyheim.id("world/exhibition_hall")).orElse(null);
        // The manager gives back an empty result when no template with this id can be loaded, so
        // nothing is placed.
        if (template == null) {
            source.sendFailure(Component.translatable("natyheim.command.exhibition.missing"));
            return 0;
        }

        Vec3i size = template.getSize();
        // Centres the template on x and z but keeps its floor at the given y. A 31 by 21 template
        // at (100, 64, 200) gets origin (85, 64, 190), since -31 / 2 truncates to -15.
        BlockPos origin = at.offset(-size.getX() / 2, 0, -size.getZ() / 2);

        // With entities not ignored, any entities saved in the template are placed along with its
        // blocks.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setIgnoreEntities(false)
                .setKnownShape(true);
        // UPDATE_CLIENTS sends block changes to clients without neighbour updates. Origin is also
        // the pivot, which has no effect without a rotation.
        template.placeInWorld(level, origin, origin, settings, level.getRandom(), Block.UPDATE_CLIENTS);

        source.sendSuccess(() -> Component.translatable(
                "natyheim.command.exhibition.placed",
                origin.getX(), origin.getY(), origin.getZ()), true);
        return 1;
    }
}
