/*
 * Holds one item on a conservation bench and runs one timed job on it at a time. begin checks the
 * item's flag components, then sets the job, its length and the worker. serverTick counts up to
 * that length, clears the job through cancel and hands off to a finish method. Each finish method
 * edits the item's components, rebuilds its lore through relabel and rewards the worker. Only the
 * item is saved, so a reloaded bench comes back idle, and an item must be examined before it can
 * be cleaned, copied or forged.
 */
package bribetro.natyheim.block;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.codex.Expertise;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Brushes;
import bribetro.natyheim.dig.Expedition;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.evidence.Refutation;
import bribetro.natyheim.registry.NatyheimBlockEntities;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;

/**
 * The benchwork a conservator performs here, one job at a time, all cancelable.
 */
public class ConservationBenchBlockEntity extends BlockEntity {
    /**
     * NONE means idle, and working() is just a test against it. In serverTick both COPY and FORGE
     * end in finishCopy, differing only by its dishonest flag.
     */
    public enum Job {NONE, EXAMINE, CLEAN, COPY, FORGE, WASH}

    private static final int EXAMINE_TICKS = 50;
    /**
     * CLEAN_BASE_TICKS is shortened by 15 ticks per brush tier in begin: tier 2 gives 80 - 30 = 50
     * ticks, and a negative tier counts as 0, giving the full 80.
     */
    private static final int CLEAN_BASE_TICKS = 80;
    private static final int COPY_TICKS = 140;
    private static final int WASH_TICKS = 30;

    /**
     * The stack is kept by reference and edited in place by the finish methods; EMPTY means
     * nothing is on the bench.
     */
    private ItemStack work = ItemStack.EMPTY;
    private Job job = Job.NONE;
    /**
     * ticks counts up from 0 in serverTick until it reaches total, which begin sets; worker is
     * looked up again only when the job ends, so an absent player resolves to null.
     */
    private int ticks;
    private int total;
    private UUID worker;

    public ConservationBenchBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.CONSERVATION_BENCH.get(), pos, state);
    }

    /**
     * An object worth working — carries an origin or a lore entry, or is a
     * decorated pot sherd.
     */
    public static boolean isFind(ItemStack stack) {
        // Any one of the three conditions is enough, so a plain sherd with no mod components still
        // counts.
        return stack.has(NatyheimComponents.origin())
                || stack.has(NatyheimComponents.loreEntry())
                || stack.is(ItemTags.DECORATED_POT_SHERDS);
    }

    public ItemStack onBench() {
        return work;
    }

    public boolean working() {
        return job != Job.NONE;
    }

    /**
     * Replaces the item outright and clears the job and counter, but leaves total and worker as
     * they were; the next begin overwrites both.
     */
    public void put(ItemStack stack) {
        work = stack;
        job = Job.NONE;
        ticks = 0;
        setChanged();
    }

    /**
     * Goes through cancel, so taking the item also stops any running job and forgets the worker.
     */
    public ItemStack take() {
        ItemStack out = work;
        work = ItemStack.EMPTY;
        cancel();
        setChanged();
        return out;
    }

    /** Stop the current job; the object stays on the bench. Always available. */
    public void cancel() {
        job = Job.NONE;
        ticks = 0;
        worker = null;
        setChanged();
    }

    /**
     * Does nothing on the client or with an empty bench, and a refused job only messages the
     * player. Calling it while a job runs replaces that job and restarts the count. The checks run
     * in this order: EXAMINE only once; CLEAN needs an examined, corroded item; COPY and FORGE
     * need an examined, unclaimed original; WASH needs provenance and no claim.
     */
    public void begin(Job next, Player player, ItemStack tool) {
        if (work.isEmpty() || !(level instanceof ServerLevel sl)) {
            return;
        }
        // An absent component reads as false, so a fresh find counts as unexamined and not
        // corroded.
        boolean seen = work.getOrDefault(NatyheimComponents.examined(), false);
        boolean eaten = work.getOrDefault(NatyheimComponents.corroded(), false);
        if (next == Job.EXAMINE && seen) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.already_examined").withStyle(ChatFormatting.GRAY));
            return;
        }
        if (next == Job.CLEAN && !seen) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.unexamined").withStyle(ChatFormatting.GRAY));
            return;
        }
        if (next == Job.CLEAN && !eaten) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.already_clean").withStyle(ChatFormatting.GRAY));
            return;
        }
        if ((next == Job.COPY || next == Job.FORGE) && !seen) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.unexamined").withStyle(ChatFormatting.GRAY));
            return;
        }
        if ((next == Job.COPY || next == Job.FORGE)
                && (work.getOrDefault(NatyheimComponents.forged(), false) || work.getOrDefault(NatyheimComponents.replica(), false))) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.not_original").withStyle(ChatFormatting.GRAY));
            return;
        }
        // a claimed object may not be copied or forged
        if ((next == Job.COPY || next == Job.FORGE)
                && work.getOrDefault(NatyheimComponents.claimed(), false)) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.claimed_copy")
                    .withStyle(ChatFormatting.DARK_RED));
            return;
        }
        if (next == Job.WASH && Provenance.of(work) == null) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.no_context").withStyle(ChatFormatting.GRAY));
            return;
        }
        // a claimed object may not be washed either
        if (next == Job.WASH && work.getOrDefault(NatyheimComponents.claimed(), false)) {
            player.sendOverlayMessage(Component.translatable("natyheim.bench.claimed_copy")
                    .withStyle(ChatFormatting.DARK_RED));
            return;
        }
        // State changes only once every check has passed, so a refused request leaves any running
        // job untouched.
        job = next;
        ticks = 0;
        // With expertise tier 1 or more in the item's origin, examining takes 50 / 2 = 25 ticks
        // instead of 50; a worker who is not a ServerPlayer always gets the full 50.
        total = switch (next) {
            case EXAMINE -> player instanceof ServerPlayer sp && Expertise.tier(sp,
                    work.get(NatyheimComponents.origin())) >= 1 ? EXAMINE_TICKS / 2 : EXAMINE_TICKS;
            case COPY, FORGE -> COPY_TICKS;
            case WASH -> WASH_TICKS;
            // Reached here only by CLEAN. For example, a tier 3 brush gives 80 - 45 = 35 ticks.
            default -> CLEAN_BASE_TICKS - Math.max(0, Brushes.tierOf(tool)) * 15;
        };
        worker = player.getUUID();
        // The brush pays its one point of durability at the start, so cancelling a cleaning does
        // not give it back.
        if (next == Job.CLEAN && player instanceof ServerPlayer sp) {
            tool.hurtAndBreak(1, sp, EquipmentSlot.MAINHAND);
        }
        sl.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ROTATE_ITEM, SoundSource.BLOCKS, 0.7F, 1.2F);
        setChanged();
    }

    /**
     * Idle benches return at once, so the tick cost is a single comparison.
     */
    public void serverTick(ServerLevel sl) {
        if (job == Job.NONE) {
            return;
        }
        ticks++;
        // Feedback fires every 8th tick: ash and brushing for CLEAN, enchant particles and page
        // turns for every other job.
        if (ticks % 8 == 0) {
            double x = worldPosition.getX() + 0.5;
            double y = worldPosition.getY() + 0.95;
            double z = worldPosition.getZ() + 0.5;
            sl.sendParticles(job == Job.CLEAN ? ParticleTypes.WHITE_ASH : ParticleTypes.ENCHANT, x, y, z, 6, 0.22, 0.08, 0.22, 0.01);
            sl.playSound(null, worldPosition, job == Job.CLEAN ? NatyheimSounds.BRUSH_CLAY.get() : SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.5F, job == Job.CLEAN ? 1.0F : 1.4F);
        }
        if (ticks < total) {
            return;
        }
        Job done = job;
        // The worker has to be resolved before cancel, which nulls the UUID.
        Player p = worker == null ? null : sl.getPlayerByUUID(worker);
        // Clearing the job first stops the next tick from finishing the same job twice; the finish
        // methods then receive p as resolved, possibly null.
        cancel();
        switch (done) {
            case EXAMINE -> finishExamine(sl, p);
            case CLEAN -> finishClean(sl, p);
            case COPY -> finishCopy(sl, p, false);
            case FORGE -> finishCopy(sl, p, true);
            case WASH -> finishWash(sl, p);
            default -> { }
        }
    }

    /**
     * The original stays on the bench, and a single-count copy goes to the worker. Both kinds lose
     * provenance and transcription. A forgery is flagged forged and loses examined, so it looks
     * like a fresh find until an examine exposes it. A replica is flagged, loses its lore entry
     * and starts out examined.
     */
    private void finishCopy(ServerLevel sl, Player p, boolean dishonest) {
        ItemStack copy = work.copy();
        copy.setCount(1);
        copy.remove(NatyheimComponents.provenance());
        copy.remove(NatyheimComponents.transcribed());
        if (dishonest) {
            copy.set(NatyheimComponents.forged(), true);
            copy.remove(NatyheimComponents.examined());
        } else {
            copy.set(NatyheimComponents.replica(), true);
            copy.remove(NatyheimComponents.loreEntry());
            copy.set(NatyheimComponents.examined(), true);
        }
        sl.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8F, dishonest ? 0.9F : 1.2F);
        sl.sendParticles(dishonest ? ParticleTypes.SMOKE : ParticleTypes.ENCHANT, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, 14, 0.22, 0.1, 0.22, 0.02);
        if (p != null) {
            // A full inventory drops the copy at the worker's feet instead.
            if (!p.getInventory().add(copy)) {
                p.drop(copy, false);
            }
            p.sendOverlayMessage(Component.translatable(dishonest ? "natyheim.bench.forged_made" : "natyheim.bench.replica_made")
                    .withStyle(dishonest ? ChatFormatting.DARK_RED : ChatFormatting.AQUA));
        }
        // Only honest copies pay out: weight 1 through credit and the replica quest.
        if (!dishonest) {
            credit(p, 1);
            if (p instanceof ServerPlayer sp) {
                Quests.award(sp, "replica");
            }
        }
    }

    /**
     * Strip the find of its provenance. The worker is paid in emeralds dropped
     * on the bench and loses standing.
     */
    private void finishWash(ServerLevel sl, Player p) {
        // The provenance is read before it is removed, because the fee depends on its age.
        Provenance wiped = Provenance.of(work);
        work.remove(NatyheimComponents.provenance());
        relabel();
        setChanged();
        sl.playSound(null, worldPosition, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 0.8F, 1.0F);
        sl.sendParticles(ParticleTypes.FALLING_WATER, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, 20, 0.25, 0.1, 0.25, 0.02);
        // The provenance is wiped even when the worker is absent, but then no fee is dropped and
        // no standing is lost.
        if (p instanceof ServerPlayer sp) {
            // The fee scales with the age of the lost provenance.
            int fee = 4 + Math.max(0, wiped == null ? 0 : wiped.age()) * 2;
            Containers.dropItemStack(sl, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5,
                    new ItemStack(Items.EMERALD, fee));
            Standing.adjust(sp, -4);
            sp.sendOverlayMessage(Component.translatable("natyheim.bench.washed", fee)
                    .withStyle(ChatFormatting.DARK_GREEN));
        }
    }

    /**
     * The expedition is credited before the forgery check, so exposing a fake still counts toward
     * it. A forgery ends early with smoke and weight 3, skipping the dating, refutation, expertise
     * and context steps. Those steps run only when the worker is present, while credit 1 is given
     * either way.
     */
    private void finishExamine(ServerLevel sl, Player p) {
        work.set(NatyheimComponents.examined(), true);
        // each bench read feeds the expedition
        if (p instanceof ServerPlayer sp) {
            Expedition.contribute(sl, sp, worldPosition, Expedition.Work.BENCH);
        }
        boolean forged = work.getOrDefault(NatyheimComponents.forged(), false);
        relabel();
        setChanged();
        if (forged) {
            sl.playSound(null, worldPosition, SoundEvents.ITEM_BREAK.value(), SoundSource.BLOCKS, 0.8F, 0.7F);
            sl.sendParticles(ParticleTypes.SMOKE, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, 18, 0.25, 0.1, 0.25, 0.02);
            if (p != null) {
                p.sendOverlayMessage(Component.translatable("natyheim.bench.forged").withStyle(ChatFormatting.RED));
            }
            credit(p, 3);
            return;
        }
        sl.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.6F, 1.3F);
        if (p != null) {
            Culture origin = work.get(NatyheimComponents.origin());
            p.sendOverlayMessage(origin == null ? Component.translatable("natyheim.bench.dated_unknown").withStyle(ChatFormatting.GRAY)
                    : Component.translatable("natyheim.bench.dated", Component.translatable(origin.translationKey())).withStyle(s -> s.withColor(origin.accentColor())));
            if (p instanceof ServerPlayer sp) {
                Refutation.challenge(sp, work);
            }
            if (p instanceof ServerPlayer sp) {
                // The origin is passed as read, including null for finds without one.
                Expertise.record(sp, origin);
            }
            // a find with a known context reports it
            Provenance read = Provenance.of(work);
            if (read != null) {
                if (p instanceof ServerPlayer sp) {
                    Quests.award(sp, "context");
                }
                p.sendSystemMessage(Component.translatable("natyheim.bench.context").withStyle(ChatFormatting.GRAY));
                read.describe(p::sendSystemMessage, origin);
            }
        }
        credit(p, 1);
    }

    /**
     * Removing the corroded flag makes relabel show the sound status line; this job earns weight
     * 2.
     */
    private void finishClean(ServerLevel sl, Player p) {
        work.remove(NatyheimComponents.corroded());
        relabel();
        setChanged();
        sl.playSound(null, worldPosition, SoundEvents.BRUSH_GENERIC, SoundSource.BLOCKS, 0.9F, 1.2F);
        sl.sendParticles(ParticleTypes.END_ROD, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, 14, 0.22, 0.1, 0.22, 0.01);
        if (p != null) {
            p.sendOverlayMessage(Component.translatable("natyheim.bench.cleaned").withStyle(ChatFormatting.GREEN));
        }
        credit(p, 2);
    }

    /**
     * Weights 1, 2 and 3 give 4, 8 and 12 experience along with the track award; a null or
     * non-server player gets nothing.
     */
    private void credit(Player player, int weight) {
        if (player instanceof ServerPlayer sp) {
            Tracks.award(sp, Track.CONSERVATOR, weight);
            sp.giveExperiencePoints(4 * weight);
        }
    }

    /**
     * Rebuilds the whole lore component, dropping any earlier lines. It writes the origin line, if
     * there is one, then one status: forged wins over corroded, corroded takes two lines, and
     * anything else reads as sound. That makes at most three lines, with italics switched off on
     * each.
     */
    private void relabel() {
        List<Component> lines = new ArrayList<>(3);
        Culture origin = work.get(NatyheimComponents.origin());
        if (origin != null) {
            lines.add(Component.translatable(origin.translationKey())
                    .withStyle(s -> s.withColor(origin.accentColor()).withItalic(false)));
        }
        if (work.getOrDefault(NatyheimComponents.forged(), false)) {
            lines.add(Component.translatable("natyheim.find.forged").withStyle(ChatFormatting.RED).withStyle(s -> s.withItalic(false)));
        } else if (work.getOrDefault(NatyheimComponents.corroded(), false)) {
            lines.add(Component.translatable("natyheim.find.corroded").withStyle(ChatFormatting.DARK_GREEN).withStyle(s -> s.withItalic(false)));
            lines.add(Component.translatable("natyheim.find.corroded.how").withStyle(ChatFormatting.DARK_GRAY).withStyle(s -> s.withItalic(false)));
        } else {
            lines.add(Component.translatable("natyheim.find.sound").withStyle(ChatFormatting.GRAY).withStyle(s -> s.withItalic(false)));
        }
        work.set(DataComponents.LORE, new ItemLore(List.copyOf(lines)));
    }

    /** Break-time: spill the object so it is never lost with the block. */
    public void dropContents(Level level, BlockPos pos) {
        // The emptied field means a repeated call cannot spill the item twice.
        if (!work.isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), work);
            work = ItemStack.EMPTY;
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The block is being removed; the contents drop while this entity still exists.
        dropContents(level, pos);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Work key loads as an empty bench; job fields are not read, so the bench keeps
        // its idle defaults.
        work = input.read("Work", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An empty bench writes no key, which loadAdditional reads back as EMPTY.
        if (!work.isEmpty()) {
            output.store("Work", ItemStack.CODEC, work);
        }
    }
}
