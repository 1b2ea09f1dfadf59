/*
 * Exposes the client's private advancement progress map through a Mixin-generated getter, so code
 * can read each advancement's synced progress.
 */
package bribetro.natyheim.mixin;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.multiplayer.ClientAdvancements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The synced advancement progress (vanilla keeps it private, no accessor). */
@Mixin(ClientAdvancements.class)
public interface ClientAdvancementsAccessor {
	@Accessor("progress")
	Map<AdvancementHolder, AdvancementProgress> natyheim$progress();
}
