/*
 * Shows one conversation view received from the server as a card: a painted scene with the
 * speaker's portrait, name, role and hearts on the left, with shortcut keys under them, and
 * wrapped text above numbered reply buttons on the right. The static show method decides whether
 * an incoming view may replace the current screen. Picking a reply, a shortcut or a digit key goes
 * through choose, which records the option, locks every button but Close and sends a Select packet
 * carrying the view's token. Each tick counts the wait for an answer and closes the screen when
 * the speaker is out of reach or out of sight, or when the view times out.
 */
package calmefen.client.dialogue;

import com.mojang.blaze3d.systems.RenderSystem;

import calmefen.client.mail.DeskScreen;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.DialoguePackets;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * The conversation screen: the speaker's portrait panel with shortcut keys on
 * the left, the dialogue text and numbered replies on the right. The world
 * keeps running behind it.
 */
public final class DialogueScreen extends Screen {
    /**
     * Text lookups for this screen's own strings: expiry, away, waiting, unknown, leave and the
     * label for an unbound key.
     */
    private static final Messages COPY = Content.CLIENT.text("dialogue/dialogue_screen");
    /**
     * Maps each name usable in a "[key:name]" text token to the key mapping id whose current
     * binding replaces it.
     */
    private static final Map<String, String> BINDINGS = Map.of(
            "map", "key.minimap.voxelmapMenu",
            "mark", "key.minimap.waypointHotkey",
            "waypoints", "key.minimap.waypointMenu",
            "minimap", "key.minimap.toggleMinimap",
            "backpack", "key.sophisticatedbackpacks.open_backpack",
            "advancements", "key.advancements",
            "use", "key.use", "sneak", "key.sneak");

    private final DialoguePackets.View view;
    private final ResourceLocation portrait;
    private List<FormattedCharSequence> lines;
    private int left, top, wide, tall, panel, body, line, firstReply;
    private int shortcutRows;
    /**
     * The option last sent to the server, or -1 before any choice; awaitingWallet and awaitingDesk
     * read which range it falls in.
     */
    private int option = -1;
    /**
     * Zero while idle; set to 1 by choose, then raised once per tick up to 81, so the header shows
     * "waiting" and switches to "unknown" after 80 ticks.
     */
    private int pending;
    /**
     * Ticks this screen has been open, compared with the view's closeAfter limit.
     */
    private int age;

    public static void show(DialoguePackets.View view) {
        Minecraft client = Minecraft.getInstance();
        // No conversation is shown without a world, or to a dead or spectating player.
        if (client.level == null || client.player == null || !client.player.isAlive() || client.player.isSpectator()) {
            return;
        }
        // A new conversation opens over no screen, or replaces an earlier
        // conversation with the same speaker. A follow-up view opens only
        // while this screen or the desk is waiting on that speaker.
        boolean fresh = client.screen == null || client.screen instanceof DialogueScreen current
                && current.view.entityId() == view.entityId() && !current.view.token().equals(view.token());
        // A follow-up is accepted only if the earlier screen sent a numbered reply (an option
        // below the label count), not a shortcut past the replies, or if the desk reports it is
        // waiting to talk to this entity.
        boolean continued = client.screen instanceof DialogueScreen previous
                && previous.view.entityId() == view.entityId()
                && previous.option >= 0 && previous.option < previous.view.labels().size()
                || client.screen instanceof DeskScreen desk && desk.awaitingTalk(view.entityId());
        // open() selects which of the two rules applies; a view that passes neither is dropped and
        // the current screen stays.
        if (view.open() ? fresh : continued) {
            client.setScreen(new DialogueScreen(view));
        }
    }

    /**
     * True for the two option numbers just past the replies; with three labels, options 3 and 4
     * match, and only for this view's token and entity.
     */
    public boolean awaitingWallet(UUID token, int entityId) {
        return view.token().equals(token) && view.entityId() == entityId
                && option >= view.labels().size() && option < view.labels().size() + 2;
    }

    /**
     * True for every option from labels.size() + 2 upward; with three labels that is option 5 and
     * beyond.
     */
    public boolean awaitingDesk(UUID token, int entityId) {
        return view.token().equals(token) && view.entityId() == entityId
                && option >= view.labels().size() + 2;
    }

    /**
     * Ignores tokens of other views, so a stale expiry cannot close a newer conversation.
     */
    public void expire(UUID token) {
        if (!view.token().equals(token)) {
            return;
        }
        minecraft.player.displayClientMessage(Component.literal(COPY.get("expired")), true);
        // Calls the parent close directly, skipping this class's onClose, so no leave packet is
        // sent and no "unknown" message appears.
        super.onClose();
    }

    private String withBindings(String source) {
        // Cheap exit for the common case of text without key tokens.
        if (!source.contains("[key:")) {
            return source;
        }
        // Only names listed in BINDINGS are replaced; any other "[key:...]" token stays in the
        // text as written.
        for (Map.Entry<String, String> e : BINDINGS.entrySet()) {
            String token = "[key:" + e.getKey() + "]";
            if (!source.contains(token)) {
                continue;
            }
            // Stays at the unbound label when the key is unbound, and also when no loaded key
            // mapping has that id.
            String name = COPY.get("unbound");
            for (KeyMapping key : minecraft.options.keyMappings) {
                if (key.getName().equals(e.getValue())) {
                    if (!key.isUnbound()) {
                        name = key.getTranslatedKeyMessage().getString();
                    }
                    // Stops at the first mapping with a matching id, bound or not.
                    break;
                }
            }
            // Replaces every occurrence, so "[key:map]" appearing twice gets the same key name
            // both times.
            source = source.replace(token, name);
        }
        return source;
    }

    private DialogueScreen(DialoguePackets.View view) {
        // The screen title joins the speaker's name and the view title with two spaces.
        super(Component.literal(view.profile().name() + "  " + view.title()));
        this.view = view;
        // One texture per speaker profile id; the portrait draw picks a quadrant of it by face.
        this.portrait = ResourceLocation.fromNamespaceAndPath(
                "calmefen_spawn", "textures/gui/" + view.profile().id() + ".png");
    }

    @Override
    protected void init() {
        // The card is at most 398 by 218 and keeps a 7-pixel margin on smaller windows; on a
        // 480-wide window, wide is 398, left is 41, panel is 132 and the text column line is 398 -
        // 132 - 32 = 234.
        wide = Math.min(width - 14, 398);
        tall = Math.min(height - 14, 218);
        left = (width - wide) / 2;
        top = (height - tall) / 2;
        panel = wide / 3;
        body = left + panel + 16;
        line = wide - panel - 32;
        // Wrap the text once; the background only draws the resulting rows.
        lines = font.split(Component.literal(withBindings(view.text())), line - 2);
        // Replies are stacked up from the bottom of the card at 22-pixel steps; with three labels
        // and tall 218 the first sits at top + 137, and each button is 19 high, leaving a 3-pixel
        // gap.
        firstReply = top + tall - 15 - view.labels().size() * 22;
        for (int index = 0; index < view.labels().size(); index++) {
            addRenderableWidget(new Reply(body, firstReply + 22 * index, line, 19,
                    index, view.labels().get(index)));
        }
        // Close button; it stays active while a reply is pending.
        addRenderableWidget(new Paper.Close(left + wide - 31, top + 13, 18,
                COPY.get("leave"), this::onClose));
        // Shortcut keys under the portrait, two per row; with an odd count the
        // first key takes a row of its own.
        java.util.List<DialoguePackets.Shortcut> shortcuts = view.shortcuts();
        // Rounds up: three shortcuts need two rows, four need two, five need three.
        shortcutRows = (shortcuts.size() + 1) / 2;
        int keyLeft = left + 10;
        int keyWide = panel - 14;
        for (int i = 0; i < shortcuts.size(); i++) {
            DialoguePackets.Shortcut sc = shortcuts.get(i);
            boolean single = shortcuts.size() % 2 == 1 && i == 0;
            // With an odd count every later key shifts down one row: for three keys, key 0 fills
            // row 0 alone while keys 1 and 2 share row 1 in slots 0 and 1.
            int row = single ? 0 : (shortcuts.size() % 2 == 1 ? (i + 1) / 2 : i / 2);
            int columns = single ? 1 : 2;
            int slot = single ? 0 : (shortcuts.size() % 2 == 1 ? (i - 1) % 2 : i % 2);
            int keyX = keyLeft + Paper.colX(keyWide, columns, 3, slot);
            int columnWidth = Paper.colW(keyWide, columns, 3, slot);
            // Use the short form when the full label does not fit the key.
            int keyY = top + tall - 27 - 19 * (shortcutRows - 1 - row);
            // The label must fit with 4 pixels of padding per side; otherwise the compact form is
            // drawn whatever its width.
            String face = font.width(sc.label()) <= columnWidth - 8 ? sc.label() : sc.compact();
            addRenderableWidget(new Paper.Key(keyX, keyY, columnWidth, 17, face, Paper.CREAM,
                    () -> choose(sc.option())));
        }
        // init runs again when the window is resized and rebuilds every widget, so a pending
        // choice has to lock the new buttons too.
        if (pending > 0) {
            lockActions();
        }
    }

    private void lockActions() {
        for (GuiEventListener child : children()) {
            // Close is never disabled, so the player can still leave while an answer is awaited.
            if (child instanceof AbstractButton button && !(button instanceof Paper.Close)) {
                button.active = false;
            }
        }
    }

    private void choose(int option) {
        // A negative option, such as one carried by a shortcut, acts as leaving the conversation.
        if (option < 0) {
            onClose();
            return;
        }
        // Ignored while a reply is pending or without a connection; an option past the numbered
        // replies is accepted only if some shortcut carries that exact number.
        if (pending > 0 || minecraft.getConnection() == null
                || option >= view.labels().size()
                        && view.shortcuts().stream().noneMatch(s -> s.option() == option)) {
            return;
        }
        this.option = option;
        // Starting the counter at 1 marks the choice as pending at once; tick raises it from
        // there.
        pending = 1;
        lockActions();
        PacketDistributor.sendToServer(new DialoguePackets.Select(view.token(), option));
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Digit keys 1 up to the number of replies map to indexes from 0, so pressing 2 picks the
        // second reply; choose still drops the press while a reply is pending.
        if (key >= GLFW.GLFW_KEY_1 && key < GLFW.GLFW_KEY_1 + view.labels().size()) {
            choose(key - GLFW.GLFW_KEY_1);
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public void onClose() {
        // While waiting, closing only tells the player the outcome is unknown, since a choice is
        // already with the server; otherwise a Select of -1 reports that the player left.
        if (pending > 0) {
            if (minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.literal(COPY.get("unknown")), true);
            }
        } else if (minecraft.getConnection() != null) {
            PacketDistributor.sendToServer(new DialoguePackets.Select(view.token(), -1));
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        // The speaker is looked up by entity id each tick, so it counts as gone once it leaves the
        // client's world.
        Entity partner = minecraft.level == null ? null : minecraft.level.getEntity(view.entityId());
        boolean ended = partner == null || !partner.isAlive()
                || minecraft.player == null || !minecraft.player.isAlive() || minecraft.player.isSpectator()
                || partner.distanceToSqr(minecraft.player) > view.reachSquared()
                || !minecraft.player.hasLineOfSight(partner);
        // Age is raised only when no end condition holds, because the || short-circuits.
        if (ended || ++age >= view.closeAfter()) {
            // With a reply pending the away or expired message is skipped; onClose shows "unknown"
            // instead.
            if (pending == 0 && minecraft.player != null) {
                minecraft.player.displayClientMessage(Component.literal(
                        ended ? COPY.get("away") : COPY.get("expired")), true);
            }
            onClose();
            return;
        }
        // The counter stops at 81, one past the 80-tick threshold the header checks.
        if (pending > 0 && pending <= 80) {
            pending++;
        }
    }

    /**
     * A 9-pixel-wide heart: two lobes on the top row, three full rows, then four rows narrowing by
     * one pixel per side down to a one-pixel tip; filled hearts get a small highlight.
     */
    private void heart(GuiGraphics graphics, int x, int y, boolean filled) {
        int colour = filled ? 0xFFD95C38 : 0xFFBB9972;
        graphics.fill(x + 1, y, x + 4, y + 1, colour);
        graphics.fill(x + 5, y, x + 8, y + 1, colour);
        graphics.fill(x, y + 1, x + 9, y + 4, colour);
        for (int row = 1; row <= 4; row++) {
            graphics.fill(x + row, y + 3 + row, x + 9 - row, y + 4 + row, colour);
        }
        if (filled) {
            graphics.fill(x + 1, y + 1, x + 3, y + 2, 0xFFFFC394);
        }
    }

    /**
     * The left panel: a sky with sun and drifting clouds, hills and a fence,
     * the speaker's portrait, then the name plate, role and hearts.
     */
    private void portrait(GuiGraphics graphics) {
        // These locals shadow the card bounds with the scene's inner bounds, inset 7 pixels at the
        // top and left.
        int left = this.left + 7;
        int top = this.top + 7;
        int right = this.left + panel;
        int centreX = (left + right) / 2;
        // Leave room under the scene for the name plate and the shortcut rows.
        int shortcutBand = shortcutRows > 0 ? shortcutRows * 19 + 2 : 0;
        int chromeAbove = 60 + shortcutBand;
        // The scene keeps at least 32 pixels of height even when many shortcut rows eat into it.
        int floor = Math.max(top + 32, this.top + tall - chromeAbove);
        graphics.fillGradient(left, top, right, floor, 0xFF8FB4B3, 0xFFFFE9B5);

        // Sun with a faint halo.
        int sunX = left + 19;
        for (int dy = -18; dy <= 18; dy++) {
            int y = top + 24 + dy;
            if (y >= top && y < floor) {
                // Halo of radius 18 (18 squared is 324) centred 24 pixels below the scene top;
                // each row is a chord clipped to the panel and the floor.
                int reach = (int) Math.sqrt(Math.max(0, 324 - dy * dy));
                graphics.fill(Math.max(left, sunX - reach), y, Math.min(right, sunX + reach), y + 1, 0x28FFF2C2);
            }
        }
        for (int dy = -13; dy <= 13; dy++) {
            int y = top + 24 + dy;
            if (y >= top && y < floor) {
                // Disc radius is the square root of 175, about 13.2, so at dy of plus or minus 13
                // the term stays positive.
                int reach = (int) Math.sqrt(175 - dy * dy);
                graphics.fill(Math.max(left, sunX - reach), y, Math.min(right, sunX + reach), y + 1, 0xFFFFF0BE);
            }
        }

        // Two clouds drifting across the sky, clipped to the panel.
        int span = Math.max(1, right - left);
        // Drift grows by one unit every 160 ms; the lower cloud moves at 0.45 of that and the
        // upper at 0.7.
        double drift = Util.getMillis() / 160.0D;
        for (int band = 0; band < 2; band++) {
            int width = band == 0 ? 24 : 16;
            // floorMod over span + width makes each cloud enter from fully off the left edge and
            // leave fully off the right before wrapping; the 58 offset keeps the two apart.
            int bandLeft = left + Math.floorMod((int) (drift * (band == 0 ? 0.7D : 0.45D) + band * 58),
                    span + width) - width;
            int bandTop = top + (band == 0 ? 13 : 26);
            // A cloud that would reach the floor on a short scene is skipped.
            if (bandTop + 4 >= floor) {
                continue;
            }
            int cloudLeft = Math.max(left, bandLeft);
            int cloudRight = Math.min(right, bandLeft + width);
            if (cloudLeft < cloudRight) {
                graphics.fill(cloudLeft, bandTop + 1, cloudRight, bandTop + 4, 0x88FFF9E6);
            }
            int crownLeft = Math.max(left, bandLeft + 3);
            int crownRight = Math.min(right, bandLeft + width - 4);
            if (crownLeft < crownRight) {
                graphics.fill(crownLeft, bandTop, crownRight, bandTop + 1, 0x99FFFCF0);
            }
        }

        // Two rows of hills.
        for (int x = left; x < right; x += 3) {
            // Each 3-pixel column sums two sines for an uneven skyline; the back row rises around
            // 54 pixels above the floor, the front row around 34, both clamped to the scene top.
            int wave = (int) (16.0D * Math.sin(x * 0.052D) + 6.0D * Math.sin(x * 0.130D));
            int wave2 = (int) (12.0D * Math.sin(x * 0.080D) + 3.0D * Math.cos(x * 0.180D));
            int crestA = Math.max(top, floor - 54 + wave);
            int crestB = Math.max(top, floor - 34 + wave2);
            if (crestA < floor) {
                graphics.fill(x, crestA, Math.min(right, x + 3), floor, 0xFF86A59A);
            }
            if (crestB < floor) {
                graphics.fill(x, crestB, Math.min(right, x + 3), floor, 0xFF4D7A6E);
            }
        }
        // The rails and posts are drawn only when the scene is more than 44 pixels tall.
        if (floor - top > 44) {
            int tableTop = floor - 16;
            graphics.fill(left, tableTop, right, tableTop + 2, 0xFF8F3723);
            graphics.hLine(left, right - 1, tableTop, 0xFFBF5334);
            graphics.fill(left, floor - 7, right, floor - 5, 0xFF7B2F1E);
            for (int tile = left + 8; tile < right - 4; tile += 26) {
                graphics.fill(tile, tableTop - 2, tile + 3, floor, 0xFF6B2718);
                graphics.fill(tile, tableTop - 3, tile + 3, tableTop - 2, Paper.GOLD);
            }
        }
        graphics.fill(left, floor, right, this.top + tall - 7, 0xFFE7C997);
        graphics.fill(right, top, right + 2, this.top + tall - 7, 0xFF865032);
        graphics.fill(right + 2, top, right + 3, this.top + tall - 7, 0xFFD5A56A);

        // Speaker portrait: the face picks one quadrant of a 2x2 sheet.
        int fitBox = Math.max(24, Math.min(floor - top - 2, (right - left) + 6));
        int portraitLeft = centreX - fitBox / 2;
        int portraitTop = floor - fitBox + 2;
        int face = view.face().ordinal();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The sheet is addressed as 2 by 2 units, so face ordinal 0 takes the top-left quadrant, 1
        // top-right, 2 bottom-left and 3 bottom-right.
        graphics.blit(portrait, portraitLeft, portraitTop, fitBox, fitBox,
                face % 2, face / 2, 1, 1, 2, 2);
        RenderSystem.disableBlend();

        // Name plate, role and hearts under the portrait.
        graphics.fill(left, floor, right, floor + 2, 0xFF643C2B);
        graphics.fillGradient(left, floor + 2, right, floor + 24, Paper.TEAL, Paper.NIGHT);
        Paper.norenSeam(graphics, left, floor + 2, right - left, 22);
        graphics.fill(left, floor + 24, right, floor + 26, Paper.GOLD);
        Component name = Component.literal(Paper.fit(view.profile().name(),
                        right - left - 12)).withStyle(ChatFormatting.BOLD);
        graphics.drawString(font, name, centreX - font.width(name) / 2, floor + 9, Paper.CREAM, false);
        String role = Paper.fit(view.profile().role(), right - left - 10);
        graphics.drawString(font, role, centreX - font.width(role) / 2, floor + 30, Paper.INK, false);
        // Centres the heart row: five hearts span 4 * 13 + 9 = 61 pixels, starting 30 left of
        // centre, and the first hearts() of them are filled.
        int heartLeft = centreX - ((view.maxHearts() - 1) * 13 + 9) / 2;
        for (int index = 0; index < view.maxHearts(); index++) {
            heart(graphics, heartLeft + index * 13, floor + 42, index < view.hearts());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Flush the batched draws before anything rendered after the screen.
        graphics.flush();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Darken the world behind the card.
        graphics.fillGradient(0, 0, width, height, 0x58221116, 0x9A150E0A);
        // The card, portrait scene and title plate are drawn here as background, so widgets added
        // in init paint over them.
        Paper.frame(graphics, left, top, wide, tall);
        portrait(graphics);

        // Title plate: the title, or the waiting/unknown state while a reply
        // is pending, with a hairline below it.
        int plateTop = top + 17;
        graphics.fill(body, plateTop, body + 4, plateTop + 12, Paper.RUST);
        graphics.vLine(body + 4, plateTop, plateTop + 11, Paper.GOLD);
        // Past 80 ticks of waiting the header reads "unknown"; from 1 to 80 it reads "waiting".
        Component header = Component.literal(Paper.fit(
                pending > 80 ? COPY.get("unknown") : pending > 0 ? COPY.get("waiting") : view.title(),
                line - 32)).withStyle(ChatFormatting.BOLD);
        graphics.drawString(font, header, body + 9, plateTop + 2, Paper.RUST, false);
        graphics.hLine(body, body + line - 1, plateTop + 18, Paper.RULE);

        // Body text, cut off above the replies.
        int lineTop = plateTop + 26;
        // Rows of 12 pixels that fit between the text start and 8 pixels above the first reply;
        // with three replies on a full-size card that is (137 - 8 - 43) / 12 = 7 rows, at least 1,
        // and the rest of the text is cut.
        int capacity = Math.max(1, (firstReply - 8 - lineTop) / 12);
        for (FormattedCharSequence row : lines) {
            if (capacity-- <= 0) {
                break;
            }
            graphics.drawString(font, row, body + 1, lineTop, Paper.INK, false);
            lineTop += 12;
        }
        // The divider above the replies is drawn only when it stays below the title area.
        if (firstReply - 6 > top + 46) {
            graphics.hLine(body, body + line - 1, firstReply - 6, Paper.DIVIDER);
        }
    }

    /**
     * A numbered reply button; its index is the option passed to choose and shows as index + 1,
     * matching the digit key.
     */
    private final class Reply extends AbstractButton {
        private final int index;
        /**
         * Eased hover amount from 0 to 1 that blends every colour between the light and dark
         * schemes.
         */
        private float hoverMix;
        private long lastMs;
        Reply(int x, int y, int width, int height, int index, String label) {
            super(x, y, width, height, Component.literal(label));
            this.index = index;
        }
        @Override
        public void onPress() {
            choose(index);
        }
        @Override
        public void playDownSound(SoundManager soundManager) {
            Paper.sound("tap");
        }
        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int bx = getX(), by = getY(), w = getWidth(), h = getHeight();
            boolean hot = active && (isHoveredOrFocused());
            boolean down = active && isHovered() && Paper.mouseDown();
            // Ease the hover highlight in and out.
            long now = Util.getMillis();
            // On the first frame lastMs is 0, so the mix snaps to the current hover state instead
            // of easing from zero.
            hoverMix = lastMs == 0L ? (hot ? 1F : 0F) : Paper.stepHover(hoverMix, hot, now - lastMs);
            lastMs = now;
            // Pressing shifts the whole face down one pixel onto the shadow line.
            int press = down ? 1 : 0;
            int y = by + press;
            // Drop shadow; a pressed button sinks onto it.
            if (!down) {
                graphics.fill(bx + 1, by + h, bx + w, by + h + 1, 0x36734019);
            }
            // Border and face, shifting to the dark scheme on hover.
            int edge = Paper.mix(Paper.RULE, Paper.GOLD, hoverMix);
            int night = Paper.mix(0xFFFFF5DC, 0xFF265F5A, hoverMix);
            int dawn = Paper.mix(0xFFF4DFB4, Paper.NIGHT, hoverMix);
            graphics.fill(bx + 1, y, bx + w - 1, y + h, edge);
            graphics.fill(bx, y + 1, bx + w, y + h - 1, edge);
            graphics.fillGradient(bx + 1, y + 1, bx + w - 1, y + h - 1, night, dawn);
            // Top highlight, darker while pressed.
            graphics.hLine(bx + 1, bx + w - 2, y + 1,
                    down ? 0x26472D20 : Paper.mix(0x66FFFFFF, 0x40FFF6D4, hoverMix));
            // Number tab, label and arrow mark.
            int tab = Paper.mix(Paper.RUST, Paper.GOLD, hoverMix);
            graphics.fill(bx + 3, y + 3, bx + 16, y + h - 3, tab);
            graphics.drawString(DialogueScreen.this.font,
                    String.valueOf(index + 1), bx + 7, y + (h - 8) / 2,
                    Paper.mix(Paper.CREAM, Paper.INK, hoverMix), false);
            // The label width leaves room for the number tab on the left and the arrow on the
            // right.
            String text = Paper.fit(getMessage().getString(), w - 34);
            graphics.drawString(DialogueScreen.this.font, text, bx + 22, y + (h - 8) / 2,
                    Paper.mix(Paper.INK, Paper.CREAM, hoverMix), false);
            int arrow = Paper.mix(0xFFAD673A, Paper.GOLD, hoverMix);
            // The arrow slides right by up to 2 pixels as the hover mix reaches 1.
            int tip = Math.round(hoverMix * 2);
            // Seven rows with a one-pixel indent per row away from the middle draw a
            // right-pointing chevron.
            for (int row = -3; row <= 3; row++) {
                graphics.fill(bx + w - 10 + tip - Math.abs(row), y + h / 2 + row,
                        bx + w - 8 + tip - Math.abs(row), y + h / 2 + 1 + row, arrow);
            }
        }
    }
}
