/*
 * Defines the map-art wire format: the client sends each 128x128 tile of a job as a Tile payload,
 * and the server answers with a Result holding a success flag and text. Both payloads carry a menu
 * id and a job UUID, so a reply can be matched to its upload.
 */
package calmefen.protocol;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.MapColor;

/** Map-colour art in 128x128 tiles, up to four tiles on each side. */
public final class MapArt {
	/**
	 * A job is at most MAX_SIDE tiles on each side, so at most 16 tiles, each of PIXELS = 16384
	 * colour bytes.
	 */
	public static final int SIZE = 128, PIXELS = SIZE * SIZE, MAX_SIDE = 4;

	private MapArt() {}

	public static boolean validSize(int width, int height) {
		return width >= 1 && width <= MAX_SIDE && height >= 1 && height <= MAX_SIDE;
	}

	/** The base colour id is the packed byte's top six bits; ink is anything but {@code NONE}. */
	public static boolean ink(byte packed) {
		// The unsigned conversion turns a byte such as 0xFF into 255 and then, shifted, into 63,
		// so a negative byte never gives a negative id; the low two bits are dropped.
		return MapColor.byId(Byte.toUnsignedInt(packed) >>> 2) != MapColor.NONE;
	}

	/** Client to server: one tile of a map-art job. */
	public record Tile(int menu, UUID job, int cols, int rows, int index, byte[] colors) implements CustomPacketPayload {
		public static final Type<Tile> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:map_tile"));
		/**
		 * cols, rows and index each go out as a single byte and are read back unsigned, so each
		 * survives only in 0..255. The colour array is read with a cap of PIXELS bytes, so a
		 * longer array fails to decode.
		 */
		public static final StreamCodec<FriendlyByteBuf, Tile> CODEC = StreamCodec.of((b, t) -> {
			b.writeVarInt(t.menu); b.writeUUID(t.job); b.writeByte(t.cols); b.writeByte(t.rows);
			b.writeByte(t.index); b.writeByteArray(t.colors);
		}, b -> new Tile(b.readVarInt(), b.readUUID(), b.readUnsignedByte(), b.readUnsignedByte(),
				b.readUnsignedByte(), b.readByteArray(PIXELS)));
		@Override public Type<Tile> type() { return TYPE; }
	}

	/** Server to client: whether a tile was accepted, with a message. */
	public record Result(int menu, UUID job, boolean success, String text) implements CustomPacketPayload {
		public static final Type<Result> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:map_result"));
		public static final StreamCodec<FriendlyByteBuf, Result> CODEC = StreamCodec.of(
				(b, r) -> { b.writeVarInt(r.menu); b.writeUUID(r.job); b.writeBoolean(r.success); b.writeUtf(r.text); },
				b -> new Result(b.readVarInt(), b.readUUID(), b.readBoolean(), b.readUtf()));
		@Override public Type<Result> type() { return TYPE; }
	}
}
