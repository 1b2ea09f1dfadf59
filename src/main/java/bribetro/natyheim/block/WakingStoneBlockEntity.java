/*
 * Keeps a barrow structure matched to the time of day by checking, on fixed game-time intervals,
 * whether its WHOLE block-state flag matches the night. On a mismatch it loads the whole or ruined
 * template and stamps it centred around the stone. Then it sets WHOLE to the new form and tells
 * nearby players. If the template is missing or a non-spectator player is inside the area to be
 * written, nothing changes and the next poll tries again.
 */
package bribetro.natyheim.block;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.registry.NatyheimBlockEntities;

/**
 * Swaps the barrow between its ruined and whole templates: whole at night, ruined by day. The swap is
 * skipped while a player stands inside the barrow.
 */
public class WakingStoneBlockEntity extends BlockEntity {

    /**
     * Checked against world game time, so every stone of this kind in a level polls on the same
     * ticks.
     */
    private static final int POLL = 600; // half a minute
    private static final String RUIN = "norse/waking_barrow";
    private static final String WHOLE_RUIN = "natyheim/ancient_waking_barrow";

    public WakingStoneBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.WAKING_STONE.get(), pos, state);
    }

    public void serverTick(ServerLevel level) {
        if (level.getGameTime() % POLL != 0) {
            return;
        }
        boolean shouldStand = !level.isBrightOutside();
        // Matching state means the right form is already standing, so no template is loaded.
        if (shouldStand == getBlockState().getValue(WakingStoneBlock.WHOLE)) {
            return;
        }
        swap(level, shouldStand);
    }

    private void swap(ServerLevel level, boolean whole) {
        Identifier id = Natyheim.id(whole ? WHOLE_RUIN : RUIN);
        // A missing template leaves WHOLE unchanged, so every later poll retries.
        StructureTemplate template = level.getStructureManager().get(id).orElse(null);
        if (template == null) {
            return;
        }

        // The template is centred on the stone, one block below it. Nobody may be inside the box that
        // gets written, so no player is buried by the swap.
        Vec3i size = template.getSize();
        // Integer halving: a template 15 wide gets an x offset of -7. The -1 puts the template's
        // bottom layer one block below the stone.
        BlockPos origin = worldPosition.offset(-size.getX() / 2, -1, -size.getZ() / 2);
        AABB footprint = new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ());
        for (ServerPlayer player : level.players()) {
            // Spectators are ignored. Anyone else inside the template's box blocks the swap until
            // a later poll finds the area empty.
            if (!player.isSpectator() && footprint.contains(player.position())) {
                return;
            }
        }

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setIgnoreEntities(true)
                .setKnownShape(true);
        // Only template blocks are written, with no entities. The UPDATE_CLIENTS flag sends the
        // change to clients without neighbour updates.
        template.placeInWorld(level, origin, origin, settings, level.getRandom(), Block.UPDATE_CLIENTS);

        // Recording the new form is what makes the next poll at the same time of day skip the
        // swap.
        level.setBlockAndUpdate(worldPosition, getBlockState().setValue(WakingStoneBlock.WHOLE, whole));
        level.playSound(null, worldPosition, whole ? SoundEvents.BEACON_ACTIVATE : SoundEvents.DEEPSLATE_BREAK,
                SoundSource.BLOCKS, 1.2F, whole ? 0.6F : 0.8F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, worldPosition.getX() + 0.5, worldPosition.getY() + 1.5,
                worldPosition.getZ() + 0.5, 60, 3.0, 1.5, 3.0, 0.02);

        // Tell players within 48 blocks of the stone.
        for (ServerPlayer player : level.players()) {
            // closerThan is a strict distance test, so a player exactly 48 blocks away gets no
            // message.
            if (player.blockPosition().closerThan(worldPosition, 48)) {
                player.sendSystemMessage(Component.translatable(whole
                        ? "natyheim.waking.stands" : "natyheim.waking.falls")
                        .withStyle(ChatFormatting.DARK_PURPLE));
            }
        }
    }
}
