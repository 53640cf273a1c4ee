// Stand-in for the game (Minecraft 1.21.1): the server and its connections. Every payload crosses as bytes, through
// its codec, to the handler registered for it; only the stand-in client's own player has a client that handles it.
package standin;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Server {
    /** The server's players, one for each player that joined the client's level. */
    public static final List<ServerPlayer> PLAYERS = new ArrayList<>();

    private record Channel(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {}

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {}

    private static final Map<ResourceLocation, Channel> CHANNELS = new HashMap<>();

    private Server() {}

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CHANNELS.put(type.id(), new Channel(codec, handler));
    }

    /** Opens a new world: an empty level on the client, the server's players gone, a new local player. */
    public static LocalPlayer newWorld() {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        PLAYERS.clear();
        mc.player = join(new LocalPlayer(mc.level));
        return mc.player;
    }

    /** A player joins: it is added to the client's level and gets its player on the server. */
    public static <P extends AbstractClientPlayer> P join(P player) {
        Minecraft.getInstance().level.addEntity(player);
        PLAYERS.add(new ServerPlayer(player.getUUID()));
        return player;
    }

    /** A payload that the client of player {@code sender} sends to the server. */
    public static void fromClient(UUID sender, CustomPacketPayload payload) {
        ServerPlayer player = PLAYERS.stream().filter(p -> p.getUUID().equals(sender)).findFirst().orElseThrow();
        handle(transfer(payload), new Context(player, PacketFlow.SERVERBOUND));
    }

    /** A payload that the server sends to one player's client. */
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = transfer(payload);
        player.received.add(received);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) {
            handle(received, new Context(local, PacketFlow.CLIENTBOUND));
        }
    }

    private static Channel channel(CustomPacketPayload payload) {
        Channel channel = CHANNELS.get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        return channel;
    }

    /** The payload as the other side decodes it from the bytes its codec wrote. */
    @SuppressWarnings("unchecked")
    private static CustomPacketPayload transfer(CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) channel(payload).codec();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }

    @SuppressWarnings("unchecked")
    private static void handle(CustomPacketPayload payload, IPayloadContext context) {
        ((IPayloadHandler<CustomPacketPayload>) channel(payload).handler()).handle(payload, context);
    }
}
