package bribetro.natyheim.core;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

import bribetro.natyheim.Config;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.entity.CultureGhost;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;

/**
 * Walking into a ruin announces what it is and surrounds the player with its
 * mood: a title the first time a structure of one of the culture tags is
 * entered, the culture's music bed, whispers with an echo in closed rooms,
 * drifting ash under a roof and, at night, the occasional ghost. The deeps
 * have their own music instead.
 */
public final class Ruins {

	/** How often, in player ticks, the position is checked. */
	private static final int POLL = 40;

	private Ruins() {}

	/**
	 * Per-player state across polls. The Integer.MIN_VALUE fields mean "not set".
	 */
	private static final class Visit {
		Culture culture;
		/** Tick at which the last whisper echoes back, or MIN_VALUE for none. */
		int echoAt = Integer.MIN_VALUE;
		/** Culture whose whisper is due to echo. */
		Culture echoOf;
		/** Tick the current music bed was started. */
		int bedStartedAt = Integer.MIN_VALUE;
		/** Tick of the last whisper. */
		int lastWhisperAt = Integer.MIN_VALUE;
		/** Whether the player is inside the deeps. */
		boolean deep;
		/** Structures whose title has already been shown to this player. */
		final Set<Identifier> announced = new HashSet<>();
	}

	/** Ticks between two music bed sends. */
	private static final int BED_TICKS = 940;
	/**
	 * 90 seconds at 20 ticks a second, or 1800 ticks.
	 */
	private static final int WHISPER_MIN_GAP = 90 * 20;
	/** Chance per poll, once the minimum gap has passed, that a whisper plays. */
	private static final float WHISPER_CHANCE = 0.06f;
	/** Ticks between a whisper and its echo in a closed room. */
	private static final int REVERB_GAP = 20 * 2;

	/**
	 * Players are weak keys, so an entry goes away once its player object is no longer referenced,
	 * along with its announced set.
	 */
	private static final Map<ServerPlayer, Visit> VISITS = Collections.synchronizedMap(new WeakHashMap<>());

	/** One structure tag per culture, natyheim:culture/<name>. */
	private static final Map<Culture, TagKey<Structure>> TAGS = buildTags();

	private static Map<Culture, TagKey<Structure>> buildTags() {
		Map<Culture, TagKey<Structure>> tags = new EnumMap<>(Culture.class);
		for (Culture culture : Culture.ALL)
			tags.put(culture, TagKey.create(Registries.STRUCTURE,
					Natyheim.id("culture/" + culture.getSerializedName())));
		return Collections.unmodifiableMap(tags);
	}

	public static void tick(ServerLevel level, ServerPlayer player) {
		int now = player.tickCount;
		if (now % POLL != 0) return; // tick time, not game time

		Visit visit = VISITS.computeIfAbsent(player, p -> new Visit());

		// Inside the deeps nothing else runs: no culture bed, whispers, echo or ghosts.
		if (underTheBand(level, player)) return;

		Culture here = at(level, player.blockPosition());

		// This is only reached outside the deeps, so a set flag means the player has just left
		// them.
		if (visit.deep) {
			// left the deeps: stop their music
			visit.deep = false;
			player.connection.send(new ClientboundStopSoundPacket(
					NatyheimSounds.DEEPS_MUSIC.get().location(), SoundSource.MUSIC));
			// The deeps music and the culture bed share this timer, so it is cleared when
			// switching between them.
			visit.bedStartedAt = Integer.MIN_VALUE;
		}

		// Covers entering a ruin, leaving one for open ground, and crossing straight into another
		// culture's ruin. The old bed is stopped first, and stopBed ignores null.
		if (here != visit.culture) {
			stopBed(player, visit.culture);
			visit.culture = here;
			visit.bedStartedAt = Integer.MIN_VALUE;
			if (here != null) arrive(level, player, visit, here);
		}
		// Outside any ruin the pending echo is not played either. It stays due until the player is
		// back in a ruin.
		if (here == null) return;

		motes(level, player, here);
		haunt(level, player, here);

		// Checked only on polls, so 940 rounds up to the next multiple of 40, which is a resend
		// every 960 ticks.
		if (Config.cultureMusic && (long) now - visit.bedStartedAt >= BED_TICKS) {
			// resend the culture's music bed at a fixed interval
			visit.bedStartedAt = now;
			player.connection.send(new ClientboundSoundPacket(
					Holder.direct(NatyheimSounds.cultureMusic(here)), SoundSource.MUSIC,
					player.getX(), player.getY(), player.getZ(), 1.0f, 1.0f, level.getRandom().nextLong()));
		}

		// After the gap, a 6% chance per poll averages about 17 polls, or roughly 670 ticks.
		if (Config.whispers && (long) now - visit.lastWhisperAt >= WHISPER_MIN_GAP && level.getRandom().nextFloat() < WHISPER_CHANCE) {
			visit.lastWhisperAt = now;
			// a random bearing 3-7 blocks out, so the voice travels with the player
			double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
			double dist = 3 + level.getRandom().nextDouble() * 4.0;
			player.connection.send(new ClientboundSoundPacket(
					Holder.direct(NatyheimSounds.whisper(here)), SoundSource.AMBIENT,
					player.getX() + Math.cos(angle) * dist, player.getY(), player.getZ() + Math.sin(angle) * dist,
					1.0f, 1.0f, level.getRandom().nextLong()));
			// if it travelled to a closed room, the room answers
			visit.echoAt = enclosed(level, player) ? now + REVERB_GAP : Integer.MIN_VALUE;
			visit.echoOf = here;
		}
		// REVERB_GAP equals POLL, so the echo plays on the next poll.
		reverb(level, player, visit, now);
	}

	/** Plays the pending echo of the last whisper once its time has come: the
	 * same whisper, quieter and lower, just above the player. */
	private static void reverb(ServerLevel level, ServerPlayer player, Visit visit, int now) {
		// The MIN_VALUE test is required because now < MIN_VALUE is never true, so a cancelled
		// echo would otherwise play.
		if (visit.echoOf == null || now < visit.echoAt || visit.echoAt == Integer.MIN_VALUE) return;
		visit.echoAt = Integer.MIN_VALUE;
		Culture echo = visit.echoOf;
		player.connection.send(new ClientboundSoundPacket(
				Holder.direct(NatyheimSounds.whisper(echo)), SoundSource.AMBIENT,
				player.getX(), player.getY() + 1.0, player.getZ(), 0.45f, 0.82f, level.getRandom().nextLong()));
	}

	/** A closed room: no sky in view and a solid block within twelve above. */
	private static boolean enclosed(ServerLevel level, ServerPlayer player) {
		BlockPos pos = player.blockPosition();
		// Any view of the sky rules out a room, whatever lies above.
		if (level.canSeeSky(pos)) return false;
		for (int up = 1; up <= 12; up++)
			if (level.getBlockState(pos.above(up)).isSolidRender()) return true;
		return false;
	}

	private static final TagKey<Structure> DEEPS = TagKey.create(Registries.STRUCTURE, Natyheim.id("the_deeps"));

	/** Inside the deeps: stops any culture bed, plays the wake sound on entry
	 * and keeps the deeps music going. Returns whether the player is there. */
	private static boolean underTheBand(ServerLevel level, ServerPlayer player) {
		if (level.structureManager().getStructureWithPieceAt(player.blockPosition(), DEEPS) == null
				|| !level.structureManager().getStructureWithPieceAt(player.blockPosition(), DEEPS).isValid())
			return false;
		Visit visit = VISITS.computeIfAbsent(player, p -> new Visit());
		if (visit.culture != null) {
			// the two musics do not play together
			stopBed(player, visit.culture);
			visit.culture = null;
		}
		if (!visit.deep) {
			visit.deep = true;
			visit.bedStartedAt = Integer.MIN_VALUE;
			player.connection.send(new ClientboundSoundPacket(
					Holder.direct(NatyheimSounds.UNDERFLOOR_WAKE.get()), SoundSource.AMBIENT,
					player.getX(), player.getY(), player.getZ(), 1.0f, 1.0f, level.getRandom().nextLong()));
		}
		// Same resend rule as the culture bed, using the same timer.
		if ((long) player.tickCount - visit.bedStartedAt >= BED_TICKS) {
			visit.bedStartedAt = player.tickCount;
			player.connection.send(new ClientboundSoundPacket(
					Holder.direct(NatyheimSounds.DEEPS_MUSIC.get()), SoundSource.MUSIC,
					player.getX(), player.getY(), player.getZ(), 1.0f, 1.0f, level.getRandom().nextLong()));
		}
		// motes does not use its culture argument, so null is fine here.
		motes(level, player, null);
		return true;
	}

	/** On entering a culture's ruin: a ring of the culture's colour around the
	 * player, an explorer milestone for the structure, and once per structure a
	 * title, subtitle and whisper. */
	private static void arrive(ServerLevel level, ServerPlayer player, Visit visit, Culture culture) {
		int color = culture.accentColor();
		DustParticleOptions dust = new DustParticleOptions(color, 1.4f);
		// 26 motes at a radius of 1.2 to 3.6 blocks and 0.4 to 2.2 blocks above the feet.
		for (int i = 0; i < 26; i++) {
			double a = level.getRandom().nextDouble() * Math.PI * 2.0;
			double r = 1.2 + level.getRandom().nextDouble() * 2.4;
			level.sendParticles(player, dust, true, false,
					player.getX() + Math.cos(a) * r, player.getY() + 0.4 + level.getRandom().nextDouble() * 1.8, player.getZ() + Math.sin(a) * r,
					1, 0.0, 0.02, 0.0, 0.0);
		}

		Identifier structure = structureAt(level, player.blockPosition(), culture);
		if (structure == null) return;
		// The milestone is sent on every arrival, before the once-per-structure check below.
		Tracks.milestone(player, Track.EXPLORER, "visited/" + structure.getPath());

		// Set.add returns false for a structure already announced to this player.
		if (!visit.announced.add(structure)) return;
		// Fade in 14 ticks, stay 46 ticks, fade out 22 ticks.
		player.connection.send(new ClientboundSetTitlesAnimationPacket(14, 46, 22));
		player.connection.send(new ClientboundSetTitleTextPacket(
				Component.translatable("natyheim.structure." + structure.getPath())
						.withStyle(style -> style.withColor(color))));
		player.connection.send(new ClientboundSetSubtitleTextPacket(
				Component.translatable("natyheim.structure.of", Component.translatable(culture.translationKey())).withStyle(ChatFormatting.GRAY)));
		player.connection.send(new ClientboundSoundPacket(
				Holder.direct(NatyheimSounds.whisper(culture)), SoundSource.AMBIENT,
				player.getX(), player.getY(), player.getZ(), 0.5f, 1.0f, level.getRandom().nextLong()));
	}

	/** Under a roof, a little white ash drifts around the player, sent only to
	 * that player. */
	private static void motes(ServerLevel level, ServerPlayer player, Culture culture) {
		if (level.canSeeSky(player.blockPosition())) return;
		for (int i = 0; i < 2; i++) {
			// Offsets within ±4.5 blocks horizontally and -0.4 to 2.8 blocks vertically.
			double dx = (level.getRandom().nextDouble() - 0.5) * 9.0, dy = level.getRandom().nextDouble() * 3.2 - 0.4;
			double dz = (level.getRandom().nextDouble() - 0.5) * 9.0;
			level.sendParticles(player, ParticleTypes.WHITE_ASH, false, false,
					player.getX() + dx, player.getY() + dy, player.getZ() + dz, 1, 0, 0, 0, 0);
		}
	}

	/** At night and under a roof, rarely, a ghost of the culture appears a few
	 * blocks from the player, unless one is already within twenty blocks. */
	private static void haunt(ServerLevel level, ServerPlayer player, Culture culture) {
		if (level.canSeeSky(player.blockPosition())) return; // open sky: no ghosts
		if (level.isBrightOutside()) return; // daylight: no ghosts
		// 1.2% per poll is about one ghost in 83 polls, or roughly 3300 ticks of night indoors.
		if (level.getRandom().nextFloat() >= 0.012f) return;
		// inflate grows the box by 20 blocks on every side.
		AABB area = player.getBoundingBox().inflate(20.0);
		if (!level.getEntitiesOfClass(CultureGhost.class, area).isEmpty()) return;
		CultureGhost ghost = NatyheimEntities.CULTURE_GHOST.get()
				.create(level, EntitySpawnReason.EVENT);
		// Entity creation can yield null, and then nothing spawns.
		if (ghost == null) return;
		double a = level.getRandom().nextDouble() * Math.PI * 2.0;
		double r = 4.0 + level.getRandom().nextDouble() * 3.0;
		ghost.snapTo(player.getX() + Math.cos(a) * r, player.getY() + 1.2, player.getZ() + Math.sin(a) * r,
				level.getRandom().nextFloat() * 360.0f, 0.0f);
		ghost.setCulture(culture);
		level.addFreshEntity(ghost);
		player.connection.send(new ClientboundSoundPacket(Holder.direct(NatyheimSounds.whisper(culture)),
				SoundSource.AMBIENT, ghost.getX(), ghost.getY(), ghost.getZ(), 0.7f, 0.8f, level.getRandom().nextLong()));
	}

	private static void stopBed(ServerPlayer player, Culture culture) {
		if (culture == null) return;
		player.connection.send(new ClientboundStopSoundPacket(
				NatyheimSounds.cultureMusic(culture).location(), SoundSource.MUSIC));
	}

	/** The culture structure that has a piece at this position, or null. */
	public static Identifier structureAt(ServerLevel level, BlockPos pos) {
		// Cultures are tried in Culture.ALL order, and the first match wins where tags overlap.
		for (Culture culture : Culture.ALL) {
			Identifier id = structureAt(level, pos, culture);
			if (id != null) return id;
		}
		return null;
	}

	public static TagKey<Structure> tagOf(Culture culture) {
		return TAGS.get(culture);
	}

	/** The bounding box of the piece holding the position, the whole
	 * structure's box if no piece holds it, or null outside the culture's ruins. */
	public static BoundingBox pieceAt(ServerLevel level, BlockPos pos, Culture culture) {
		StructureStart start = level.structureManager().getStructureWithPieceAt(pos, TAGS.get(culture));
		if (start == null || !start.isValid()) return null;
		// The first piece whose box contains the position wins.
		for (StructurePiece piece : start.getPieces())
			if (piece.getBoundingBox().isInside(pos)) return piece.getBoundingBox();
		return start.getBoundingBox();
	}

	public static Culture at(ServerLevel level, BlockPos pos) {
		// Same order rule as structureAt: the first culture in Culture.ALL whose tag matches wins.
		for (Culture culture : Culture.ALL) {
			StructureStart start = level.structureManager().getStructureWithPieceAt(pos, TAGS.get(culture));
			if (start != null && start.isValid()) return culture;
		}
		return null;
	}

	private static Identifier structureAt(ServerLevel level, BlockPos pos, Culture culture) {
		StructureStart start = level.structureManager().getStructureWithPieceAt(pos, TAGS.get(culture));
		if (start == null || !start.isValid()) return null;
		return level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(start.getStructure());
	}
}
