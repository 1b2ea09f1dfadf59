// Stand-in for the Fabric loader's launch side: a java agent that applies the mixin configs named in fabric.mod.json.
package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.ISyntheticClassInfo;
import org.spongepowered.asm.service.ISyntheticClassRegistry;

public final class MixinAgent {
    /** The mixin configs fabric.mod.json names. */
    static final List<String> CONFIGS = new ArrayList<>();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Classes Mixin generates (Args subclasses, copies of a mixin's inner classes) are defined
        // into the loader of the class that uses them, which needs ClassLoader.defineClass.
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        define.setAccessible(true);

        MixinBootstrap.init();
        try (var in = new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement config : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("mixins")) {
                CONFIGS.add(config.getAsString());
                Mixins.addConfiguration(config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer mixins = AgentMixinService.transformer;
        ISyntheticClassRegistry synthetic = mixins.getExtensions().getSyntheticClassRegistry();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null) {
                    return null;
                }
                try {
                    byte[] out = mixins.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    if (out == bytes) {
                        return null;
                    }
                    // Define the generated classes the mixed class refers to before it can use them.
                    ClassReader reader = new ClassReader(out);
                    char[] buffer = new char[reader.getMaxStringLength()];
                    for (int i = 1; i < reader.getItemCount(); i++) {
                        int at = reader.getItem(i);
                        if (at > 0 && out[at - 1] == 7) {
                            ISyntheticClassInfo info = synthetic.findSyntheticClass(reader.readUTF8(at, buffer));
                            if (info != null && !info.isLoaded()) {
                                byte[] made = mixins.generateClass(MixinEnvironment.getCurrentEnvironment(), info.getClassName());
                                define.invoke(loader, info.getClassName(), made, 0, made.length);
                            }
                        }
                    }
                    return out;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception and loads the class unmixed: report it
                    // and hand back bytes that make the class fail to load instead.
                    System.err.println("Mixin failed on " + name);
                    t.printStackTrace();
                    return new byte[] {0};
                }
            }
        });
    }
}
