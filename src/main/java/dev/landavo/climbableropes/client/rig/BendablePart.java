package dev.landavo.climbableropes.client.rig;

/** A model part that carries a {@link LimbBend}; every ModelPart is one through ModelPartMixin. */
public interface BendablePart {

    /** The part's bend, or {@code null} when it is drawn straight. */
    LimbBend climbableRopes$getBend();

    void climbableRopes$setBend(LimbBend bend);

    /** Center X of the part's first cube, in model pixels. */
    float climbableRopes$centerX();
}
