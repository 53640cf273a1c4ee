// Stand-in for the game (Minecraft 1.21.1): a player on the server, with what was sent to its client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** The payloads sent to this player's client, as that client decodes them. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(UUID uuid) {
        super(null, uuid);
    }
}
