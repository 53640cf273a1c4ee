// Stand-in for NeoForge 21.1: the loader's handle on one mod.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** The stand-in keeps no config files: a registered config is loaded at once with its defaults. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        ((ModConfigSpec) spec).load();
    }
}
