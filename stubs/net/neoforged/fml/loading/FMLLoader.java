// Stand-in for FML's loader: finds the mod by its neoforge.mods.toml, builds the mod bus, constructs @Mod classes, routes @EventBusSubscriber methods and posts the registration events. The side is always the client.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class FMLLoader {
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Finds a modId only as the first key after a [[mods]] header, with no other TOML parsing as
     * FML does.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\[\\[mods]]\\s*^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static Map<String, Path> mods;
    private static IEventBus modBus;

    private FMLLoader() {
    }

    public static Dist getDist() {
        return Dist.CLIENT;
    }

    /** The mod ids named by every neoforge.mods.toml on the class path, with the folder holding each. */
    private static synchronized Map<String, Path> mods() {
        if (mods == null) {
            mods = new LinkedHashMap<>();
            try {
                for (URL url : Collections.list(FMLLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                    // Each toml must resolve to a file path, and its mod root is the folder
                    // holding META-INF.
                    Path toml = Path.of(url.toURI());
                    Matcher matcher = MOD_ID.matcher(Files.readString(toml, StandardCharsets.UTF_8));
                    while (matcher.find()) {
                        mods.put(matcher.group(1), toml.getParent().getParent());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return mods;
    }

    public static List<String> modIds() {
        return List.copyOf(mods().keySet());
    }

    public static List<Path> modRoots() {
        return mods().values().stream().distinct().toList();
    }

    public static ModContainer getModContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    public static void postModBusEvent(Event event) {
        modBus.post(event);
    }

    /** Loads every mod once; later calls do nothing. */
    public static synchronized void load() {
        if (modBus != null) {
            return;
        }
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        mods().forEach((modId, root) -> {
            LOGGER.info("Loading mod {} from {}", modId, root);
            ModContainer container = new ModContainer(modId);
            CONTAINERS.put(modId, container);
            List<Class<?>> classes = scan(root);
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(getDist())) {
                    construct(type, container);
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(getDist())) {
                    subscribe(type);
                }
            }
        });
        // Only these four registries get a RegisterEvent, each posted once on this thread in this
        // order; FML fires one for every registry.
        modBus.post(new RegisterEvent(Registries.DATA_COMPONENT_TYPE));
        modBus.post(new RegisterEvent(Registries.MOB_EFFECT));
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
        modBus.post(new RegisterGuiLayersEvent());
    }

    private static List<Class<?>> scan(Path root) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                try {
                    // Loads each class without initialising it, to read its annotations; FML reads
                    // them from the bytecode without loading classes.
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, FMLLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipping {}: {}", name, e.toString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return classes;
    }

    private static void construct(Class<?> type, ModContainer container) {
        // Uses whichever public constructor getConstructors lists first; the order of that array
        // is unspecified.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(param -> {
            if (param == IEventBus.class) {
                return modBus;
            }
            if (param == ModContainer.class) {
                return container;
            }
            if (param == Dist.class) {
                return getDist();
            }
            // Only IEventBus, ModContainer and Dist can be supplied here; FML also accepts its
            // FMLModContainer.
            throw new IllegalStateException("Cannot pass a " + param.getName() + " to " + type.getName());
        }).toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + type.getName(), e);
        }
    }

    /** Each static @SubscribeEvent method goes to the mod bus when its event is a mod bus event, else to the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class<Event>) eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
