/*
 * Turns sherds and binding items into a restored vase through the table's block entity, which
 * stores the laid pieces. A held sherd or binding is laid one at a time through useItemOn. An
 * empty hand is routed to useWithoutItem, where sneaking calls restore and a plain click sweeps
 * every piece back to the player. restore counts the sherds, takes the binding's culture, grades
 * the vase by its most common sherd kind, then empties the table and hands out the vase,
 * experience and a Codex entry. All state changes run only on the server.
 */
package bribetro.natyheim.block;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlocks;

/**
 * The restoration workshop. You lay pottery sherds and a binding material on its surface; once there are three
 * sherds and a binding, sneak-click to restore a vase of the binding's culture. Plain click sweeps the pieces back
 * into your hand.
 */
public class RestorationTableBlock extends BaseEntityBlock {

    public static final MapCodec<RestorationTableBlock> CODEC = simpleCodec(RestorationTableBlock::new);

    /** A short slab - 14 pixels tall. */
    private static final VoxelShape SHAPE = column(16.0, 0.0, 14.0);

    public RestorationTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RestorationTableBlockEntity(pos, state);
    }

    /** The culture a binding item belongs to, or null if it is not workshop material. */
    private static Culture cultureOf(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return switch (id) {
            case "minecraft:iron_ingot" -> Culture.NORSE;
            case "natyheim:tamahagane_ingot" -> Culture.SAMURAI;
            case "minecraft:copper_ingot" -> Culture.NAPOLEON;
            case "minecraft:brick" -> Culture.MESOPOTAMIA;
            case "minecraft:blaze_rod" -> Culture.ASHKAR;
            case "minecraft:chorus_fruit" -> Culture.VAEL;
            case "natyheim:orichalcum_ingot" -> Culture.EGYPT;
            default -> null;
        };
    }

    private static boolean isSherd(ItemStack stack) {
        // Any namespace qualifies as long as the path ends with the suffix, for example
        // "minecraft:arms_up_pottery_sherd".
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("_pottery_sherd");
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without the table entity, the click falls through to other handling.
        if (!(level.getBlockEntity(pos) instanceof RestorationTableBlockEntity table)) {
            return InteractionResult.PASS;
        }
        // An empty hand sweeps or restores in useWithoutItem.
        if (held.isEmpty()) {
            // Sends the interaction on to useWithoutItem.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only reports success; the server does the change and the table's sync updates
        // clients.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Only sherds and binding materials are laid on the table; anything else passes through.
        if (!isSherd(held) && cultureOf(held) == null) {
            return InteractionResult.PASS;
        }
        // Lays a single copy; the held stack shrinks only after a successful lay, so a full board
        // consumes nothing.
        if (!table.lay(held.copyWithCount(1))) {
            player.sendOverlayMessage(Component.translatable("natyheim.restoration.full").withStyle(ChatFormatting.GRAY));
            return InteractionResult.SUCCESS;
        }
        held.shrink(1);
        level.playSound(null, pos, SoundEvents.DECORATED_POT_PLACE, SoundSource.BLOCKS, 0.7F, 1.1F);
        status(player, table);
        return InteractionResult.SUCCESS;
    }

    /** The little progress report - how many sherds out of three, and which binding holds them. */
    private static void status(Player player, RestorationTableBlockEntity table) {
        int sherds = 0;
        Culture culture = null;
        // Same counting as restore; with several bindings, the last one in slot order is shown.
        for (ItemStack stack : table.laid()) {
            if (isSherd(stack)) {
                sherds++;
            } else {
                Culture c = cultureOf(stack);
                if (c != null) {
                    culture = c;
                }
            }
        }
        // Falls back to a "none" label until a binding is laid.
        Component binding = culture == null ? Component.translatable("natyheim.restoration.binding.none") : Component.translatable(culture.translationKey());
        player.sendOverlayMessage(Component.translatable("natyheim.restoration.status", sherds, 3, binding).withStyle(ChatFormatting.GRAY));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof RestorationTableBlockEntity table)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Sneaking restores; otherwise every laid piece is swept back out.
        if (player.isShiftKeyDown()) {
            restore(level, pos, player, table);
        } else {
            List<ItemStack> taken = table.sweep();
            if (taken.isEmpty()) {
                // An empty board shows a hint instead.
                player.sendOverlayMessage(Component.translatable("natyheim.restoration.hint").withStyle(ChatFormatting.GRAY));
            }
            for (ItemStack stack : taken) {
                give(player, stack);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Three or more sherds plus a binding -> one restored vase of the binding's culture. */
    private static void restore(Level level, BlockPos pos, Player player, RestorationTableBlockEntity table) {
        // The table has four slots and a binding is required, so a board that passes the check
        // holds exactly three sherds and one binding.
        int sherds = 0;
        Culture culture = null;
        Map<Item, Integer> kinds = new HashMap<>();
        for (ItemStack stack : table.laid()) {
            if (isSherd(stack)) {
                sherds++;
                kinds.merge(stack.getItem(), 1, Integer::sum);
            } else {
                Culture c = cultureOf(stack);
                if (c != null) {
                    // A later binding in slot order replaces an earlier one.
                    culture = c;
                }
            }
        }
        if (sherds < 3 || culture == null) {
            // The pieces stay on the table when the check fails.
            player.sendOverlayMessage(Component.translatable("natyheim.restoration.incomplete").withStyle(ChatFormatting.GRAY));
            return;
        }
        // Consumes the pieces; the returned list is discarded.
        table.sweep();

        // The grade is the largest number of matching sherds; grade 3 keeps the default block state.
        int grade = kinds.values().stream().max(Integer::compare).orElse(1);
        Block vase = NatyheimBlocks.restoredVase(culture).get();
        ItemStack made = new ItemStack(vase);
        if (grade < 3) {
            // Stores the grade as a block state property on the item, so the placed vase uses it.
            made.set(DataComponents.BLOCK_STATE,
                    new BlockItemStateProperties(Map.of("grade", String.valueOf(grade))));
        }
        give(player, made);
        // Grades 1, 2 and 3 give 10, 20 and 30 experience points.
        player.giveExperiencePoints(10 * grade);
        player.sendOverlayMessage(Component.translatable("natyheim.restoration.grade." + grade).withStyle(ChatFormatting.GRAY));
        // The recorded Codex entry depends on the binding's culture.
        CodexProgress.recordForPlayer(player, CodexEntries.pottery(culture));

        player.sendSystemMessage(Component.translatable("natyheim.restoration.done", Component.translatable(vase.getDescriptionId()))
                .withStyle(ChatFormatting.GOLD));
        level.playSound(null, pos, SoundEvents.DECORATED_POT_INSERT, SoundSource.BLOCKS, 1.0F, 1.2F);
        if (level instanceof ServerLevel server) {
            // Twenty-four end-rod particles burst just above the table's centre.
            server.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 24, 0.3, 0.2, 0.3, 0.02);
        }
    }

    private static void give(Player player, ItemStack stack) {
        // Anything the inventory does not take is dropped at the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
