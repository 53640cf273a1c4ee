// Stand-in for the game (Minecraft 1.21.1): a key binding that counts the presses of its key.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    /** The mappings registered with the game's options. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.key = keyCode;
    }

    /** A press of a key: one click on each registered mapping bound to it. */
    public static void click(int keyCode) {
        REGISTERED.stream().filter(m -> m.key == keyCode).forEach(m -> m.clickCount++);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
