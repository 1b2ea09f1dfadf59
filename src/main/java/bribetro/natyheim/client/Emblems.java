package bribetro.natyheim.client;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.track.Track;

/**
 * Icons for codex entries and callings. An entry's icon is resolved from the
 * shape of its id and its culture, falling back to the ancient core.
 */
public final class Emblems {
	// The icon item for each named piece of lore.
	private static final Map<String, String> CORE_LORE = Map.of(
			"lore_silver", "natyheim:silver_ingot",
			"lore_museum", "natyheim:display_case",
			"lore_lost_library", "natyheim:cipher_shelf",
			"lore_observatory", "natyheim:voidglass_lens",
			"lore_caravan", "natyheim:cargo_manifest",
			"lore_sky_temple", "natyheim:rune_lantern");

	// The icon item for each calling.
	private static final Map<Track, String> CALLINGS = Map.of(
			Track.DIGGER, "natyheim:trowel",
			Track.CURATOR, "natyheim:display_case",
			Track.CONSERVATOR, "natyheim:analysis_lens",
			Track.EXPLORER, "natyheim:survey_map",
			Track.SCHOLAR, "natyheim:codex_page",
			Track.SMITH, "natyheim:orichalcum_ingot",
			Track.HUNTER, "natyheim:natyheim_heart",
			Track.TRADER, "natyheim:expedition_ledger",
			Track.BUILDER, "natyheim:imperial_masonry");

	private Emblems() {}

	public static ItemStack of(CodexEntry entry) {
		String path = entry.id().getPath();
		Culture culture = entry.culture();

		// Pottery entries show the restored vase of their culture.
		if (path.startsWith("pottery_")) {
			// The prefix checks come before the lore and culture lookups. Pottery and fragment
			// entries need a non-null culture, since a null one throws here.
			return stack("natyheim:restored_vase_" + culture.getSerializedName());
		}
		// Fragment entries show their culture's fragment.
		if (path.startsWith("fragment_")) {
			return stack("natyheim:fragment_" + culture.getSerializedName());
		}
		// One shard stands in for all the deeps entries.
		if (path.startsWith("deeps_")) {
			return stack("natyheim:underfloor_shard");
		}
		// Case entries show a codex page.
		if (path.startsWith("case_")) {
			return stack("natyheim:codex_page");
		}
		// Exact path match; a miss falls through to the culture relic.
		String item = CORE_LORE.get(path);
		if (item != null) {
			return stack(item);
		}
		// A culture relic comes before the ancient core fallback.
		if (culture != null) {
			return stack("natyheim:relic_" + culture.getSerializedName());
		}
		return stack("natyheim:ancient_core");
	}

	public static ItemStack of(Track track) {
		// Every track needs an entry in CALLINGS.
		return stack(CALLINGS.get(track));
	}

	private static ItemStack stack(String id) {
		return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
	}
}
