/*
 * Holds the phone state that panels read: the data tag, call snapshot, tab, peer and timing
 * counters. Tagged records are resolved from that data by Id, and the last person lookup and the
 * last wrapped text are cached. Drawing helpers cover rounded boxes and centered or wrapped lines,
 * and shell paints the device frame, status lights and a heading chosen from the current tab.
 */
package calmefen.client.phone;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneApp;
import calmefen.protocol.PhoneSnapshot;
import calmefen.protocol.PhoneTab;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

abstract class PhoneCanvas extends Screen {
    private static final Messages COPY = Content.CLIENT.text("phone/phone_canvas");
    static final int SHELL = 0xFFAA3928;
    static final int EDGE = 0xFF411F21;
    static final int MINT = 0xFF9DD5AE;
    /**
     * Phone state as an NBT compound; lookups read its People, Apps, Alerts and Team entries and
     * flags such as Down, Urgent, Quiet and Pending.
     */
    CompoundTag data;
    PhoneSnapshot call;
    UUID me, peer, letter;
    PhoneTab tab;
    String notice = "", draft = "", box = "In";
    /**
     * x and y are the phone's screen origin that every draw offset adds to; age is the counter the
     * call and cooldown timers measure against.
     */
    int x, y, page, age;
    List<PhoneApp> apps;
    /**
     * Last string passed to wrap and its split lines, reused while the text is unchanged.
     */
    private String wrapped;
    private List<FormattedCharSequence> parts;
    /**
     * Values of age captured when a call or travel cooldown started; elapsed time is age minus
     * these, divided by 20.
     */
    int appPage, callStart, cooldownStart;
    boolean sorting;
    PhoneApp shortcut = PhoneApp.CONTACTS;
    /**
     * One-entry cache for person, cleared by invalidatePerson, which has to run whenever data
     * changes or the old record is returned for the same id.
     */
    private UUID lastId;
    private CompoundTag lastPerson;

    PhoneCanvas(Component title) { super(title); }
    Minecraft client() { return minecraft; }
    Font typeface() { return font; }
    void rebuild() { rebuildWidgets(); }
    Paper.Key widget(Paper.Key widget) { return addRenderableWidget(widget); }
    ListTag list(String key) { return data.getList(key, Tag.TAG_COMPOUND); }
    CompoundTag get(String key, UUID id) {
        // Linear scan of the compound list; a missing id yields a fresh empty tag, so callers read
        // blank strings and zeros instead of null.
        for (Tag value : list(key)) if (((CompoundTag) value).getUUID("Id").equals(id)) return (CompoundTag) value;
        return new CompoundTag();
    }
    void invalidatePerson() { lastId = null; lastPerson = null; }
    CompoundTag person(UUID id) {
        // id must be non-null; a repeat lookup of the same id skips the scan.
        if (!id.equals(lastId)) { lastPerson = get("People", id); lastId = id; }
        return lastPerson;
    }
    String name(UUID id) { return person(id).getString("Name"); }
    String foxName() { return data.getString("Fox"); }
    boolean live() { return call.live(); }
    boolean trip() { return call.trip(); }
    boolean voice() { return call.voice(); }
    /**
     * Remaining call seconds, clamped at zero: with call.seconds() 10 and age 60 past callStart,
     * 10 - 60 / 20 = 7.
     */
    int seconds() { return Math.max(0, call.seconds() - (age - callStart) / 20); }
    CompoundTag descriptor(PhoneApp app) {
        for (Tag value : list("Apps"))
            if (app.name().equals(((CompoundTag) value).getString("Id"))) return (CompoundTag) value;
        return new CompoundTag();
    }
    CompoundTag team() { return data.getCompound("Team"); }
    CompoundTag link() { return person(peer).getCompound("Link"); }
    boolean down() { return data.getBoolean("Down"); }
    boolean emergency() {
        return down() || data.getBoolean("Urgent") || !list("Alerts").isEmpty();
    }
    boolean alertOpen() { return tab == PhoneTab.ALERT || tab == PhoneTab.GIVE_UP; }
    String label(CompoundTag link) {
        String alias = link.getCompound("Link").getString("Alias");
        // With an alias the label reads "Alias (Name)", otherwise just the name.
        return alias.isEmpty() ? link.getString("Name") : alias + " (" + link.getString("Name") + ")";
    }
    void banner(GuiGraphics g, String text, int color) {
        round(g, x + 15, y + 41, 182, 30, color);
        line(g, text, 52, Paper.CREAM);
    }
    /**
     * Three overlapping fills give a rectangle whose corners are stepped in by 3 and 1 pixels, so
     * it reads as rounded.
     */
    static void round(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x + 3, y, x + w - 3, y + h, color);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, color);
        g.fill(x, y + 3, x + w, y + h - 3, color);
    }
    void text(GuiGraphics g, String value, int px, int py, int color) {
        g.drawString(font, value, x + px, y + py, color, false);
    }
    void line(GuiGraphics g, String value, int py, int color) {
        // Text is trimmed to 179 pixels and centered on x + 106, the middle of the 212-wide frame.
        Paper.center(g, Paper.fit(value, 179), x + 106, y + py, color, 1f);
    }
    void wrap(GuiGraphics g, String value, int py, int lines) {
        // Splitting to 172 pixels is redone only when the string differs from the last one; at
        // most lines rows are drawn, 11 pixels apart.
        if (!value.equals(wrapped)) { parts = font.split(Component.literal(value), 172); wrapped = value; }
        for (var part : parts) {
            if (lines-- <= 0) break;
            g.drawString(font, part, x + 20, y + py, Paper.INK, false);
            py += 11;
        }
    }
    private String heading() {
        return switch (tab) {
            // Titled with the Label of the shortcut app's descriptor, so the list heading follows
            // whichever app set shortcut.
            case PEOPLE -> descriptor(shortcut).getString("Label");
            case IN -> COPY.get("inbox");
            case OUT -> COPY.get("sent");
            case RECENT -> COPY.get("recent");
            case FOX -> COPY.get("guide");
            case CONTACT -> COPY.get("card");
            case WRITE -> COPY.get("signed");
            case ATTACH -> COPY.get("attach");
            case MAIL_PREVIEW -> COPY.get("preview");
            case PIN -> COPY.get("share");
            case LETTER -> COPY.get("post");
            case AUDIO, VOICE, VOICE_CHOICE -> COPY.get("voice");
            case MOVING, TRAVEL_CHOICE -> COPY.get("travel");
            case ROUTE, RETURN_CHECK, RETURN_WAIT -> COPY.get("route");
            case FRIENDS, FRIEND, REMOVE_FRIEND, ALIAS -> COPY.get("friends");
            case TEAM, LEAVE_TEAM, INVITE_LIST -> COPY.get("party");
            case ALERT, ALERTS, GIVE_UP, AID -> COPY.get("sos");
            case RADIO -> COPY.get("radio");
            case JOURNAL -> descriptor(PhoneApp.JOURNAL).getString("Label");
            case SETTINGS -> descriptor(PhoneApp.SETTINGS).getString("Label");
            case MOTTO -> COPY.get("motto");
            case TITLE -> COPY.get("title");
            // Dial and ring screens share one heading, travel or voice, depending on whether the
            // call is a trip.
            case DIAL, RING -> trip() ? COPY.get("travel") : COPY.get("voice");
            default -> COPY.get("phone");
        };
    }
    void shell(GuiGraphics g) {
        g.fillGradient(0, 0, width, height, 0x55201218, 0xAD160F16);
        round(g, x + 2, y + 2, 213, 238, 0x72181014);
        round(g, x, y, 212, 238, EDGE); round(g, x + 1, y + 1, 210, 236, 0xFFEAA357);
        round(g, x + 3, y + 3, 206, 232, 0xFF70212A); round(g, x + 4, y + 4, 204, 230, SHELL);
        g.hLine(x + 8, x + 203, y + 4, 0x44FFDCA8); g.fill(x - 2, y + 54, x, y + 77, Paper.GOLD);
        g.vLine(x - 2, y + 55, y + 76, 0xFFFFE9A8); g.fill(x + 212, y + 45, x + 214, y + 60, Paper.GOLD);
        g.vLine(x + 213, y + 46, y + 59, 0xFF9C662E); round(g, x + 86, y + 7, 40, 5, EDGE);
        for (int i = 0; i < 8; i++) g.fill(x + 91 + i * 4, y + 9, x + 93 + i * 4, y + 10, Paper.SUB);
        boolean priority = emergency();
        boolean pending = data.getInt("Pending") > 0;
        // Status light: red for any emergency, translucent mint for pending items, and only the
        // amber inner dot when neither applies.
        if (priority || pending) g.fill(x + 130, y + 6, x + 137, y + 13, priority ? 0xFFE25237 : 0x449DD5AE);
        g.fill(x + 132, y + 8, x + 135, y + 11, priority ? Paper.CREAM : pending ? MINT : Paper.GOLD);
        round(g, x + 7, y + 14, 198, 200, EDGE);
        g.fillGradient(x + 10, y + 17, x + 202, y + 211, 0xFFFFF4D9, 0xFFF2D5A3);
        g.fill(x + 10, y + 17, x + 202, y + 34, Paper.NIGHT); g.hLine(x + 10, x + 201, y + 17, 0x28FFFFFF);
        g.fill(x + 20, y + 20, x + 23, y + 22, MINT); g.fill(x + 18, y + 22, x + 21, y + 26, Paper.GOLD);
        g.fill(x + 16, y + 25, x + 23, y + 29, Paper.GOLD); g.fill(x + 17, y + 29, x + 22, y + 30, Paper.GOLD);
        // Heading width shrinks to leave room for the urgent badge at 110 or the quiet text at
        // 131; with priority the text starts at 28 and gets 78 pixels, ending at 106.
        int maximum = priority ? 110 : data.getBoolean("Quiet") ? 131 : 156;
        text(g, Paper.fit(heading(), maximum - 32), 28, 21, Paper.CREAM);
        for (int i = 0; i < 4; i++) g.fill(x + 156 + i * 3, y + 29 - i * 2, x + 158 + i * 3, y + 31, Paper.CREAM);
        g.fill(x + 176, y + 22, x + 192, y + 30, Paper.CREAM); g.fill(x + 192, y + 24, x + 194, y + 28, Paper.CREAM);
        g.fill(x + 177, y + 23, x + 191, y + 29, Paper.NIGHT); g.fill(x + 178, y + 24, x + 190, y + 28, MINT);
        if (priority) {
            round(g, x + 110, y + 19, 42, 13, Paper.RUST);
            Paper.center(g, COPY.get("urgent"), x + 131, y + 21, Paper.CREAM, 1f);
        } else if (data.getBoolean("Quiet")) text(g, COPY.get("quiet"), 131, 21, Paper.GOLD);
        // The footer label and its flanking rules show only while a call is live.
        if (live()) {
            Paper.center(g, "Y A L I", x + 106, y + 221, Paper.CREAM, 1f);
            g.hLine(x + 42, x + 77, y + 225, Paper.GOLD); g.hLine(x + 135, x + 170, y + 225, Paper.GOLD);
        }
    }
}
