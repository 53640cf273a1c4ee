// Stand-in for NeoForge 21.1: fired on the mod bus when the game's registries take their entries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {}
