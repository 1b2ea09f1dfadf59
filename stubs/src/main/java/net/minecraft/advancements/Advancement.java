// Stand-in for Minecraft's Advancement: its criteria by name (each its trigger and conditions as written in data), all needed to complete it.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import java.util.Map;

public record Advancement(Map<String, JsonObject> criteria) {}
