// Stand-in for the game (Minecraft 1.21.1): which way a message travels.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
