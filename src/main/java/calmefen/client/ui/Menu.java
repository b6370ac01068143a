/*
 * Loads menu text and option groups from a bundled JSON resource, then lets a client override
 * replace single strings and relabel or reorder items within existing groups. Keys and item ids
 * come only from the bundled file; the override cannot add new ones. Callers fetch required
 * strings with text and turn a group into enum-keyed items with group; both throw on missing or
 * mismatched data.
 */
package calmefen.client.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import calmefen.content.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Menu copy with bundled defaults and an optional client override. */
public record Menu(Map<String, String> text, Map<String, List<Item<String>>> groups) {

    public record Item<T>(T id, String label) {
    }

    /** Reads a bundled menu file and applies its client override, if there is one. */
    public static Menu read(String resourceName) {
        String resource = "menus/" + resourceName + ".json";
        Menu bundled = Content.CLIENT.bundled(resource, Menu.class);
        JsonObject json = Content.clientOverride(resource);
        if (json == null) {
            return bundled;
        }
        JsonElement text = json.get("text");
        if (text != null && text.isJsonObject()) {
            // Only ids already in the bundled text map are looked up; a missing or non-string
            // override value keeps the default.
            bundled.text.replaceAll((id, fallback) -> string(text.getAsJsonObject().get(id), fallback));
        }
        JsonElement groups = json.get("groups");
        if (groups != null && groups.isJsonObject()) {
            bundled.groups.replaceAll((id, items) -> overlay(items, groups.getAsJsonObject().get(id)));
        }
        return bundled;
    }

    private static String string(JsonElement value, String fallback) {
        // Blank strings count as absent, so an override cannot empty a label.
        return Content.overrideString(value, fallback);
    }

    private static List<Item<String>> overlay(List<Item<String>> fallback, JsonElement value) {
        if (value == null || !value.isJsonArray()) {
            return fallback;
        }
        // With defaults a, b, c and an override of [c, a], the result is c, a, b. Matched ids are
        // removed as they are used, so a repeated or unknown id in the override is skipped. Any
        // default the override omits is appended in its original order.
        LinkedHashMap<String, Item<String>> defaults = new LinkedHashMap<>();
        for (Item<String> item : fallback) {
            defaults.put(item.id(), item);
        }
        List<Item<String>> result = new ArrayList<>(fallback.size());
        for (JsonElement element : value.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            Item<String> base = defaults.remove(string(item.get("id"), null));
            if (base != null) {
                result.add(new Item<>(base.id(), string(item.get("label"), base.label())));
            }
        }
        result.addAll(defaults.values());
        return result;
    }

    public String text(String id) {
        String value = text.get(id);
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Missing menu text: " + id);
        }
        return value;
    }

    /** Requires one label for every explicit option while preserving file order. */
    @SafeVarargs
    public final <E extends Enum<E>> List<Item<E>> group(String id, E... values) {
        List<Item<String>> source = groups.get(id);
        // The group must hold exactly as many entries as there are enum values. Each entry id must
        // be a value's lowercased name, used once, with a non-blank label: for values A and B the
        // group needs ids a and b, in any order.
        if (source == null || source.size() != values.length) {
            throw new IllegalArgumentException("Expected " + values.length + " entries in menu group: " + id);
        }
        HashMap<String, E> byId = new HashMap<>();
        for (E value : values) {
            byId.put(value.name().toLowerCase(Locale.ROOT), value);
        }
        List<Item<E>> result = new ArrayList<>(values.length);
        for (Item<String> item : source) {
            E value = byId.remove(item.id());
            if (value == null || item.label() == null || item.label().isBlank()) {
                throw new IllegalArgumentException("Invalid or duplicate menu item in " + id + ": " + item.id());
            }
            result.add(new Item<>(value, item.label()));
        }
        return List.copyOf(result);
    }
}
