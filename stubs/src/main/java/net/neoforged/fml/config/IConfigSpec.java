// Stand-in for NeoForge 21.1: a config's specification.
package net.neoforged.fml.config;

public interface IConfigSpec {}
