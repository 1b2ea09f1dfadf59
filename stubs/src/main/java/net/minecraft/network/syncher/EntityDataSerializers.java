// Stand-in for Minecraft's EntityDataSerializers: the kinds of synched values the mod defines.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
}
