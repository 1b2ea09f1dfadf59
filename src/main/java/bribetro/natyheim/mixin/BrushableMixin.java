package bribetro.natyheim.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.dig.Brushes;
import bribetro.natyheim.dig.Excavation;
import bribetro.natyheim.dig.Fragile;
import bribetro.natyheim.registry.NatyheimSounds;

/**
 * Brushing hooks: dust and scrape sounds on every stroke, brush-dependent
 * pacing, strain on fragile finds, and the excavation payout.
 *
 * The loot table is stashed at the start of every brush call so the payout
 * at the head of brushingCompleted still has a table if the block entity's
 * own has already been cleared.
 */
@Mixin(BrushableBlockEntity.class)
public abstract class BrushableMixin {
	@Shadow
	private ResourceKey<LootTable> lootTable;
	@Shadow
	private ItemStack item;
	@Shadow
	private long coolDownEndsAtTick;

	/** Remembered from the call that actually brushed. */
	@Unique
	private ResourceKey<LootTable> natyheim$stashedTable;

	/** Whether the current call is past the cooldown, so that vanilla counts its stroke. */
	@Unique
	private boolean natyheim$brushed;

	/** Remember the loot table before vanilla clears it. */
	@Inject(method = "brush", at = @At("HEAD"))
	private void natyheim$rememberTable(long time, ServerLevel level, LivingEntity brusher, Direction face,
			ItemStack brush, CallbackInfoReturnable<Boolean> cir) {
		// Overwrite the stash only while a table is present, so a call after vanilla cleared it
		// keeps the earlier table.
		if (this.lootTable != null) {
			this.natyheim$stashedTable = this.lootTable;
		}
		// Read before vanilla moves the cooldown on; brush answers true only for the stroke that
		// completes the dig, so its result cannot tell a stroke that made progress.
		this.natyheim$brushed = time >= this.coolDownEndsAtTick;
		// Dust kicks off the block, and some strokes rasp like brushing.
		this.natyheim$dust(level, brusher);
	}

	/** On a stroke that made progress: remember the brush, shorten the
	 *  cooldown by the brush's quickening, and strain a fragile find. */
	@Inject(method = "brush", at = @At("TAIL"))
	private void natyheim$quicken(long time, ServerLevel level, LivingEntity brusher, Direction face, ItemStack brush,
			CallbackInfoReturnable<Boolean> cir) {
		// Only strokes past the cooldown count; the others leave the brush, cooldown and strain
		// alone.
		if (this.natyheim$brushed) {
			// Keeps the first productive brush of the dig; later strokes with another brush do not
			// replace it. It is reset when the dig completes.
			if (this.natyheim$stashedBrush.isEmpty()) {
				this.natyheim$stashedBrush = brush.copy();
			}
			// A larger quickening moves the cooldown end earlier. For example, an end at tick 100
			// with a quickening of 4 allows the next stroke at tick 96.
			this.coolDownEndsAtTick -= Brushes.quickenBy(brush);
			this.natyheim$strain(time, level, brusher);
		}
	}

	/** Time of the previous stroke, to measure the gap between strokes. */
	@Unique
	private long natyheim$lastStroke = Long.MIN_VALUE;

	@Unique
	private void natyheim$strain(long time, ServerLevel level, LivingEntity brusher) {
		if (!(brusher instanceof ServerPlayer digger)) {
			return;
		}
		ItemStack find = this.item == null ? ItemStack.EMPTY : this.item;
		if (!Fragile.isFragile(find)) {
			return;
		}
		// The first stroke has no previous time, so the gap counts as Long.MAX_VALUE. Subtracting
		// Long.MIN_VALUE from the time would overflow.
		long gap = this.natyheim$lastStroke == Long.MIN_VALUE ? Long.MAX_VALUE : time - this.natyheim$lastStroke;
		this.natyheim$lastStroke = time;
		int now = Fragile.stroke(level, digger, ((BlockEntity) (Object) this).getBlockPos(), find,
				this.natyheim$stress, gap);
		// A negative result clears the find and resets the meter; any other result becomes the new
		// stress.
		if (now < 0) {
			this.item = ItemStack.EMPTY; // the find broke
			this.natyheim$stress = 0;
		} else {
			this.natyheim$stress = now;
		}
	}

	/** Strain meter for the current find. */
	@Unique
	private int natyheim$stress;

	/** Brush dust: the block's own particles around the spot being worked,
	 *  with ground-type brushing sounds on roughly one stroke in three. */
	@Unique
	private static final int SCRAPE_SOUND_EVERY = 3;

	@Unique
	private void natyheim$dust(ServerLevel level, LivingEntity brusher) {
		BlockEntity self = (BlockEntity) (Object) this;
		BlockPos pos = self.getBlockPos();
		BlockState state = level.getBlockState(pos);
		// Eight particles over the block top (centre +0.5, +0.9, +0.5), spread 0.28/0.22/0.28 at
		// speed 0.02.
		level.sendParticles(
				new BlockParticleOption(ParticleTypes.BLOCK, state),
				pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5,
				8, 0.28, 0.22, 0.28, 0.02);
		// nextInt(3) is 0 about one stroke in three; the other strokes stay silent.
		if (level.getRandom().nextInt(SCRAPE_SOUND_EVERY) != 0) {
			return;
		}
		// A null player sends the sound to every nearby listener. Pitch varies from 0.92 to 1.08.
		level.playSound(null, pos, natyheim$groundSound(state), SoundSource.BLOCKS,
				0.7F, 0.92F + level.getRandom().nextFloat() * 0.16F);
	}

	@Unique
	private static SoundEvent natyheim$groundSound(BlockState state) {
		// Compares against vanilla SoundType constants by reference. Snow shares the gravel sound,
		// and any unlisted type gets stone.
		var sound = state.getSoundType();
		if (sound == SoundType.SAND) {
			return NatyheimSounds.BRUSH_SAND.get();
		}
		if (sound == SoundType.GRAVEL || sound == SoundType.SNOW) {
			return NatyheimSounds.BRUSH_GRAVEL.get();
		}
		if (sound == SoundType.MUD || sound == SoundType.PACKED_MUD
				|| sound == SoundType.ROOTED_DIRT || sound == SoundType.GRASS) {
			return NatyheimSounds.BRUSH_CLAY.get();
		}
		return NatyheimSounds.BRUSH_STONE.get();
	}

	/** The find is revealed; the dig is complete. */
	@Inject(method = "brushingCompleted", at = @At("HEAD"))
	private void natyheim$excavated(ServerLevel level, LivingEntity brusher, ItemStack brush, CallbackInfo ci) {
		// Non-player brushers get no payout, and the stashed brush stays set for them.
		if (!(brusher instanceof ServerPlayer player)) {
			return;
		}
		// Prefer the live table; fall back to the one stashed while brushing.
		ResourceKey<LootTable> table = this.lootTable != null ? this.lootTable : this.natyheim$stashedTable;
		ItemStack found = this.item == null ? ItemStack.EMPTY : this.item;
		// Pays out against the brush of the first productive stroke rather than the one that
		// finished. It is cleared so the next dig starts fresh.
		ItemStack used = this.natyheim$stashedBrush.isEmpty() ? brush : this.natyheim$stashedBrush;
		this.natyheim$stashedBrush = ItemStack.EMPTY;
		Excavation.finish(level, player, ((BlockEntity) (Object) this).getBlockPos(), table, found, used);
	}

	/** The brush that started this dig. */
	@Unique
	private ItemStack natyheim$stashedBrush = ItemStack.EMPTY;
}
