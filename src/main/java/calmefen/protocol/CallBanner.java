/*
 * Defines two custom payloads for a call banner: State carries the call's ids, peer name, kind,
 * phase and timers, and Command carries a call id with an Action. Strings travel under fixed
 * length limits. State's constructor truncates the name and note to those limits and rejects
 * inconsistent field combinations. Its decoder builds through that constructor, so received states
 * are checked the same way.
 */
package calmefen.protocol;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class CallBanner {
    private static final int NAME_LIMIT = 64;

    /**
     * Cuts value to at most limit chars and drops one more when the last kept char is a high
     * surrogate, so no half pair remains; with limit 64 and a high surrogate at index 63, 63 chars
     * are kept.
     */
    private static String display(String value, int limit) {
        if (value.length() <= limit) {
            return value;
        }
        int end = Character.isHighSurrogate(value.charAt(limit - 1)) ? limit - 1 : limit;
        return value.substring(0, end);
    }

    private static final int ID_LIMIT = 16;

    private CallBanner() {}

    public enum Action {
        ANSWER("answer"),
        HANG("hang"),
        OPEN("open");

        public final String id;

        Action(String id) {
            this.id = id;
        }

        /**
         * Linear lookup by wire id; an unknown id throws, so decoding a Command with a bad action
         * fails rather than yielding null.
         */
        public static Action parse(String value) {
            for (Action item : values()) {
                if (item.id.equals(value)) return item;
            }
            throw new IllegalArgumentException("Unknown CallBanner.Action: " + value);
        }
    }

    public record State(
            boolean active,
            UUID callId,
            UUID peerId,
            String peerName,
            String kind,
            String phase,
            boolean moving,
            int seconds,
            int totalSeconds,
            int latencyMs,
            String note
    ) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:call_state"));
        /**
         * Field order must match the read lambda; the note limit of 112 appears here, in the
         * reader and in the constructor, and all three must stay equal.
         */
        public static final StreamCodec<FriendlyByteBuf, State> CODEC = StreamCodec.of(
                (buffer, state) -> {
                    buffer.writeBoolean(state.active);
                    buffer.writeUUID(state.callId);
                    buffer.writeUUID(state.peerId);
                    buffer.writeUtf(state.peerName, NAME_LIMIT);
                    buffer.writeUtf(state.kind, ID_LIMIT);
                    buffer.writeUtf(state.phase, ID_LIMIT);
                    buffer.writeBoolean(state.moving);
                    buffer.writeVarInt(state.seconds);
                    buffer.writeVarInt(state.totalSeconds);
                    buffer.writeVarInt(state.latencyMs);
                    buffer.writeUtf(state.note, 112);
                },
                buffer -> new State(
                        buffer.readBoolean(),
                        buffer.readUUID(),
                        buffer.readUUID(),
                        buffer.readUtf(NAME_LIMIT),
                        buffer.readUtf(ID_LIMIT),
                        buffer.readUtf(ID_LIMIT),
                        buffer.readBoolean(),
                        buffer.readVarInt(),
                        buffer.readVarInt(),
                        buffer.readVarInt(),
                        buffer.readUtf(112)
                )
        );

        public State(
                boolean active, UUID callId, UUID peerId, String peerName, String kind, String phase,
                boolean moving, int seconds, int totalSeconds, int latencyMs, String note
        ) {
            // Truncation runs before validation, so an overlong name or note is shortened rather
            // than rejected and then fits the codec limits.
            peerName = CallBanner.display(peerName, NAME_LIMIT);
            note = CallBanner.display(note, 112);
            boolean engaged = kind.equals("visit") || kind.equals("invite");
            // Dial and ring need an active call with positive totalSeconds; voice needs an active
            // untimed call of kind voice; moving needs an active timed visit or invite; ended
            // needs an inactive call with both timers zero; any other phase fails.
            boolean valid = switch (phase) {
                case "dial", "ring" -> active && totalSeconds > 0;
                case "voice" -> active && totalSeconds == 0 && kind.equals("voice");
                case "moving" -> active && engaged && totalSeconds > 0;
                case "ended" -> !active && totalSeconds == 0 && seconds == 0;
                default -> false;
            };
            // Kind must also be visit or invite, or voice with moving false; seconds must be
            // non-negative and not above a positive totalSeconds. Example: phase voice,
            // totalSeconds 0, seconds 40 passes, since the upper bound applies only when
            // totalSeconds is positive.
            if (!valid || (!engaged && !(kind.equals("voice") && !moving))
                    || seconds < 0 || totalSeconds > 0 && seconds > totalSeconds
                    || latencyMs < 0) {
                throw new IllegalArgumentException("Invalid call state");
            }
            this.active = active;
            this.callId = callId;
            this.peerId = peerId;
            this.peerName = peerName;
            this.kind = kind;
            this.phase = phase;
            this.moving = moving;
            this.seconds = seconds;
            this.totalSeconds = totalSeconds;
            this.latencyMs = latencyMs;
            this.note = note;
        }

        /**
         * Still throws for a kind other than visit, invite or voice, because the kind rule applies
         * to ended states too.
         */
        public static State ended(UUID callId, UUID peerId, String peerName, String kind, String note) {
            return new State(
                    false,
                    callId,
                    peerId,
                    peerName,
                    kind,
                    "ended",
                    false,
                    0,
                    0,
                    0,
                    note
            );
        }

        @Override
        public Type<State> type() {
            return TYPE;
        }
    }

    /**
     * The action crosses the wire as its short string id, not its ordinal.
     */
    public record Command(UUID callId, Action action) implements CustomPacketPayload {
        public static final Type<Command> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:call_command"));
        public static final StreamCodec<FriendlyByteBuf, Command> CODEC = StreamCodec.of(
                (buffer, command) -> {
                    buffer.writeUUID(command.callId);
                    buffer.writeUtf(command.action.id, ID_LIMIT);
                },
                buffer -> new Command(buffer.readUUID(), Action.parse(buffer.readUtf(ID_LIMIT)))
        );

        @Override
        public Type<Command> type() {
            return TYPE;
        }
    }
}
