// Stand-in for Minecraft's Packet: a message to the other side; the stand-in only records the ones it is sent.
package net.minecraft.network.protocol;

public interface Packet<T> {}
