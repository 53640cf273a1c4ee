/*
 * Declares the four client settings on one shared builder and builds SPEC from it last.
 * ClimbPhysics reads the two speeds on every ride tick.
 */
package dev.landavo.climbableropes;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The client config, registered by {@link ClimbableRopes}. */
public final class ClimbableRopesConfig {

    private ClimbableRopesConfig() {}

    /**
     * Every value must be defined on this builder before build() is called, so a value declared
     * after SPEC would not be part of the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLE_CLIMB_ANIMATION = BUILDER
            .comment("Whether climbing players are animated on the rope.")
            .define("enableClimbAnimation", true);

    public static final ModConfigSpec.DoubleValue ANIMATION_SPEED_MULTIPLIER = BUILDER
            .comment("How fast the hands cycle for a given climbing speed.")
            .defineInRange("animationSpeedMultiplier", 1.0, 0.0, 3.0);

    /**
     * At the default 0.08, ten ticks with forward held raise the climber 0.8 blocks.
     */
    public static final ModConfigSpec.DoubleValue CLIMB_SPEED = BUILDER
            .comment("Climbing speed, in blocks per tick.")
            .defineInRange("climbSpeed", 0.08, 0.0, 1.0);

    /**
     * ClimbPhysics negates this speed, so the value stays positive here.
     */
    public static final ModConfigSpec.DoubleValue DESCEND_SPEED = BUILDER
            .comment("Descending speed, in blocks per tick.")
            .defineInRange("descendSpeed", 0.06, 0.0, 1.0);

    public static final ModConfigSpec SPEC = BUILDER.build();
}
