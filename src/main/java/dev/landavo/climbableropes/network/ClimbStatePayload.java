package dev.landavo.climbableropes.network;

import dev.landavo.climbableropes.ClimbableRopes;
import dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState;
import dev.landavo.climbableropes.client.RemoteClimbAnimations;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.DirectionalPayloadHandler;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A player's climb: whether they are on a rope, their climb state and the rope's tangent. Each client sends its own
 * when it changes; the server relays it to the players tracking the sender, who animate it.
 */
public record ClimbStatePayload(UUID playerId, boolean onRope, ClimbState state, Vec3 tangent) implements CustomPacketPayload {

    public static final Type<ClimbStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(ClimbableRopes.MOD_ID, "climb_state"));

    public static final StreamCodec<FriendlyByteBuf, ClimbStatePayload> STREAM_CODEC =
            StreamCodec.ofMember(ClimbStatePayload::write, ClimbStatePayload::read);

    private static ClimbStatePayload read(FriendlyByteBuf buf) {
        return new ClimbStatePayload(buf.readUUID(), buf.readBoolean(), buf.readEnum(ClimbState.class),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }

    private void write(FriendlyByteBuf buf) {
        buf.writeUUID(playerId);
        buf.writeBoolean(onRope);
        buf.writeEnum(state);
        buf.writeDouble(tangent.x);
        buf.writeDouble(tangent.y);
        buf.writeDouble(tangent.z);
    }

    @Override
    public Type<ClimbStatePayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playBidirectional(TYPE, STREAM_CODEC,
                new DirectionalPayloadHandler<>(ClimbStatePayload::onClient, ClimbStatePayload::onServer));
    }

    /** Relays the climb to the players tracking the sender, under the sender's own id whatever the client wrote. */
    private static void onServer(ClimbStatePayload payload, IPayloadContext context) {
        Player sender = context.player();
        PacketDistributor.sendToPlayersTrackingEntity(sender,
                new ClimbStatePayload(sender.getUUID(), payload.onRope, payload.state, payload.tangent));
    }

    private static void onClient(ClimbStatePayload payload, IPayloadContext context) {
        RemoteClimbAnimations.update(payload.playerId, payload.onRope, payload.state, payload.tangent);
    }
}
