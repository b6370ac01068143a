// Stand-in for the part of the game's mixin loading that the host needs: a Java agent that applies accessor mixins
// only. For each mixin config that a neoforge.mods.toml names, every interface annotated @Mixin whose methods carry
// @Accessor is joined to its target class as the class loads: the target implements the interface, and each accessor
// returns the field it names (or that its name names). Other mixins are not applied. Built for Java 25 (java.lang.classfile).
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.lang.classfile.AnnotationValue;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassModel;
import java.lang.classfile.ClassTransform;
import java.lang.classfile.FieldModel;
import java.lang.classfile.Interfaces;
import java.lang.classfile.TypeKind;
import java.lang.constant.ClassDesc;
import java.lang.constant.MethodTypeDesc;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccessorAgent implements ClassFileTransformer {
    private static final Pattern CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern PACKAGE = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern LISTS = Pattern.compile("\"(?:mixins|client)\"\\s*:\\s*\\[([^]]*)]");
    private static final Pattern NAME = Pattern.compile("\"([^\"]+)\"");

    /** An accessor interface for a target: its internal name and its getters. */
    private record Accessors(String iface, List<Getter> getters) {
    }

    /** One @Accessor method and the field it returns. */
    private record Getter(String method, String descriptor, String field) {
    }

    private final Map<ClassLoader, Map<String, List<Accessors>>> byLoader = Collections.synchronizedMap(new WeakHashMap<>());
    private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

    public static void premain(String arguments, Instrumentation instrumentation) {
        instrumentation.addTransformer(new AccessorAgent());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || busy.get()) {
            return null;
        }
        busy.set(true);
        try {
            List<Accessors> accessors = byLoader.computeIfAbsent(loader, AccessorAgent::scan).get(name);
            return accessors == null ? null : apply(bytes, accessors);
        } catch (RuntimeException | IOException failure) {
            System.err.println("[accessor agent] " + name + ": " + failure);
            return null;
        } finally {
            busy.set(false);
        }
    }

    private static Map<String, List<Accessors>> scan(ClassLoader loader) {
        Map<String, List<Accessors>> targets = new HashMap<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                Matcher config = CONFIG.matcher(read(tomls.nextElement().openStream()));
                while (config.find()) {
                    String json = read(loader.getResourceAsStream(config.group(1)));
                    Matcher pkg = PACKAGE.matcher(json);
                    String prefix = pkg.find() ? pkg.group(1).replace('.', '/') + "/" : "";
                    Matcher lists = LISTS.matcher(json);
                    while (lists.find()) {
                        Matcher mixin = NAME.matcher(lists.group(1));
                        while (mixin.find()) {
                            byte[] bytes = readBytes(loader.getResourceAsStream(prefix + mixin.group(1).replace('.', '/') + ".class"));
                            accessors(ClassFile.of().parse(bytes), targets);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException failure) {
            System.err.println("[accessor agent] cannot read the mixin configs: " + failure);
        }
        return targets;
    }

    private static void accessors(ClassModel mixin, Map<String, List<Accessors>> targets) {
        if ((mixin.flags().flagsMask() & ClassFile.ACC_INTERFACE) == 0) {
            return;
        }
        List<String> targetNames = new ArrayList<>();
        mixin.findAttribute(Attributes.runtimeInvisibleAnnotations()).ifPresent(attribute -> attribute.annotations().stream()
                .filter(annotation -> annotation.className().stringValue().equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                .flatMap(annotation -> annotation.elements().stream())
                .filter(element -> element.name().stringValue().equals("value"))
                .forEach(element -> ((AnnotationValue.OfArray) element.value()).values().forEach(value ->
                        targetNames.add(((AnnotationValue.OfClass) value).classSymbol().descriptorString()
                                .replaceAll("^L|;$", "")))));
        List<Getter> getters = new ArrayList<>();
        // With no value given, this agent takes the whole method name as the field name, whereas
        // Mixin strips a get, is or set prefix, so getFoo reads a field foo in Mixin but a field
        // getFoo here.
        mixin.methods().forEach(method -> method.findAttribute(Attributes.runtimeVisibleAnnotations()).ifPresent(attribute ->
                attribute.annotations().stream()
                        .filter(annotation -> annotation.className().stringValue().equals("Lorg/spongepowered/asm/mixin/gen/Accessor;"))
                        .forEach(annotation -> getters.add(new Getter(method.methodName().stringValue(), method.methodType().stringValue(),
                                annotation.elements().stream().filter(element -> element.name().stringValue().equals("value"))
                                        .map(element -> ((AnnotationValue.OfString) element.value()).stringValue())
                                        .findFirst().orElse(method.methodName().stringValue()))))));
        if (!getters.isEmpty()) {
            targetNames.forEach(target -> targets.computeIfAbsent(target, key -> new ArrayList<>())
                    .add(new Accessors(mixin.thisClass().asInternalName(), getters)));
        }
    }

    private static byte[] apply(byte[] bytes, List<Accessors> accessors) throws IOException {
        ClassModel target = ClassFile.of().parse(bytes);
        ClassDesc owner = target.thisClass().asSymbol();
        ClassTransform join = (builder, element) -> {
            if (element instanceof Interfaces interfaces) {
                List<ClassDesc> all = new ArrayList<>(interfaces.interfaces().stream().map(entry -> entry.asSymbol()).toList());
                accessors.forEach(accessor -> all.add(ClassDesc.ofInternalName(accessor.iface())));
                builder.withInterfaceSymbols(all);
            } else {
                builder.with(element);
            }
        };
        return ClassFile.of().transformClass(target, join.andThen(ClassTransform.endHandler(builder -> accessors.forEach(accessor ->
                accessor.getters().forEach(getter -> {
                    FieldModel model = target.fields().stream().filter(candidate -> candidate.fieldName().stringValue().equals(getter.field()))
                            .findFirst().orElseThrow(() -> new IllegalStateException("No field " + getter.field()));
                    ClassDesc type = model.fieldTypeSymbol();
                    // Every body loads this and returns the instance field. Mixin's @Accessor also
                    // covers setters and static fields, which this agent does not generate.
                    builder.withMethodBody(getter.method(), MethodTypeDesc.ofDescriptor(getter.descriptor()), ClassFile.ACC_PUBLIC, code -> code
                            .aload(0).getfield(owner, getter.field(), type).return_(TypeKind.from(type)));
                })))));
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("missing resource");
        }
        try (in) {
            return in.readAllBytes();
        }
    }
}
