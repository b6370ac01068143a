/*
 * Configures the shared counter screen for the graves page and lets GravePage draw the body. Cash
 * display, recovery confirmation, the shortcut and the hint all follow view.active, which points
 * an inactive wallet toward the bank instead of history.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Paper;
import calmefen.protocol.WalletGroup;
import calmefen.protocol.WalletPage;

import net.minecraft.network.chat.Component;

/**
 * Grave recovery page. Without an active wallet it points the player to the
 * bank instead of the history.
 */
final class GraveScreen extends CounterScreen {
  private static final Component RECOVERY_TITLE = Component.literal(
      MENU.text("graves"));

  GraveScreen() {
    super(RECOVERY_TITLE, WalletPage.GRAVES);
  }

  @Override
  protected boolean showCash() {
    return view.active;
  }

  @Override
  protected boolean canSwitchGroup(WalletGroup next) {
    // Only the wallet group can be switched to from here.
    return next == WalletGroup.WALLET;
  }

  @Override
  protected boolean isRecoveryConfirm() {
    return view.active;
  }

  @Override
  protected WalletPage parent(WalletPage current) {
    // No parent page, so there is no upward navigation.
    return null;
  }

  @Override
  protected WalletPage reviewPage() {
    return WalletPage.HISTORY;
  }

  @Override
  protected String shortcutKey() {
    // The key and the action below stay in step: history when active, otherwise the bank.
    return view.active ? "history" : "openBank";
  }

  @Override
  protected int shortcutStyle() {
    return Paper.TEAL;
  }

  @Override
  protected void shortcutAction() {
    go(view.active ? WalletPage.HISTORY : WalletPage.BANK);
  }

  @Override
  protected String statusHint() {
    return COPY.get(view.active ? "recoveryHint" : "recoveryUnopened");
  }

  @Override
  protected void body() {
    GravePage.draw(this);
  }
}
