/*
 * Reads the mod's own content files: the text bundles, menus and settings that ship in the jar
 * under calmefen/content/, and the player's overrides of them in the game directory's CalmeFen
 * folder. Text bundles are flat JSON objects of key to text.
 */
package calmefen.content;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import net.neoforged.fml.loading.FMLPaths;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BiPredicate;

/** The bundled content of one side, with the client's overrides. */
public final class Content {
    public static final Content CLIENT = new Content(true);
    private static final Content COMMON = new Content(false);
    private static final Gson GSON = new Gson();
    private final boolean overrides;

    private Content(boolean overrides) {
        this.overrides = overrides;
    }

    /** A text bundle read where both sides load it; only the physical client applies overrides. */
    public static Messages commonText(String name, boolean client) {
        return (client ? CLIENT : COMMON).text(name);
    }

    public Messages text(String name) {
        return text(name, (key, value) -> true);
    }

    /**
     * Reads text/NAME.json. An override may replace a bundled key with a non-blank string the
     * validator accepts; it cannot add keys.
     */
    public Messages text(String name, BiPredicate<String, String> validator) {
        String resource = "text/" + name + ".json";
        Map<String, String> bundled = bundled(resource, new TypeToken<Map<String, String>>() {}.getType());
        JsonObject override = overrides ? clientOverride(resource) : null;
        if (override != null) {
            bundled.replaceAll((key, fallback) -> {
                String text = overrideString(override.get(key), fallback);
                return validator.test(key, text) ? text : fallback;
            });
        }
        return new Messages(name, bundled);
    }

    /** An override's string, or FALLBACK when it is absent, not a string or blank: an override cannot empty a text. */
    public static String overrideString(JsonElement value, String fallback) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            return fallback;
        }
        return value.getAsString().isBlank() ? fallback : value.getAsString();
    }

    /** Reads a file that ships in the jar; a missing or unreadable file is a broken build. */
    public <T> T bundled(String resource, java.lang.reflect.Type type) {
        T value = read(resource, type);
        if (value == null) throw new IllegalStateException("Empty content file: " + resource);
        return value;
    }

    /** Reads a bundled JSON file into TYPE, throwing a RuntimeException when it can't be read. */
    public <T> T read(String resource, java.lang.reflect.Type type) {
        try (InputStream in = Content.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Missing content file: " + resource);
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, type);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The player's override of RESOURCE from GAMEDIR/CalmeFen, or null when absent or not an object. */
    public static JsonObject clientOverride(String resource) {
        Path file = FMLPaths.GAMEDIR.get().resolve("CalmeFen").resolve(resource);
        if (!Files.isRegularFile(file)) return null;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (IOException | RuntimeException unreadable) {
            return null;
        }
    }
}
