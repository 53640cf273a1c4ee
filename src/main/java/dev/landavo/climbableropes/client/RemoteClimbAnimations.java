package dev.landavo.climbableropes.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/** Other players' climbs, as the server last relayed them: an entry per player on a rope. */
public final class RemoteClimbAnimations {

    private RemoteClimbAnimations() {}

    private record Climb(ClimbAnimationController.ClimbState state, Vec3 tangent) {}

    private static final Map<UUID, Climb> CLIMBS = new HashMap<>();

    /** Keeps a relayed climb, or drops the player's entry when they left the rope. */
    public static void update(UUID player, boolean onRope, ClimbAnimationController.ClimbState state, Vec3 tangent) {
        if (onRope) {
            CLIMBS.put(player, new Climb(state, tangent));
        } else {
            CLIMBS.remove(player);
        }
    }

    /** The player's climb state, or {@code null} when they are not on a rope. */
    public static ClimbAnimationController.ClimbState stateFor(UUID player) {
        Climb climb = CLIMBS.get(player);
        return climb == null ? null : climb.state();
    }

    /** The tangent of the player's rope, or {@code null} when they are not on a rope. */
    public static Vec3 tangentFor(UUID player) {
        Climb climb = CLIMBS.get(player);
        return climb == null ? null : climb.tangent();
    }
}
