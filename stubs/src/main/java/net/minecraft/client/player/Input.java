// Stand-in for the game (Minecraft 1.21.1): which movement keys the local player holds.
package net.minecraft.client.player;

public class Input {
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean shiftKeyDown;
}
