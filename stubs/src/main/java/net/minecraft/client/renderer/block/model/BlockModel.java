// Stand-in for Minecraft's BlockModel: a block model read from its JSON; here only the parent, textures and
// elements are kept.
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.Direction;
import org.joml.Vector3f;

public class BlockModel {
    public final String parentLocation;
    public final Map<String, String> textures = new HashMap<>();
    private final List<BlockElement> elements = new ArrayList<>();

    private BlockModel(String parentLocation) {
        this.parentLocation = parentLocation;
    }

    public static BlockModel fromString(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        BlockModel model = new BlockModel(root.has("parent") ? root.get("parent").getAsString() : null);
        if (root.has("textures")) {
            root.getAsJsonObject("textures").entrySet()
                    .forEach(texture -> model.textures.put(texture.getKey(), texture.getValue().getAsString()));
        }
        if (root.has("elements")) {
            for (JsonElement element : root.getAsJsonArray("elements")) {
                model.elements.add(element(element.getAsJsonObject()));
            }
        }
        return model;
    }

    public List<BlockElement> getElements() {
        return elements;
    }

    private static BlockElement element(JsonObject json) {
        // There is no bounds check on from and to, where Minecraft rejects coordinates outside -16
        // to 32.
        Vector3f from = vector(json.getAsJsonArray("from"));
        Vector3f to = vector(json.getAsJsonArray("to"));
        BlockElementRotation rotation = null;
        if (json.has("rotation")) {
            JsonObject turn = json.getAsJsonObject("rotation");
            // The angle is kept as written; Minecraft's loader rejects any angle but -45, -22.5,
            // 0, 22.5 or 45.
            rotation = new BlockElementRotation(vector(turn.getAsJsonArray("origin")).mul(1 / 16f),
                    Direction.Axis.valueOf(turn.get("axis").getAsString().toUpperCase(Locale.ROOT)),
                    turn.get("angle").getAsFloat(), turn.has("rescale") && turn.get("rescale").getAsBoolean());
        }
        Map<Direction, BlockElementFace> faces = new EnumMap<>(Direction.class);
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("faces").entrySet()) {
            Direction side = Direction.valueOf(entry.getKey().toUpperCase(Locale.ROOT));
            JsonObject face = entry.getValue().getAsJsonObject();
            // Any number of uv values is accepted, while Minecraft's loader requires exactly four.
            float[] uvs = face.has("uv") ? floats(face.getAsJsonArray("uv")) : defaultUv(side, from, to);
            // Face rotation goes unchecked here; Minecraft allows only 0, 90, 180 or 270.
            faces.put(side, new BlockElementFace(
                    face.has("cullface") ? Direction.valueOf(face.get("cullface").getAsString().toUpperCase(Locale.ROOT)) : null,
                    face.has("tintindex") ? face.get("tintindex").getAsInt() : -1, face.get("texture").getAsString(),
                    new BlockFaceUV(uvs, face.has("rotation") ? face.get("rotation").getAsInt() : 0)));
        }
        return new BlockElement(from, to, faces, rotation, !json.has("shade") || json.get("shade").getAsBoolean());
    }

    /** A face with no uv shows the part of the texture that the box covers on that side. */
    private static float[] defaultUv(Direction side, Vector3f from, Vector3f to) {
        return switch (side) {
            case DOWN -> new float[] {from.x, 16 - to.z, to.x, 16 - from.z};
            case UP -> new float[] {from.x, from.z, to.x, to.z};
            case NORTH -> new float[] {16 - to.x, 16 - to.y, 16 - from.x, 16 - from.y};
            case SOUTH -> new float[] {from.x, 16 - to.y, to.x, 16 - from.y};
            case WEST -> new float[] {from.z, 16 - to.y, to.z, 16 - from.y};
            case EAST -> new float[] {16 - to.z, 16 - to.y, 16 - from.z, 16 - from.y};
        };
    }

    private static Vector3f vector(JsonArray values) {
        return new Vector3f(values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat());
    }

    private static float[] floats(JsonArray values) {
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).getAsFloat();
        }
        return result;
    }
}
