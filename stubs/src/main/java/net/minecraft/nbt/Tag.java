// Stand-in for Minecraft's Tag: a value in a CompoundTag or ListTag, with the type ids the mod checks.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    void write(DataOutput out) throws IOException;

    /** A number, string or UUID held under one of the type ids above. */
    record Value(byte getId, Object value) implements Tag {
        @Override
        public void write(DataOutput out) throws IOException {
            switch (getId) {
                case TAG_BYTE -> out.writeByte(((Number) value).byteValue());
                case TAG_SHORT -> out.writeShort(((Number) value).shortValue());
                case TAG_INT -> out.writeInt(((Number) value).intValue());
                case TAG_LONG -> out.writeLong(((Number) value).longValue());
                case TAG_FLOAT -> out.writeFloat(((Number) value).floatValue());
                case TAG_DOUBLE -> out.writeDouble(((Number) value).doubleValue());
                case TAG_STRING -> out.writeUTF((String) value);
                // Written as two longs with no length prefix, while the game's int array tag
                // writes its int count first, so the bytes differ.
                case TAG_INT_ARRAY -> {
                    UUID id = (UUID) value;
                    out.writeLong(id.getMostSignificantBits());
                    out.writeLong(id.getLeastSignificantBits());
                }
                default -> throw new IOException("Unknown tag type " + getId);
            }
        }

        @Override
        public String toString() {
            // Numbers print bare here, while the game's text form adds type suffixes such as 1b or
            // 2.5f.
            return getId == TAG_STRING ? '"' + value.toString() + '"' : String.valueOf(value);
        }
    }

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new Value(id, in.readByte());
            case TAG_SHORT -> new Value(id, in.readShort());
            case TAG_INT -> new Value(id, in.readInt());
            case TAG_LONG -> new Value(id, in.readLong());
            case TAG_FLOAT -> new Value(id, in.readFloat());
            case TAG_DOUBLE -> new Value(id, in.readDouble());
            case TAG_STRING -> new Value(id, in.readUTF());
            case TAG_INT_ARRAY -> new Value(id, new UUID(in.readLong(), in.readLong()));
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
