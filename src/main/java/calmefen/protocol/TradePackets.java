/*
 * Defines two custom payloads used for trading. Action carries one trade request, and View carries
 * a token, an open flag and an NBT body that the receiver wraps as a WalletSnapshot. Each payload
 * pairs a channel Type with a StreamCodec, and the read order in each codec must match its write
 * order field for field.
 */
package calmefen.protocol;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class TradePackets {
    private TradePackets() {}

    public record Action(UUID token, TradeOp op, String key, int qty, int price, UUID target) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:trade"));
        /**
         * Writes token, op id (at most 12 chars), key, qty, price and target in that order; the
         * reader must consume them in the same order, or every later field is misread.
         */
        public static final StreamCodec<FriendlyByteBuf, Action> CODEC = StreamCodec.of(
            (buffer, action) -> {
                buffer.writeUUID(action.token);
                buffer.writeUtf(action.op.id, 12);
                buffer.writeUtf(action.key, limit(action.op));
                buffer.writeVarInt(action.qty);
                buffer.writeVarInt(action.price);
                buffer.writeUUID(action.target);
            },
            buffer -> {
                var token = buffer.readUUID();
                // The op is decoded before the key because the key's length cap depends on the op.
                var op = TradeOp.parse(buffer.readUtf(12));
                return new Action(token, op, buffer.readUtf(limit(op)), buffer.readVarInt(), buffer.readVarInt(), buffer.readUUID());
            }
        );

        private static int limit(TradeOp op) {
            // BID keys may be up to 256 characters and every other op, a null one included, is
            // capped at 20; encoder and decoder both call this, so their caps agree.
            return op == TradeOp.BID ? 256 : 20;
        }
        public Type<Action> type() { return TYPE; }
    }

    public record View(UUID token, boolean open, CompoundTag data) implements CustomPacketPayload {
        public static final Type<View> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:wallet"));
        public static final StreamCodec<FriendlyByteBuf, View> CODEC = StreamCodec.of(
            (buffer, view) -> { buffer.writeUUID(view.token); buffer.writeBoolean(view.open); buffer.writeNbt(view.data); },
            buffer -> new View(buffer.readUUID(), buffer.readBoolean(), buffer.readNbt())
        );
        /**
         * The snapshot reads its fields from the decoded NBT body.
         */
        public WalletSnapshot snapshot() { return new WalletSnapshot(data); }
        public Type<View> type() { return TYPE; }
    }
}
