/*
 * Draws the grave recovery page into a WalletLayout: a rates line, a status line that depends on
 * whether the wallet is active, then one card per grave in the current page of the view, and
 * newer/older paging when more than one page exists. Each card gets a pin button that saves the
 * grave's point as a map pin and a recover button that sends a RECOVER operation with the grave's
 * UUID. All state is read from screen.view, so the page redraws from whatever the view holds.
 */
package calmefen.client.wallet;

import calmefen.client.ui.MapPin;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.TradeOp;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** Grave rows with their pin and recover buttons. */
final class GravePage {
  private static final Messages COPY = Content.CLIENT.text("wallet/grave_page");

  private GravePage() {
  }

  static void draw(WalletLayout screen) {
    screen.line(screen.view.recoveryRates(), 48, Paper.TEAL);
    screen.line(screen.view.active ? COPY.get("warning") : COPY.get("needBank"), 61,
        screen.view.active ? Paper.SUB : Paper.RUST);
    screen.divider(73);
    ListTag page = screen.view.graves();
    // An empty page on the first page with nothing older means there are no graves at all;
    // otherwise the message is noResults.
    if (page.isEmpty())
      screen.line(screen.view.gravePage() == 0 && !screen.view.older()
          ? COPY.get("empty")
          : COPY.get("noResults"), 108, Paper.INK);
    for (int row = 0; row < page.size(); row++) {
      CompoundTag grave = page.getCompound(row);
      // Rows are spaced 26 pixels apart from 79, so the third row (row 2) starts at y = 131.
      int y = 79 + row * 26;
      screen.card(y - 2, 23, Paper.TEAL);
      screen.label(MapPin.label(grave.getCompound("Point")),
          6, y, screen.wide - 151, Paper.INK);
      screen.label(COPY.format("stacks", Paper.time(grave.getLong("Date")),
          grave.getInt("Stacks")), 6, y + 10, screen.wide - 151, Paper.SUB);
      screen.button(screen.wide - 145, y + 1, 46, COPY.get("pin"), Paper.CREAM, () -> {
            MapPin.Result result = MapPin.save(
                grave, COPY.format("pinName",
                    Paper.time(grave.getLong("Date"))));
            screen.notice(result.message, result == MapPin.Result.SAVED);
          })
          .active = grave.contains("Point", Tag.TAG_COMPOUND);
      int fee = grave.getInt("Fee");
      // Paying requires an active wallet and enough cash; with a fee of 50 and cash of 50 this is
      // true.
      boolean paid = screen.view.active && screen.view.cash >= fee;
      // The label shows needBankBtn when the wallet is inactive, renew or recover with the fee
      // when it can be paid, and insufficient with the fee when it cannot.
      String label = !screen.view.active
          ? COPY.get("needBankBtn")
          : paid
              ? COPY.format(
                  grave.getBoolean("Renew") ? "renew" : "recover",
                  fee)
              : COPY.format("insufficient", fee);
      // The button also needs a writable screen and an island, so a labelled price can still be
      // disabled.
      screen.button(
          screen.wide - 96, y + 1, 96, label,
          Paper.TEAL,
          () -> screen.send(
              TradeOp.RECOVER, null, 0, 0,
              grave.getUUID("Id")))
          .active = screen.writable() && screen.view.hasIsland && paid;
    }
    // Paging appears only past the first page or when older graves exist; newer is enabled only
    // after page 0.
    if (screen.view.gravePage() > 0 || screen.view.older()) {
      screen.button(0, 158, 72, COPY.get("newer"), Paper.CREAM,
          () -> screen.send(TradeOp.NEWER))
          .active = screen.view.gravePage() > 0;
      // Page numbers are zero-based in the view, so page 0 is shown as 1.
      String page2 = COPY.format("page", screen.view.gravePage() + 1);
      screen.labels.add(gui -> Paper.center(gui, page2,
          screen.x + screen.w / 2, screen.y + 163, Paper.SUB, 1.0F));
      screen.button(screen.wide - 72, 158, 72, COPY.get("older"), Paper.CREAM,
          () -> screen.send(TradeOp.OLDER))
          .active = screen.view.older();
    }
  }
}
