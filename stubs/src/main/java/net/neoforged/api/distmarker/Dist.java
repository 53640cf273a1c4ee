// Stand-in for NeoForge 21.1: the two sides the game runs as; the stand-in runs as the client.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
