/*
 * Defines the dialogue payloads: View carries a speaker profile, text, face, friendship hearts and
 * between 1 and 5 option labels plus up to 4 shortcuts, and Select returns a token with the chosen
 * option. Both the View constructor and its decoder enforce the count limits, so bad sizes throw
 * on either side.
 */
package calmefen.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class DialoguePackets {
    public static final int MAX_OPTIONS = 5;
    public static final int MAX_SHORTCUTS = 4;

    private DialoguePackets() {}

    /**
     * Allows 1 to MAX_OPTIONS options and is used both when building and when decoding a View.
     */
    public static void checkOptions(int count) {
        if (count < 1 || count > MAX_OPTIONS) {
            throw new IllegalArgumentException("Invalid option count: " + count);
        }
    }

    /**
     * Only the upper bound is checked, because counts come from List.size() or an unsigned byte,
     * neither of which is negative; zero shortcuts is allowed.
     */
    private static void checkShortcuts(int count) {
        if (count > MAX_SHORTCUTS) {
            throw new IllegalArgumentException("Invalid shortcut count: " + count);
        }
    }

    public enum Face {LISTEN, LAUGH, CURIOUS, WINK}

    public record Profile(String id, String name, String role) {
    }

    public record Shortcut(int option, String label, String compact) {
    }

    public record View(UUID token, boolean open, int entityId, Profile profile, String title,
                       String text, Face face, int hearts, int maxHearts, int closeAfter, int reachSquared,
                       List<String> labels, List<Shortcut> shortcuts) implements CustomPacketPayload {
        /**
         * Checks sizes and hearts before copying the lists; maxHearts must be 1 to 5 and hearts 0
         * to maxHearts, so 3 of 5 passes and 6 of 5 throws.
         */
        public View {
            checkOptions(labels.size());
            checkShortcuts(shortcuts.size());
            if (maxHearts < 1 || maxHearts > 5 || hearts < 0 || hearts > maxHearts) {
                throw new IllegalArgumentException("Invalid friendship level");
            }
            labels = List.copyOf(labels);
            shortcuts = List.copyOf(shortcuts);
        }

        public static final Type<View> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:dialogue"));
        public static final StreamCodec<FriendlyByteBuf, View> CODEC =
                StreamCodec.ofMember(View::write, View::read);

        /**
         * Field order must match read; counts and hearts each go as one byte, and face goes by
         * ordinal, so reordering Face constants changes what a sent value means.
         */
        private void write(FriendlyByteBuf buffer) {
            buffer.writeUUID(token);
            buffer.writeBoolean(open);
            buffer.writeVarInt(entityId);
            buffer.writeUtf(profile.id(), 48);
            buffer.writeUtf(profile.name(), 40);
            buffer.writeUtf(profile.role(), 40);
            buffer.writeUtf(title, 64);
            buffer.writeUtf(text, 512);
            buffer.writeEnum(face);
            buffer.writeByte(hearts);
            buffer.writeByte(maxHearts);
            buffer.writeVarInt(closeAfter);
            buffer.writeVarInt(reachSquared);
            buffer.writeByte(labels.size());
            for (String label : labels) buffer.writeUtf(label, 64);
            buffer.writeByte(shortcuts.size());
            for (Shortcut shortcut : shortcuts) {
                buffer.writeByte(shortcut.option());
                buffer.writeUtf(shortcut.label(), 32);
                buffer.writeUtf(shortcut.compact(), 16);
            }
        }

        /**
         * Each count is checked before its loop, so an oversized count fails before any entry is
         * read; the final constructor call reapplies the hearts checks.
         */
        private static View read(FriendlyByteBuf buffer) {
            UUID token = buffer.readUUID();
            boolean open = buffer.readBoolean();
            int entityId = buffer.readVarInt();
            Profile profile = new Profile(buffer.readUtf(48), buffer.readUtf(40), buffer.readUtf(40));
            String title = buffer.readUtf(64);
            String text = buffer.readUtf(512);
            Face face = buffer.readEnum(Face.class);
            int hearts = buffer.readUnsignedByte();
            int max = buffer.readUnsignedByte();
            int closeAfter = buffer.readVarInt();
            int reach = buffer.readVarInt();
            int count = buffer.readUnsignedByte();
            checkOptions(count);
            List<String> labels = new ArrayList<>(count);
            for (int index = 0; index < count; index++) labels.add(buffer.readUtf(64));
            int shortcutCount = buffer.readUnsignedByte();
            checkShortcuts(shortcutCount);
            List<Shortcut> shortcuts = new ArrayList<>(shortcutCount);
            for (int index = 0; index < shortcutCount; index++) {
                shortcuts.add(new Shortcut(
                        buffer.readByte(),
                        buffer.readUtf(32), buffer.readUtf(16)
                ));
            }
            return new View(
                    token, open, entityId, profile, title, text, face,
                    hearts, max, closeAfter, reach, labels, shortcuts
            );
        }

        @Override
        public Type<View> type() {
            return TYPE;
        }
    }

    public record Select(UUID token, int option) implements CustomPacketPayload {
        public static final Type<Select> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:choose"));
        public static final StreamCodec<FriendlyByteBuf, Select> CODEC = StreamCodec.of(
                (buffer, value) -> {
                    buffer.writeUUID(value.token());
                    // option travels as one signed byte, so only -128 to 127 come back unchanged;
                    // 200 decodes as -56.
                    buffer.writeByte(value.option());
                },
                buffer -> new Select(buffer.readUUID(), buffer.readByte())
        );

        @Override
        public Type<Select> type() {
            return TYPE;
        }
    }
}
