/*
 * Carries one desk request: a token, an operation, a target id, up to 112 chars of text, parcel
 * picks and an anonymous flag. The decoder builds through the compact constructor, so a list of
 * more than 16 picks throws when sending and when receiving.
 */
package calmefen.protocol;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DeskAction(UUID token, DeskOp op, UUID target, String text, List<ParcelPick> items, boolean anonymous) implements CustomPacketPayload {
    public static final Type<DeskAction> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:desk_action"));
    public static final StreamCodec<FriendlyByteBuf, DeskAction> CODEC = StreamCodec.of(
            (buffer, action) -> {
                buffer.writeUUID(action.token);
                buffer.writeUtf(action.op.id, 16);
                buffer.writeUUID(action.target);
                buffer.writeUtf(action.text, 112);
                // ParcelPick writes its own list encoding; the reader must take the fields back in
                // this exact order.
                ParcelPick.writeList(buffer, action.items);
                buffer.writeBoolean(action.anonymous);
            },
            buffer -> new DeskAction(
                    buffer.readUUID(),
                    DeskOp.parse(buffer.readUtf(16)),
                    buffer.readUUID(),
                    buffer.readUtf(112),
                    ParcelPick.readList(buffer),
                    buffer.readBoolean()
            )
    );

    /**
     * Copies items before checking, so the stored list is a fixed snapshot, then caps it at 16
     * entries.
     */
    public DeskAction {
        items = List.copyOf(items);
        if (items.size() > 16) {
            throw new IllegalArgumentException("Too many parcel slots");
        }
    }

    /**
     * Shorthand for requests with no parcel picks and anonymous set to false.
     */
    public DeskAction(UUID token, DeskOp op, UUID target, String text) {
        this(token, op, target, text, List.of(), false);
    }

    @Override
    public Type<DeskAction> type() {
        return TYPE;
    }
}
