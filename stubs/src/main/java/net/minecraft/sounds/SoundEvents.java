// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered as minecraft:<lower-case name>.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> AMBIENT_CAVE = holder("ambient_cave");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("amethyst_block_resonate");
    public static final SoundEvent ANVIL_DESTROY = register("anvil_destroy");
    public static final Holder<SoundEvent> ARMOR_EQUIP_GOLD = holder("armor_equip_gold");
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = holder("armor_equip_iron");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = holder("armor_equip_netherite");
    public static final SoundEvent BAMBOO_WOOD_HIT = register("bamboo_wood_hit");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = register("beacon_deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = register("beacon_power_select");
    public static final SoundEvent BOOK_PAGE_TURN = register("book_page_turn");
    public static final SoundEvent BRUSH_GENERIC = register("brush_generic");
    public static final SoundEvent BUCKET_EMPTY = register("bucket_empty");
    public static final SoundEvent CAMEL_AMBIENT = register("camel_ambient");
    public static final SoundEvent CHAIN_HIT = register("chain_hit");
    public static final SoundEvent CHAIN_PLACE = register("chain_place");
    public static final SoundEvent CHISELED_BOOKSHELF_INSERT = register("chiseled_bookshelf_insert");
    public static final SoundEvent CHISELED_BOOKSHELF_PICKUP = register("chiseled_bookshelf_pickup");
    public static final SoundEvent DECORATED_POT_INSERT = register("decorated_pot_insert");
    public static final SoundEvent DECORATED_POT_INSERT_FAIL = register("decorated_pot_insert_fail");
    public static final SoundEvent DECORATED_POT_PLACE = register("decorated_pot_place");
    public static final SoundEvent DECORATED_POT_SHATTER = register("decorated_pot_shatter");
    public static final SoundEvent DEEPSLATE_BREAK = register("deepslate_break");
    public static final SoundEvent DEEPSLATE_BRICKS_BREAK = register("deepslate_bricks_break");
    public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
    public static final SoundEvent FIRE_EXTINGUISH = register("fire_extinguish");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = register("fishing_bobber_retrieve");
    public static final SoundEvent FISHING_BOBBER_THROW = register("fishing_bobber_throw");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = holder("generic_explode");
    public static final SoundEvent GRAVEL_BREAK = register("gravel_break");
    public static final SoundEvent GRAVEL_HIT = register("gravel_hit");
    public static final Holder<SoundEvent> ITEM_BREAK = holder("item_break");
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = register("item_frame_add_item");
    public static final SoundEvent ITEM_FRAME_ROTATE_ITEM = register("item_frame_rotate_item");
    public static final SoundEvent LEVER_CLICK = register("lever_click");
    public static final SoundEvent PISTON_CONTRACT = register("piston_contract");
    public static final SoundEvent PISTON_EXTEND = register("piston_extend");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent POINTED_DRIPSTONE_PLACE = register("pointed_dripstone_place");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("respawn_anchor_charge");
    public static final SoundEvent SAND_BREAK = register("sand_break");
    public static final Holder<SoundEvent> SOUL_ESCAPE = holder("soul_escape");
    public static final SoundEvent TRIAL_SPAWNER_OMINOUS_ACTIVATE = register("trial_spawner_ominous_activate");
    public static final SoundEvent VILLAGER_AMBIENT = register("villager_ambient");
    public static final SoundEvent VILLAGER_YES = register("villager_yes");
    public static final SoundEvent WARDEN_AGITATED = register("warden_agitated");
    public static final SoundEvent WARDEN_DEATH = register("warden_death");
    public static final SoundEvent WARDEN_EMERGE = register("warden_emerge");
    public static final SoundEvent WARDEN_HEARTBEAT = register("warden_heartbeat");
    public static final SoundEvent WARDEN_HURT = register("warden_hurt");
    public static final SoundEvent WARDEN_LISTENING = register("warden_listening");
    public static final SoundEvent WARDEN_LISTENING_ANGRY = register("warden_listening_angry");
    public static final SoundEvent WARDEN_ROAR = register("warden_roar");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final SoundEvent WEATHER_RAIN = register("weather_rain");
    public static final SoundEvent WEATHER_RAIN_ABOVE = register("weather_rain_above");
    public static final SoundEvent WOODEN_BUTTON_CLICK_OFF = register("wooden_button_click_off");

    /**
     * Each id is minecraft: plus the field name in lower case, such as
     * minecraft:amethyst_block_chime, unlike Minecraft, whose sound ids are dotted paths such as
     * minecraft:block.amethyst_block.chime.
     */
    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder<SoundEvent> holder(String name) { return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register(name)); }
}
