// Stand-in for NeoForge 21.1's loader: a Java agent that applies the mods' mixins with the real Mixin library, then
// loads the mods (see Loader). Start the JVM with -javaagent:stubs.jar.
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    private Agent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        List<URL> mods = Collections.list(ClassLoader.getSystemResources(Loader.MODS_TOML));
        MixinBootstrap.init(); // finds MixinService through META-INF/services
        for (URL toml : mods) {
            Loader.mixinConfigs(toml).forEach(Mixins::addConfiguration);
        }
        // Configs are selected only in the DEFAULT phase; gotoPhase is package-private.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer mixin = MixinService.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefining, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefining != null || isInfrastructure(name)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = mixin.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) { // the JVM drops what a transformer throws: say it
                    System.err.println("[standin] mixin transformation of " + name + " failed:");
                    t.printStackTrace();
                    return null;
                }
            }
        });
        Loader.loadMods(mods);
    }

    private static boolean isInfrastructure(String name) {
        return name.startsWith("java/") || name.startsWith("javax/") || name.startsWith("jdk/") || name.startsWith("sun/")
                || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/asm/")
                || name.startsWith("com/google/") || name.startsWith("standin/");
    }
}
