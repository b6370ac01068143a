/*
 * Checks the network payloads. Each record's StreamCodec goes through roundTrip and the result is
 * compared with the value written, and the size and range checks in codecs and record constructors
 * are shown to throw. It also checks helper readers used for phone snapshots, bulk prices, the
 * world calendar, points and item text.
 */
package calmefen.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ProtocolTest {
    /**
     * These are random on each run, because only their identity matters.
     */
    static final UUID A = UUID.randomUUID();
    static final UUID B = UUID.randomUUID();

    /**
     * Encode and decode share one buffer, whose reader index starts at 0, so decode reads exactly
     * the bytes that encode wrote.
     */
    static <T> T roundTrip(StreamCodec<FriendlyByteBuf, T> codec, T value) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }

    static CompoundTag tag(String key, String value) {
        CompoundTag tag = new CompoundTag();
        tag.putString(key, value);
        return tag;
    }

    @Test
    void everyPayloadComesBackFromItsCodecAsItWasWritten() {
        // A leave shortcut (option -1) keeps its sign on the way.
        var dialogue = new DialoguePackets.View(A, true, 7, new DialoguePackets.Profile("mira", "Mira", "innkeeper"), "t",
                "text", DialoguePackets.Face.WINK, 3, 5, 200, 64, List.of("yes", "no"),
                List.of(new DialoguePackets.Shortcut(-1, "bye", "b"), new DialoguePackets.Shortcut(1, "no", "n")));
        // The list alternates a decoded value with the value that was written, and the loop below
        // compares each pair.
        List<Object> payloads = List.of(
                roundTrip(DialoguePackets.View.CODEC, dialogue), dialogue,
                roundTrip(DialoguePackets.Select.CODEC, new DialoguePackets.Select(A, -1)), new DialoguePackets.Select(A, -1),
                roundTrip(DeskView.CODEC, new DeskView(A, 3, "fox", tag("Tab", "in"))), new DeskView(A, 3, "fox", tag("Tab", "in")),
                roundTrip(DeskAction.CODEC, new DeskAction(A, DeskOp.SEND, B, "hi", List.of(new ParcelPick(2, 5)), true)),
                new DeskAction(A, DeskOp.SEND, B, "hi", List.of(new ParcelPick(2, 5)), true),
                roundTrip(TradePackets.View.CODEC, new TradePackets.View(A, false, tag("Note", "ok"))), new TradePackets.View(A, false, tag("Note", "ok")),
                roundTrip(TradePackets.Action.CODEC, new TradePackets.Action(A, TradeOp.BUY, "apple", 3, 9, B)),
                new TradePackets.Action(A, TradeOp.BUY, "apple", 3, 9, B),
                roundTrip(YaliPhone.View.CODEC, new YaliPhone.View(A, true, tag("Tab", "home"))), new YaliPhone.View(A, true, tag("Tab", "home")),
                roundTrip(YaliPhone.Action.CODEC, new YaliPhone.Action(A, PhoneOp.CLOSE, B, "x", List.of())),
                new YaliPhone.Action(A, PhoneOp.CLOSE, B, "x", List.of()),
                roundTrip(CallBanner.State.CODEC, new CallBanner.State(true, A, B, "Mira", "visit", "moving", true, 5, 30, 40, "n")),
                new CallBanner.State(true, A, B, "Mira", "visit", "moving", true, 5, 30, 40, "n"),
                roundTrip(CallBanner.Command.CODEC, new CallBanner.Command(A, CallBanner.Action.HANG)), new CallBanner.Command(A, CallBanner.Action.HANG),
                roundTrip(MapArt.Result.CODEC, new MapArt.Result(4, A, false, "no maps")), new MapArt.Result(4, A, false, "no maps"));
        for (int i = 0; i < payloads.size(); i += 2) {
            // Record equals compares the components, so list and tag fields must match by content.
            assertEquals(payloads.get(i + 1), payloads.get(i));
        }
        // Record equals would compare the byte array by reference, so the tile is checked one
        // component at a time, and its colors with assertArrayEquals.
        byte[] colors = new byte[MapArt.PIXELS];
        // One value that is not zero shows that the contents really survive the trip.
        colors[5] = 34;
        MapArt.Tile tile = roundTrip(MapArt.Tile.CODEC, new MapArt.Tile(4, A, 2, 3, 5, colors));
        assertEquals(List.of(4, A, 2, 3, 5), List.of(tile.menu(), tile.job(), tile.cols(), tile.rows(), tile.index()));
        assertArrayEquals(colors, tile.colors());
    }

    @Test
    void sizesBeyondTheLimitsAreRefused() {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // A 113-character text fails when encoded, so the limit is enforced by the codec.
        assertThrows(RuntimeException.class, () -> YaliPhone.Action.CODEC.encode(buffer,
                new YaliPhone.Action(A, PhoneOp.CLOSE, B, "x".repeat(113), List.of())));
        List<ParcelPick> seventeen = java.util.Collections.nCopies(17, new ParcelPick(1, 1));
        // Seventeen picks are refused in the constructor, before any encoding.
        assertThrows(IllegalArgumentException.class, () -> new DeskAction(A, DeskOp.SEND, B, "", seventeen, false));
        // A bid's key may hold 256 characters; any other op's only 20.
        String bid = "k".repeat(256);
        // A bid's 256-character key comes back whole.
        assertEquals(bid, roundTrip(TradePackets.Action.CODEC, new TradePackets.Action(A, TradeOp.BID, bid, 1, 1, B)).key());
        assertThrows(RuntimeException.class, () -> TradePackets.Action.CODEC.encode(buffer,
                new TradePackets.Action(A, TradeOp.BUY, "k".repeat(21), 1, 1, B)));
        // The numbers 6 and 5 in these two places are refused, whereas 3 and 5 pass in the round
        // trip above.
        assertThrows(IllegalArgumentException.class, () -> new DialoguePackets.View(A, true, 1,
                new DialoguePackets.Profile("", "", ""), "", "", DialoguePackets.Face.LISTEN, 6, 5, 0, 0, List.of(), List.of()));
    }

    @Test
    void callStatesFollowTheirPhaseRules() {
        // Each of these three combinations breaks a phase rule and is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new CallBanner.State(true, A, B, "M", "voice", "voice", false, 0, 30, 0, ""));
        assertThrows(IllegalArgumentException.class, () -> new CallBanner.State(false, A, B, "M", "voice", "ended", false, 3, 0, 0, ""));
        assertThrows(IllegalArgumentException.class, () -> new CallBanner.State(true, A, B, "M", "visit", "dial", false, 31, 30, 0, ""));
        // An over-long note is cut to 112 characters rather than refused.
        assertEquals(112, new CallBanner.State(true, A, B, "M", "voice", "voice", false, 40, 0, 0, "n".repeat(200)).note().length());
    }

    @Test
    void snapshotReadersGiveWhatTheirCallersRead() {
        CompoundTag both = tag("x", "");
        both.putBoolean("Friends", true);
        both.putBoolean("Trail", true);
        // Friends wins when Friends and Trail are both set.
        assertEquals(PhoneSnapshot.Kind.FRIENDS, new PhoneSnapshot(both).kind());
        assertEquals(PhoneSnapshot.Kind.CALL, new PhoneSnapshot(PhoneSnapshot.call("note", 5)).kind());
        assertEquals(PhoneSnapshot.Kind.MAIL, new PhoneSnapshot(PhoneSnapshot.mail(new CompoundTag())).kind());
        // 10 in stock, 2 kept back, price +1 every 4 units: up to the 2 kept back from position 8 with base 5, or up
        // to the 8 others from the top.
        assertEquals(14, BatchPrice.total(10, 4, 5, 2, 2, false));
        // With the flag false, at most the 2 kept-back units may be counted, so 3 is refused.
        assertThrows(IllegalArgumentException.class, () -> BatchPrice.total(10, 4, 5, 2, 3, false));
        // With the flag true the count draws on the 8 other units, so 3 is allowed.
        assertEquals(6, BatchPrice.total(10, 4, 5, 2, 3, true));
        // 9 is more than the 8 other units, so it is refused even with the flag true.
        assertThrows(IllegalArgumentException.class, () -> BatchPrice.total(10, 4, 5, 2, 9, true));
        // Days are numbered from 1, not 0.
        assertEquals(1, WorldCalendar.day(WorldCalendar.ticks(0)));
        assertEquals(2, WorldCalendar.day(WorldCalendar.ticks(18000)));
        // Day 8 falls in week 2.
        assertEquals(2, WorldCalendar.week(8));
        PhonePoint point = new PhonePoint(Level.NETHER, new BlockPos(10, 64, -5));
        assertEquals("下界  10, 64, -5", point.label());
        assertEquals(point, PhonePoint.read(point.save()));
        CompoundTag noY = point.save();
        noY.remove("Y");
        // A saved point that lacks Y reads back as null rather than with a default height.
        assertNull(PhonePoint.read(noY));
        // An item name key with no translation shows as nothing, not as the key.
        assertEquals("a b", ItemText.display("a " + ItemText.key("item.unknown.thing") + "b"));
    }
}
