// Stand-in for Minecraft's MobEffect: a kind of status effect, registered under its id.
package net.minecraft.world.effect;

public class MobEffect {
}
