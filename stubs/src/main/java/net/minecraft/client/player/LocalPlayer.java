// Stand-in for the game (Minecraft 1.21.1): the player this client plays, with its movement keys.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input input = new Input();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
