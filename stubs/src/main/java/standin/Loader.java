// Stand-in for NeoForge 21.1's loader: finds each mod by its META-INF/neoforge.mods.toml, builds its @Mod class with a
// mod bus and container, registers its @EventBusSubscriber classes for the client on the game bus, then fires the
// registration events on the mod buses.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

final class Loader {
    static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private Loader() {}

    /** The mixin configs that a mods.toml names in its [[mixins]] tables. */
    static List<String> mixinConfigs(URL toml) throws IOException {
        List<String> configs = new ArrayList<>();
        boolean inMixins = false;
        try (InputStream in = toml.openStream()) {
            // Reads the TOML line by line instead of parsing it: any line starting with [ opens or
            // closes the [[mixins]] block, and a config line inside that block yields the text
            // between its first and last double quote.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::strip).toList()) {
                if (line.startsWith("[")) {
                    inMixins = line.equals("[[mixins]]");
                } else if (inMixins && line.startsWith("config")) {
                    configs.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                }
            }
        }
        return configs;
    }

    static void loadMods(List<URL> tomls) throws Exception {
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL toml : tomls) {
            URI uri = toml.toURI();
            if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
            Path root = Path.of(uri).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                        if (a.desc.equals(MOD)) mods.add(load(node.name));
                        if (a.desc.equals(SUBSCRIBER) && forClient(a)) subscribers.add(load(node.name));
                    }
                }
            }
        }
        List<IEventBus> modBuses = new ArrayList<>();
        for (Class<?> mod : mods) {
            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer();
            Constructor<?> constructor = mod.getConstructors()[0];
            // Dist is always CLIENT here, where NeoForge passes the side the game actually runs
            // on.
            Object[] args = Stream.of(constructor.getParameterTypes())
                    .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT : null)
                    .toArray();
            constructor.newInstance(args);
            modBuses.add(modBus);
        }
        // Every client subscriber goes to the game bus whatever its bus value says, where NeoForge
        // 21.1 registers bus = MOD subscribers on their mod's bus.
        subscribers.forEach(NeoForge.EVENT_BUS::register);
        for (IEventBus modBus : modBuses) {
            modBus.post(new RegisterEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
        }
    }

    private static Class<?> load(String internalName) throws ClassNotFoundException {
        return Class.forName(internalName.replace('/', '.'), false, ClassLoader.getSystemClassLoader());
    }

    /** Whether an @EventBusSubscriber applies on the client: no sides given, or CLIENT among them. */
    private static boolean forClient(AnnotationNode subscriber) {
        List<Object> values = subscriber.values == null ? List.of() : subscriber.values;
        for (int i = 0; i < values.size(); i += 2) {
            if (values.get(i).equals("value")) {
                return ((List<?>) values.get(i + 1)).stream().anyMatch(e -> ((String[]) e)[1].equals("CLIENT"));
            }
        }
        return true;
    }
}
