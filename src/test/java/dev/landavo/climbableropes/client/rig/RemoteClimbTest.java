/*
 * Checks how climb states travel between clients. A report that arrives from another player's
 * connection through Server.fromClient is stored and posed under that sender's id, and a
 * not-climbing report clears it while the pose fades out. The local client's outgoing reports are
 * checked as the exact list a second player receives. The payload's stream codec must decode to an
 * equal payload.
 */
package dev.landavo.climbableropes.client.rig;

import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.CLIMB_UP;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.IDLE;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.SLIDE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.landavo.climbableropes.client.RemoteClimbAnimations;
import dev.landavo.climbableropes.network.ClimbStatePayload;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Server;

/** Other players' climbs, sent by their clients, relayed by the server and animated here. */
class RemoteClimbTest {

    @Test
    void anotherPlayersReportedClimbIsPosedUnderTheSendersIdAndFadesWhenTheyLetGo() {
        Climbing.newWorld();
        RemotePlayer other = Server.join(new RemotePlayer(Minecraft.getInstance().level));
        // A random id for the payload's own player field, distinct from the sender's, so the
        // asserts can tell which of the two the receiver keys on.
        UUID claimed = UUID.randomUUID();
        Server.fromClient(other.getUUID(), new ClimbStatePayload(claimed, true, CLIMB_UP, new Vec3(0.0, 1.0, 0.0)));
        assertEquals(CLIMB_UP, RemoteClimbAnimations.stateFor(other.getUUID()));
        // The id written inside the payload gets nothing; only the connection's sender id counts.
        assertNull(RemoteClimbAnimations.stateFor(claimed));
        // Four ticks at the 0.25-a-tick fade that RigTest pins down give 4 × 0.25 = 1.0, full
        // weight.
        Climbing.ticks(4);
        assertEquals(1.0F, Climbing.weight(other));

        Server.fromClient(other.getUUID(), new ClimbStatePayload(other.getUUID(), false, IDLE, Vec3.ZERO));
        // The state clears at once on leaving, but the pose's weight still takes four ticks to
        // fall to 0.
        assertNull(RemoteClimbAnimations.stateFor(other.getUUID()));
        Climbing.ticks(4);
        assertEquals(0.0F, Climbing.weight(other));
    }

    @Test
    void theLocalClientReportsItsClimbOnlyWhenItChanges() {
        LocalPlayer player = Climbing.newWorld();
        Server.join(new RemotePlayer(Minecraft.getInstance().level));
        ServerPlayer watcher = Server.PLAYERS.get(1);
        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 5);
        Climbing.ticks(5);
        Climbing.grab();
        Climbing.ticks(5);
        // Ten ticks of climbing give only four reports, one per change: the grab (climbing, idle),
        // pressing up, releasing it (idle again) and letting go (not climbing, zero tangent); the
        // five final ticks after letting go send nothing.
        assertEquals(List.of(
                new ClimbStatePayload(player.getUUID(), true, IDLE, new Vec3(0.0, 1.0, 0.0)),
                new ClimbStatePayload(player.getUUID(), true, CLIMB_UP, new Vec3(0.0, 1.0, 0.0)),
                new ClimbStatePayload(player.getUUID(), true, IDLE, new Vec3(0.0, 1.0, 0.0)),
                new ClimbStatePayload(player.getUUID(), false, IDLE, Vec3.ZERO)), watcher.received);
    }

    @Test
    void theCodecRoundTrips() {
        ClimbStatePayload payload = new ClimbStatePayload(UUID.randomUUID(), true, SLIDE, new Vec3(0.6, 0.8, -0.25));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // Encoding and decoding share one buffer, whose reader index starts where writing began,
        // so decode reads back exactly the bytes encode wrote.
        ClimbStatePayload.STREAM_CODEC.encode(buffer, payload);
        assertEquals(payload, ClimbStatePayload.STREAM_CODEC.decode(buffer));
    }
}
