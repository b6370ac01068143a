// Stand-in for Mojang's blaze3d's InputConstants: keys as type and GLFW code, named from the code alone.
package com.mojang.blaze3d.platform;

import java.util.Locale;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** key.keyboard.f9, key.keyboard.grave.accent, key.keyboard.a, key.mouse.left and so on. */
        public String getName() {
            if (type == Type.MOUSE) {
                return "key.mouse." + switch (value) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(value + 1);
                };
            }
            if (type == Type.SCANCODE || value == GLFW.GLFW_KEY_UNKNOWN) {
                return "key.keyboard.unknown";
            }
            String name;
            if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F25) {
                name = "f" + (value - GLFW.GLFW_KEY_F1 + 1);
            } else if (value == GLFW.GLFW_KEY_GRAVE_ACCENT) {
                name = "grave.accent";
            } else if (value >= GLFW.GLFW_KEY_SPACE && value < 127) {
                name = value == GLFW.GLFW_KEY_SPACE ? "space" : String.valueOf((char) value).toLowerCase(Locale.ROOT);
            } else {
                name = "code." + value;
            }
            return "key.keyboard." + name;
        }

        public Component getDisplayName() {
            String name = getName();
            return Component.literal(name.substring(name.indexOf('.', 4) + 1).toUpperCase(Locale.ROOT));
        }
    }
}
