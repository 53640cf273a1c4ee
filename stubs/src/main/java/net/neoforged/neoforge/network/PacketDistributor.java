// Stand-in for NeoForge 21.1: sends payloads between the stand-in client and its server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;

import standin.Server;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        Server.fromClient(Minecraft.getInstance().player.getUUID(), payload);
    }

    /** To every player tracking the entity; the stand-in's server tracks every player for every other. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        Server.PLAYERS.stream().filter(p -> !p.getUUID().equals(entity.getUUID())).forEach(p -> Server.toClient(p, payload));
    }
}
