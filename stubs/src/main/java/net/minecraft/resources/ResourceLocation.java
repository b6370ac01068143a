// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {
    public ResourceLocation {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid resource location " + getNamespace + ":" + getPath);
        }
    }

    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        // An id such as ":path" throws here, while the game reads an empty namespace as minecraft.
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public String toLanguageKey(String type) {
        return type + "." + getNamespace + "." + getPath.replace('/', '.');
    }

    @Override
    public int compareTo(ResourceLocation other) {
        // Orders by the whole namespace:path text; the game compares paths first and namespaces
        // only on a tie.
        return toString().compareTo(other.toString());
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
