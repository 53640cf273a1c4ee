// Stand-in for the game (Minecraft 1.21.1): the client's level and the players in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public List<AbstractClientPlayer> players() {
        return players;
    }

    public void addEntity(AbstractClientPlayer player) {
        players.add(player);
    }

    public Player getPlayerByUUID(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Only players are ticked, in the order they were added; the game's level ticks every entity.
     */
    public void tickEntities() {
        players.forEach(AbstractClientPlayer::tick);
    }
}
