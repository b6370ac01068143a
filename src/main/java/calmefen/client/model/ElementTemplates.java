/*
 * Speeds up loading of one mod's block models by sharing identical top-level element arrays. A
 * model JSON is split into its elements array text and the remaining metadata; each distinct array
 * is parsed once into a Template, and every model gets fresh copies of its elements. The split
 * parts are stored in a ModelArchive tied to a hash of the mod's file, so a later load can skip
 * reading the resource. read creates one instance lazily per load pass and finish detaches it,
 * saving the archive only on success.
 */
package calmefen.client.model;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.block.model.BlockElementRotation;
import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.joml.Vector3f;
import org.slf4j.Logger;

public final class ElementTemplates {
    /**
     * Same property as in ModelBakeryMixin; when set, read returns null for every model.
     */
    private static final boolean ORIGINAL = Boolean.getBoolean("calmefen.vanillaModels");
    private static final String FIELD = "\"elements\": [";
    private static final String MOD = "fetzisasiandeco";
    /**
     * Read without locking by read; start and finish synchronize on the class to create and detach
     * it.
     */
    private static volatile ElementTemplates active;

    private record Template(String elements, List<BlockElement> parsed) {
    }

    /**
     * Keyed by exact array text, so arrays differing only in whitespace become separate templates.
     */
    private final ConcurrentHashMap<String, Template> templates = new ConcurrentHashMap<>();
    private final ModelArchive archive = openArchive();

    private ElementTemplates() {
    }

    private static ModelArchive openArchive() {
        // A null archive, from the property, a missing mod, a non-regular path or any failure,
        // means models are split and shared but never cached.
        if (Boolean.getBoolean("calmefen.disableModelArchive")) return null;
        try {
            IModFileInfo mod = ModList.get().getModFileById(MOD);
            if (mod == null) return null;
            Path source = mod.getFile().getFilePath();
            if (!Files.isRegularFile(source)) return null;
            Path cache = FMLPaths.GAMEDIR.get().resolve("cache").resolve("calmefen").resolve("decor.bin");
            return new ModelArchive(cache, source);
        } catch (IOException | RuntimeException failure) {
            LogUtils.getLogger().warn("[FoxModels] Cache unavailable, using resources", failure);
            return null;
        }
    }

    /**
     * Several loader threads may miss the volatile read at once; the lock ensures only one
     * instance is created per pass.
     */
    private static synchronized ElementTemplates start() {
        if (active == null) active = new ElementTemplates();
        return active;
    }

    public static BlockModel read(ResourceLocation id, Resource resource) {
        // Only models whose namespace is the mod's and whose pack is the mod's own are handled;
        // null sends everything else, such as the same model from another pack, to vanilla
        // parsing.
        if (ORIGINAL || !MOD.equals(id.getNamespace()) || !("mod/" + MOD).equals(resource.sourcePackId())) {
            return null;
        }
        ElementTemplates current = active;
        ElementTemplates templates = current != null ? current : start();
        String key = id.getPath();
        // A cached entry is tried first; if parsing it returns null or throws, the resource is
        // read instead, and only a successful cache parse counts as a hit.
        ModelArchive.Parts cached = templates.archive == null ? null : templates.archive.find(key);
        if (cached != null) {
            try {
                BlockModel model = templates.parse(cached);
                if (model != null) {
                    templates.archive.hit();
                    return model;
                }
            } catch (RuntimeException ignored) {
            }
        }
        // Any read or parse failure returns null so vanilla loading handles the model.
        try (BufferedReader reader = resource.openAsReader()) {
            StringWriter writer = new StringWriter(4096);
            reader.transferTo(writer);
            return templates.load(key, writer.toString());
        } catch (IOException | RuntimeException ignored) {
            return null;
        }
    }

    private BlockModel load(String key, String json) {
        // FIELD matches only that exact spelling with one space, so a file written as "elements":[
        // falls back. The split also requires the array at root level, no second elements key
        // after it, and no loader or forge_data text anywhere.
        int open = json.indexOf(FIELD);
        if (open < 0 || !topLevel(json, open) || json.contains("\"loader\"") || json.contains("forge_data")
                || json.indexOf("\"elements\"", open + FIELD.length()) >= 0) {
            return BlockModel.fromString(json);
        }
        // FIELD ends with the opening bracket, so start points at the array's [.
        int start = open + FIELD.length() - 1;
        int end = end(json, start);
        // Arrays under 1024 or over 131072 characters are parsed normally; end returns -1 for an
        // unclosed array, making the difference negative, so that also falls back.
        if (end - start < 1024 || end - start > 128 * 1024) {
            return BlockModel.fromString(json);
        }
        // Split the model into its shared element array and the remaining metadata.
        ModelArchive.Parts parts = new ModelArchive.Parts(json.substring(start, end),
                json.substring(0, start) + "[]" + json.substring(end));
        BlockModel model = parse(parts);
        if (model == null) return BlockModel.fromString(json);
        if (archive != null) {
            // Stores the template's own string so cache entries for one array share a single
            // String; parse succeeded, so the template exists.
            Template retained = templates.get(parts.elements());
            archive.remember(key, new ModelArchive.Parts(retained.elements(), parts.metadata()));
        }
        return model;
    }

    private BlockModel parse(ModelArchive.Parts parts) {
        Template template = templates.get(parts.elements());
        if (template == null) {
            // Caps templates at 512, matching the archive's array limit; past it, new arrays
            // return null and the caller parses the whole JSON.
            if (templates.size() >= 512) return null;
            // computeIfAbsent keeps one template when threads race; the array is parsed by
            // wrapping it in a minimal model object.
            template = templates.computeIfAbsent(parts.elements(),
                    elements -> new Template(elements, BlockModel.fromString("{\"elements\":" + elements + "}").getElements()));
        }
        BlockModel model = BlockModel.fromString(parts.metadata());
        List<BlockElement> elements = model.getElements();
        // The metadata's elements must be an empty ArrayList, as the [] left by load gives; any
        // other shape returns null.
        if (!(elements instanceof ArrayList<BlockElement> mutable) || !mutable.isEmpty()) return null;
        // Template elements are shared by every model using that array, so each model gets its own
        // copies.
        for (BlockElement element : template.parsed()) {
            mutable.add(copy(element));
        }
        return model;
    }

    /**
     * Counts brackets outside strings before boundary, skipping escaped characters; depth 1 with
     * no open string puts boundary directly inside the root object. For {"a": {"elements": [ the
     * depth is 2 and the model falls back.
     */
    private static boolean topLevel(String json, int boundary) {
        int depth = 0;
        boolean text = false;
        for (int index = 0; index < boundary; index++) {
            char value = json.charAt(index);
            if (text && value == '\\') {
                index++;
            } else if (value == '"') {
                text = !text;
            } else if (!text && (value == '{' || value == '[')) {
                depth++;
            } else if (!text && (value == '}' || value == ']')) {
                depth--;
            }
        }
        return !text && depth == 1;
    }

    /**
     * Returns the index just past the ] closing the array at start, counting only square brackets
     * outside strings, or -1 if the text ends first. For [[1],[2]] from 0 it returns 9.
     */
    private static int end(String json, int start) {
        int depth = 0;
        boolean text = false;
        for (int index = start; index < json.length(); index++) {
            char value = json.charAt(index);
            if (text && value == '\\') {
                index++;
            } else if (value == '"') {
                text = !text;
            } else if (!text && value == '[') {
                depth++;
            } else if (!text && value == ']' && --depth == 0) {
                return index + 1;
            }
        }
        return -1;
    }

    /**
     * Copies the vectors, face map, UV arrays and rotation origin; other face and rotation values
     * are passed on as they are.
     */
    private static BlockElement copy(BlockElement element) {
        EnumMap<Direction, BlockElementFace> faces = new EnumMap<>(Direction.class);
        element.faces.forEach((side, face) -> faces.put(side, new BlockElementFace(face.cullForDirection(), face.tintIndex(),
                face.texture(), new BlockFaceUV(face.uv().uvs.clone(), face.uv().rotation))));
        BlockElementRotation rotation = element.rotation;
        BlockElementRotation copiedRotation = rotation == null ? null : new BlockElementRotation(new Vector3f(rotation.origin()),
                rotation.axis(), rotation.angle(), rotation.rescale());
        return new BlockElement(new Vector3f(element.from), new Vector3f(element.to), faces, copiedRotation, element.shade);
    }

    /**
     * The instance is detached under the lock even on failure, so the next pass starts fresh; the
     * archive is saved only after success, and save errors are logged, not thrown.
     */
    public static void finish(boolean success) {
        ElementTemplates templates;
        synchronized (ElementTemplates.class) {
            templates = active;
            active = null;
        }
        if (templates == null || templates.archive == null) return;
        if (!success) return;
        ModelArchive archive = templates.archive;
        Logger logger = LogUtils.getLogger();
        try {
            boolean saved = archive.save();
            logger.info("[FoxModels] entries={} templates={} hits={} saved={}", archive.size(),
                    templates.templates.size(), archive.hits(), saved);
        } catch (IOException | RuntimeException failure) {
            logger.warn("[FoxModels] Could not persist model cache, continuing without it", failure);
        }
    }
}
