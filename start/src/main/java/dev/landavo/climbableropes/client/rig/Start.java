package dev.landavo.climbableropes.client.rig;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landavo.climbableropes.ClimbableRopes;
import dev.landavo.climbableropes.ClimbableRopesConfig;
import dev.landavo.climbableropes.client.ClimbAnimationController;
import dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState;
import dev.landavo.climbableropes.client.RemoteClimbAnimations;
import dev.landavo.climbableropes.network.ClimbStatePayload;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.AxisAngle4f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

import standin.Server;
import standin.Vertices;

/**
 * Plays the mod in the stand-in client, one command a line from standard input, and prints what the client then
 * holds. Commands:
 * <pre>
 * rope X Y Z N               a rope of N blocks upward from X Y Z
 * put X Y Z YAW              the local player's feet at X Y Z, facing YAW
 * grab                       press the grab key (a tick passes)
 * forward|back|sneak|left|right|wait N    hold that key (wait: none) for N ticks
 * set NAME VALUE             a config value: enableClimbAnimation, animationSpeedMultiplier, climbSpeed, descendSpeed
 * draw PT [NAME]             draw the local player (or NAME) for a frame at partial tick PT
 * hand                       draw the local player's first-person arm
 * player NAME X Y Z          another player joins, feet at X Y Z
 * move NAME X Y Z YAW        moves them
 * report NAME STATE TX TY TZ their client reports climbing, in STATE, on a rope along TX TY TZ
 * leave NAME                 their client reports leaving the rope
 * </pre>
 */
public final class Start {

    private static final Minecraft MC = Minecraft.getInstance();
    private static final PlayerRenderer RENDERER = new PlayerRenderer();
    private static final Map<String, RemotePlayer> OTHERS = new LinkedHashMap<>();
    /** The body transform that placeBody left on the stack in the last draw. */
    private static Matrix4f body;

    private Start() {}

    public static void main(String[] args) throws Exception {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RenderPlayerEvent.Pre.class,
                event -> body = new Matrix4f(event.getPoseStack().last().pose()));
        Server.newWorld();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                run(w);
            } catch (RuntimeException e) {
                System.out.println("? " + e);
            }
            status();
        }
    }

    private static void run(String[] w) {
        LocalPlayer player = MC.player;
        switch (w[0]) {
            case "rope" -> {
                for (int i = 0; i < num(w, 4); i++) {
                    MC.level.setBlockAndUpdate(new BlockPos((int) num(w, 1), (int) num(w, 2) + i, (int) num(w, 3)),
                            ClimbableRopes.ROPE.get().defaultBlockState());
                }
            }
            case "put" -> place(player, w, 1);
            case "grab" -> {
                KeyMapping.click(GLFW.GLFW_KEY_G);
                MC.tick();
            }
            case "forward", "back", "sneak", "left", "right", "wait" -> {
                Input input = player.input;
                input.up = w[0].equals("forward");
                input.down = w[0].equals("back");
                input.shiftKeyDown = w[0].equals("sneak");
                input.left = w[0].equals("left");
                input.right = w[0].equals("right");
                for (int i = 0; i < num(w, 1); i++) MC.tick();
                input.up = input.down = input.shiftKeyDown = input.left = input.right = false;
            }
            case "set" -> {
                switch (w[1]) {
                    case "enableClimbAnimation" -> ClimbableRopesConfig.ENABLE_CLIMB_ANIMATION.set(Boolean.parseBoolean(w[2]));
                    case "animationSpeedMultiplier" -> ClimbableRopesConfig.ANIMATION_SPEED_MULTIPLIER.set(num(w, 2));
                    case "climbSpeed" -> ClimbableRopesConfig.CLIMB_SPEED.set(num(w, 2));
                    case "descendSpeed" -> ClimbableRopesConfig.DESCEND_SPEED.set(num(w, 2));
                    default -> throw new IllegalArgumentException("no config value " + w[1]);
                }
            }
            case "draw" -> draw(w.length > 2 ? other(w[2]) : player, (float) num(w, 1));
            case "hand" -> {
                Vertices frame = new Vertices();
                RENDERER.renderRightHand(new PoseStack(), frame, 0, player);
                System.out.println("  first-person arm: " + frame);
                part("rightArm", RENDERER.getModel().rightArm);
            }
            case "player" -> {
                RemotePlayer other = Server.join(new RemotePlayer(MC.level));
                other.setPos(new Vec3(num(w, 2), num(w, 3), num(w, 4)));
                OTHERS.put(w[1], other);
            }
            case "move" -> place(other(w[1]), w, 2);
            case "report", "leave" -> {
                boolean climbing = w[0].equals("report");
                Server.fromClient(other(w[1]).getUUID(), new ClimbStatePayload(other(w[1]).getUUID(), climbing,
                        climbing ? ClimbState.valueOf(w[2]) : ClimbState.IDLE,
                        climbing ? new Vec3(num(w, 3), num(w, 4), num(w, 5)) : Vec3.ZERO));
            }
            default -> throw new IllegalArgumentException("no command " + w[0]);
        }
    }

    private static double num(String[] w, int i) {
        return Double.parseDouble(w[i]);
    }

    private static RemotePlayer other(String name) {
        RemotePlayer other = OTHERS.get(name);
        if (other == null) throw new IllegalArgumentException("no player " + name);
        return other;
    }

    /** Feet at X Y Z and a yaw for the look, head and body, from the words at {@code i}. */
    private static void place(AbstractClientPlayer player, String[] w, int i) {
        player.setPos(new Vec3(num(w, i), num(w, i + 1), num(w, i + 2)));
        float yaw = (float) num(w, i + 3);
        player.setYRot(yaw);
        player.yHeadRot = yaw;
        player.yBodyRot = yaw;
    }

    private static void status() {
        LocalPlayer player = MC.player;
        System.out.printf("  you: pos=%s bodyYaw=%.1f state=%s ropePoint=%s tangent=%s weight=%.2f%n", player.position(),
                player.yBodyRot, ClimbAnimationController.currentState(), ClimbAnimationController.currentRopePoint(),
                ClimbAnimationController.currentRopeTangent(), weight(player));
        OTHERS.forEach((name, other) -> System.out.printf("  %s: pos=%s bodyYaw=%.1f state=%s tangent=%s weight=%.2f%n",
                name, other.position(), other.yBodyRot, RemoteClimbAnimations.stateFor(other.getUUID()),
                RemoteClimbAnimations.tangentFor(other.getUUID()), weight(other)));
    }

    private static float weight(AbstractClientPlayer player) {
        ClimbRig.Pose pose = ClimbRigs.sample(player, 1.0F);
        return pose == null ? 0.0F : pose.weight();
    }

    /** Draws a player's frame with its feet at the origin and prints what it produced. */
    private static void draw(AbstractClientPlayer player, float partialTick) {
        Vertices frame = new Vertices();
        PoseStack poseStack = new PoseStack();
        RENDERER.render(player, partialTick, poseStack, frame, 0);
        System.out.println("  frame: " + frame + (poseStack.clear() ? ", pose stack balanced" : ", POSE STACK UNBALANCED"));
        System.out.println("  body on the stack: " + transform(body));
        System.out.println("  held item: " + transform(RENDERER.heldItemPose));
        PlayerModel<AbstractClientPlayer> m = RENDERER.getModel();
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", m.head);
        parts.put("body", m.body);
        parts.put("rightArm", m.rightArm);
        parts.put("leftArm", m.leftArm);
        parts.put("rightLeg", m.rightLeg);
        parts.put("leftLeg", m.leftLeg);
        parts.put("rightSleeve", m.rightSleeve);
        parts.put("leftSleeve", m.leftSleeve);
        parts.put("rightPants", m.rightPants);
        parts.put("leftPants", m.leftPants);
        parts.forEach(Start::part);
    }

    /** A part's rotation and bend, and what it draws in model space, in blocks. */
    private static void part(String name, ModelPart part) {
        Vertices drawn = new Vertices();
        part.render(new PoseStack(), drawn, 0, 0, -1);
        LimbBend bend = ((BendablePart) (Object) part).climbableRopes$getBend();
        System.out.printf("  %-11s rot=(%.1f, %.1f, %.1f) bend=%s %s%n", name, Math.toDegrees(part.xRot),
                Math.toDegrees(part.yRot), Math.toDegrees(part.zRot),
                bend == null ? "none" : String.format("%.1f deg at y %.0f", Math.toDegrees(bend.angle()), bend.jointY()), drawn);
    }

    private static String transform(Matrix4f m) {
        AxisAngle4f turn = new AxisAngle4f(m.getNormalizedRotation(new Quaternionf())).normalize();
        Vector3f move = m.getTranslation(new Vector3f());
        return String.format("move (%.3f, %.3f, %.3f), turn %.1f deg about (%.2f, %.2f, %.2f)", move.x, move.y, move.z,
                Math.toDegrees(turn.angle), turn.x, turn.y, turn.z);
    }
}
