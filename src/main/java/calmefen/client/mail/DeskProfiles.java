/*
 * Builds and draws the desk's profile tabs: the roster rows, the title list, a player card with
 * its buttons, and a motto editor. Every method works through the owning screen, which supplies
 * view data, row and button layout, tab switching and outgoing actions. Three fields are shared
 * across tabs: reader picks whose card is shown, card caches that person's entry for drawing, and
 * motto holds an unsaved draft. card() must run before drawCard(), since drawing reads the cached
 * card.
 */
package calmefen.client.mail;

import calmefen.client.ui.Paper;
import calmefen.client.ui.PlayerFaces;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.DeskAction;
import calmefen.protocol.DeskOp;
import calmefen.protocol.DeskView;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

// `DeskProfiles`: contact lists, title choices, and player cards.
final class DeskProfiles {
    // Player-facing wording belongs to the locale; the desk only presents it.
    private static final Messages COPY = Content.CLIENT.text("mail/desk_profiles");
    private final DeskScreen desk;
    /**
     * Set by roster clicks and read by card(); it must be non-null before the card tab opens,
     * because card() calls equals on it.
     */
    UUID reader;
   private DeskView.Card card;
    /**
     * Null means no draft; a non-null value survives tab switches until saved() or cancel clears
     * it.
     */
    private String motto;
    DeskProfiles(DeskScreen screen) { desk = screen; }

    /**
     * When write is true a click picks the mail recipient and opens the write tab; otherwise it
     * opens that person's card.
     */
    void people(boolean write) {
        desk.rows(desk.view.peopleCount(), (i, y) -> {
            DeskView.Card person = desk.view.person(i); UUID id = person.id();
            boolean self = desk.me.equals(id); // own row gets a label
            desk.rowButton(0, y, desk.wide, self ? COPY.get("self").trim() : null, Paper.TEAL, Paper.CREAM, person.name(), person.title(), Paper.CREAM, () -> {
                if (write) { desk.mail.select(id); desk.go(DeskScreen.Tab.WRITE); }
                else { reader = id; desk.go(DeskScreen.Tab.CARD); }
            });
        });
    }
    void titles() {
        // The player's own equipped title id marks the current row, and equals is called on it, so
        // it must be non-null.
        String equipped = desk.view.person(desk.me).titleId();
        desk.rows(desk.view.titleCount(), (i, y) -> { DeskView.Title t = desk.view.title(i); boolean now = equipped.equals(t.id());
            // The subtitle shows equipped first, then unlocked, then the requirement; only
            // unlocked rows that are not equipped accept a click, which sends a TITLE action
            // carrying the view token.
            Paper.Row row = desk.rowButton(0, y, desk.wide, null, 0, 0, t.name(), now ? COPY.get("equipped") : t.unlocked() ? COPY.get("unlocked") : t.need(), Paper.CREAM, () -> desk.request(new DeskAction(desk.view.token(), DeskOp.TITLE, desk.me, t.id()))); row.active = t.unlocked() && !now; row.setTooltip(Tooltip.create(Component.literal(t.name() + "\n" + t.need()))); });
    }
    void card() {
        // The card is reloaded from the view each time the tab is built; a and c are the two
        // column widths, and b is where the second column starts.
        card = desk.view.person(reader); int a = Paper.colW(desk.wide, 2, 4, 0), b = Paper.colX(desk.wide, 2, 4, 1), c = Paper.colW(desk.wide, 2, 4, 1);
        // The motto draft is seeded from the card only when empty, so an unsaved edit is kept when
        // the editor is reopened.
        if (reader.equals(desk.me)) { desk.button(0, 190, a, COPY.get("changeTitle"), Paper.TEAL, () -> desk.go(DeskScreen.Tab.TITLE)); desk.button(b, 190, c, COPY.get("motto"), Paper.CREAM, () -> { if (motto == null) motto = card.motto(); desk.go(DeskScreen.Tab.MOTTO); }); }
        else { desk.button(0, 190, a, COPY.get("write"), Paper.RUST, () -> { desk.mail.select(reader); desk.go(DeskScreen.Tab.WRITE); }); desk.button(b, 190, c, COPY.get("back"), Paper.CREAM, () -> desk.go(DeskScreen.Tab.ROSTER)); }
    }
    /**
     * Dropping the draft makes the next motto edit start again from the card's text.
     */
    void saved() { motto = null; }
    /**
     * Each keystroke updates the draft, save sends the current draft, and cancel discards it.
     */
    void motto() { desk.edit(motto, desk.view.mottoLimit(), COPY.get("hint"), s -> motto = s); int a = Paper.colW(desk.wide, 2, 4, 0), b = Paper.colX(desk.wide, 2, 4, 1), c = Paper.colW(desk.wide, 2, 4, 1); desk.button(0, 190, a, COPY.get("save"), Paper.TEAL, () -> desk.request(new DeskAction(desk.view.token(), DeskOp.MOTTO, desk.me, motto))); desk.button(b, 190, c, COPY.get("cancel"), Paper.CREAM, () -> { motto = null; desk.go(DeskScreen.Tab.CARD); }); }
    void drawCard(GuiGraphics g) {
        int x = desk.left, y = desk.y + 42;

        // Header band: gradient sky with a wavy horizon behind the portrait.
        g.fillGradient(x, y, x + desk.wide, y + 49, Paper.TEAL, Paper.NIGHT);
        for (int i = 0; i < desk.wide; i += 4) {
            // For example, at i = 0 the crest is 14 + 0 + 3 = 17 pixels; Math.min on the next line
            // clips the last strip to the band's right edge.
            int crest = 14 + (int) (7 * Math.sin(i * .045) + 3 * Math.cos(i * .11));
            g.fill(x + i, y + 48 - crest, Math.min(x + desk.wide, x + i + 4), y + 48, 0x260C2424);
        }
        Paper.filigree(g, x + 3, y + 3, desk.wide - 6, 43, 0x55E7AF60);
        g.hLine(x, x + desk.wide - 1, y + 48, Paper.GOLD);
        // A 39-pixel gold square with a 37-pixel dark inset frames the 35-pixel face.
        g.fill(x + 5, y + 5, x + 44, y + 44, Paper.GOLD);
        g.fill(x + 6, y + 6, x + 43, y + 43, Paper.INK);
        PlayerFaceRenderer.draw(g, PlayerFaces.skin(reader, card.name()), x + 7, y + 7, 35);
        desk.text(g, Paper.fit(card.name(), desk.wide - 60), 53, 52, Paper.CREAM);
        desk.text(g, Paper.fit(card.title(), desk.wide - 60), 53, 69, Paper.GOLD);
        desk.wrap(g, card.motto().isEmpty() ? COPY.get("empty") : card.motto(), 97, 2);
        stat(g, 0, COPY.get("walk"), COPY.format("meters", card.walk())); stat(g, 1, COPY.get("voyage"), COPY.format("meters", card.voyage()));
        stat(g, 2, COPY.get("glide"), COPY.format("meters", card.fly())); stat(g, 3, COPY.get("fish"), COPY.format("count", card.fish()));
        // Only the player's own card shows the minutes and sent-count footer.
        if (desk.me.equals(reader)) { g.fill(x, desk.y + 163, x + desk.wide, desk.y + 179, Paper.STRIPE); Paper.center(g, Paper.fit(COPY.format("stats", desk.view.minutes(), desk.view.sent()), desk.wide - 10), x + desk.wide / 2, desk.y + 167, Paper.SUB, 1.0F); }
    }
    /**
     * i % 2 picks the column and i / 2 the row, so i = 3 lands in the right column at offset 123 +
     * 19 = 142.
     */
    private void stat(GuiGraphics g, int i, String label, String value) { int col = Paper.colX(desk.wide, 2, 4, i % 2), w = Paper.colW(desk.wide, 2, 4, i % 2), row = 123 + i / 2 * 19; g.fill(desk.left + col, desk.y + row, desk.left + col + w, desk.y + row + 17, 0x28B58040); g.hLine(desk.left + col, desk.left + col + w - 1, desk.y + row + 16, Paper.DIVIDER); Paper.statIcon(g, i, desk.left + col + 5, desk.y + row + 5); desk.text(g, label, col + 15, row + 5, Paper.SUB); Paper.right(g, Paper.fit(value, w - 45), desk.left + col + w - 6, desk.y + row + 5, Paper.INK); }
}
