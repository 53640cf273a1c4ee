package dev.landavo.climbableropes.client;

import dev.landavo.climbableropes.ClimbableRopes;
import dev.landavo.climbableropes.client.rig.ClimbRigs;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/** Places a climbing player's body on the rope around the drawing of the player. */
@EventBusSubscriber(modid = ClimbableRopes.MOD_ID, value = Dist.CLIENT)
public final class ClimbRenderHooks {

    private ClimbRenderHooks() {}

    /** Whether placeBody pushed an entry for the player being drawn. */
    private static boolean placed;

    /** Lowest priority, so a render that another listener cancels (and that fires no Post) pushes nothing. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        placed = ClimbRigs.placeBody(event.getEntity(), event.getPartialTick(), event.getPoseStack());
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        if (placed) {
            placed = false;
            event.getPoseStack().popPose();
        }
    }
}
