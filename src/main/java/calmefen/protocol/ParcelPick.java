/*
 * Encodes a list of parcel picks as a varint count followed by one slot byte and one varint count
 * per pick. The MAX_SLOTS cap is checked on both write and read.
 */
package calmefen.protocol;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/** One picked parcel slot and the count to hand over. */
public record ParcelPick(int slot, int count) {
	public static final int MAX_SLOTS = 16;

	public static void writeList(FriendlyByteBuf b, List<ParcelPick> picks) {
		if (picks.size() > MAX_SLOTS) throw new IllegalArgumentException("Too many parcel slots");
		b.writeVarInt(picks.size());
		for (ParcelPick pick : picks) {
			b.writeByte(pick.slot); b.writeVarInt(pick.count);
		}
	}

	public static List<ParcelPick> readList(FriendlyByteBuf b) {
		int size = b.readVarInt();
		// The count is checked before the list is sized, so a bad count never sets the capacity or
		// the loop length.
		if (size < 0 || size > MAX_SLOTS) throw new IllegalArgumentException("Invalid parcel count: " + size);
		if (size == 0) return List.of();
		ArrayList<ParcelPick> picks = new ArrayList<>(size);
		for (int i = 0; i < size; i++) picks.add(new ParcelPick(b.readByte(), b.readVarInt()));
		// Gives back an unmodifiable list, like the List.of returned for zero picks.
		return List.copyOf(picks);
	}
}
