/*
 * Restyles vanilla and NeoForge client screens. When the pause menu is initialised, its buttons
 * are rebuilt into a fixed layout. On each background render, a themed backdrop is chosen by
 * screen type and sized from the screen's visible widgets. shouldSkinWidgets and buttonStyle are
 * public queries: one decides whether a screen gets styled, the other maps a button's translation
 * key to a color int. shouldSkinWidgets and onBackground both skip the mod's own screens.
 * pauseMenu and drawPauseBackdrop must agree on layout: both centre a 118-pixel-tall card at
 * (height - 118) / 2, with 204-wide buttons inside a 240-wide frame.
 */
package calmefen.client.title;

import calmefen.client.art.MapArtScreen;
import calmefen.client.dialogue.DialogueScreen;
import calmefen.client.mail.DeskScreen;
import calmefen.client.phone.PhoneScreen;
import calmefen.client.ui.Paper;
import calmefen.client.wallet.CounterScreen;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.WarningScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;

@EventBusSubscriber(modid = "calmefen_spawn", value = Dist.CLIENT)
public final class FoxChrome {
    /**
     * Matched against the translation key of a button's message. Buttons whose text is a literal
     * component have no key and never match any of these sets.
     */
    private static final Set<String> PRIMARY_KEYS = Set.of(
            "menu.returnToGame", "selectServer.select", "gui.proceed", "gui.done", "gui.ok", "gui.continue",
            "selectServer.add", "addServer.add", "selectWorld.select", "selectWorld.create", "calmefen.reconnect");
    /**
     * Shares its color value with a "gui.yes" on a ConfirmScreen whose title reads as destructive,
     * and with the stripe drawmeasuredModal draws for destructive modals.
     */
    private static final Set<String> DANGER_KEYS = Set.of(
            "menu.disconnect", "menu.returnToMenu", "selectServer.delete", "selectWorld.delete", "connect.cancel");
    /**
     * Includes "calmefen.backToTitle", the key of the extra button pauseMenu adds next to
     * disconnect.
     */
    private static final Set<String> SECONDARY_KEYS = Set.of(
            "gui.cancel", "gui.back", "gui.toMenu", "gui.toTitle", "gui.no", "controls.resetAll", "controls.reset",
            "calmefen.backToTitle");

    private FoxChrome() {
        // Esta classe é usada somente como gancho estático de eventos.
    }

    /**
     * LOWEST priority means handlers at higher priority have already run, so their added listeners
     * are in the list too. Any of those without one of the three keys below is removed with the
     * rest.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void pauseMenu(ScreenEvent.Init.Post event) {
        // When showsPauseMenu is false, no button gets a row, so every button is removed and the
        // heading is left where it was.
        if (event.getScreen() instanceof PauseScreen screen) {
            var children = event.getListenersList();
            // Example: height 240 gives menuTop (240 - 118) / 2 = 61. The heading goes to 71 and
            // buttons to rows at 93, 117 and 141.
            int menuTop = (screen.height - 118) / 2;
            // The start index is fixed before the loop, so a button appended by addListener is
            // never visited. Walking downward keeps the indices still to be visited valid if
            // removal shrinks the list.
            for (int index = children.size() - 1; index >= 0; index--) {
                var child = children.get(index);
                if (child instanceof StringWidget heading) {
                    if (screen.showsPauseMenu()) heading.setY(menuTop + 10);
                } else if (child instanceof AbstractButton button) {
                    String key = translationKey(button.getMessage());
                    // translationKey returns null for literal text, so the null case is required
                    // here: switching on a null String without it would throw.
                    int row = switch (key) {
                        case "menu.returnToGame" -> 0;
                        case "menu.options" -> 1;
                        case "menu.disconnect", "menu.returnToMenu" -> 2;
                        case null, default -> -1;
                    };
                    if (row >= 0 && screen.showsPauseMenu()) {
                        // Example: width 427 gives left (427 - 204) / 2 = 111, so each row spans x
                        // 111 to 315.
                        int left = (screen.width - 204) / 2;
                        int y = menuTop + 32 + row * 24;
                        button.setPosition(left, y);
                        // Disconnect is halved to 100 wide. The new button takes the other 100 at
                        // left + 104, so the pair with its 4-pixel gap still spans 204.
                        if ("menu.disconnect".equals(key)) {
                            int width = 100;
                            button.setWidth(width);
                            event.addListener(Button
                                    .builder(
                                            Component.translatableWithFallback(
                                                    "calmefen.backToTitle",
                                                    TitleText.COPY.get("backToTitle")),
                                            clicked -> {
                                                // Runs the disconnect button's own action first. If
                                                // that leaves the multiplayer server list as the
                                                // current screen, its onClose is then called.
                                                button.onPress();
                                                if (Minecraft.getInstance().screen instanceof JoinMultiplayerScreen
                                                        multiplayer) multiplayer.onClose();
                                            })
                                    .bounds(left + width + 4, y, width, button.getHeight())
                                    .build());
                        } else {
                            button.setWidth(204);
                        }
                    } else event.removeListener(button);
                }
            }
        }
    }

    /**
     * Used by shouldSkinWidgets and onBackground to keep the mod's own screens out of all
     * restyling.
     */
    public static boolean isCalmeFenScreen(Screen screen) {
        return screen instanceof FoxTitle || screen instanceof DialogueScreen
                || screen instanceof MapArtScreen || screen instanceof DeskScreen
                || screen instanceof CounterScreen || screen instanceof PhoneScreen;
    }

    /**
     * A null screen or one of the mod's own screens returns false. Listed transition, modal,
     * menu-list, pause and LAN screens return true even in a world. Any other screen returns false
     * in a world; outside one, it qualifies only if its class lies in the vanilla or NeoForge gui
     * packages or their subpackages.
     */
    public static boolean shouldSkinWidgets(Screen screen) {
        if (screen == null || isCalmeFenScreen(screen)) return false;
        if (isTransitionScreen(screen) || isModalScreen(screen) || isMenuListScreen(screen)
                || screen instanceof PauseScreen || screen instanceof ShareToLanScreen) return true;
        if (Minecraft.getInstance().level != null) return false;
        String name = screen.getClass().getName();
        return name.startsWith("net.minecraft.client.gui.screens.")
                || name.startsWith("net.neoforged.neoforge.client.gui.");
    }

    public static boolean isTransitionScreen(Screen screen) {
        return screen instanceof ConnectScreen || screen instanceof ProgressScreen
                || screen instanceof LevelLoadingScreen || screen instanceof ReceivingLevelScreen
                || screen instanceof GenericMessageScreen || screen instanceof DisconnectedScreen;
    }

    private static boolean isModalScreen(Screen screen) {
        return screen instanceof WarningScreen || screen instanceof ConfirmScreen
                || screen instanceof AlertScreen || screen instanceof DirectJoinServerScreen
                || screen instanceof EditServerScreen || screen instanceof ShareToLanScreen;
    }

    private static boolean isMenuListScreen(Screen screen) {
        return screen instanceof JoinMultiplayerScreen || screen instanceof OptionsScreen
                || screen instanceof OptionsSubScreen || screen instanceof PackSelectionScreen
                || screen instanceof SelectWorldScreen || screen instanceof CreateWorldScreen
                || screen instanceof ModListScreen;
    }

    /**
     * Checks run in this order, so an icon button always gets the first value whatever its key. A
     * keyed "gui.yes" picks the danger or primary value by the confirm title. A button with no
     * match falls back by screen, and on ConnectScreen that fallback is the danger value.
     */
    public static int buttonStyle(AbstractButton button, Screen screen) {
        if (button instanceof SpriteIconButton) return Paper.NIGHT;
        String key = translationKey(button.getMessage());
        if (key != null) {
            if ("gui.yes".equals(key)) return screen instanceof ConfirmScreen
                    && isDestructiveTitle(screen.getTitle()) ? Paper.RUST : Paper.TEAL;
            if (PRIMARY_KEYS.contains(key)) return Paper.TEAL;
            if (DANGER_KEYS.contains(key)) return Paper.RUST;
            if (SECONDARY_KEYS.contains(key)) return Paper.WALNUT;
        }
        return screen instanceof ConnectScreen ? Paper.RUST : Paper.CREAM;
    }

    /**
     * Null for a null component or any non-translatable contents, such as literal text.
     */
    private static String translationKey(Component component) {
        return component != null && component.getContents() instanceof TranslatableContents contents
                ? contents.getKey() : null;
    }

    /**
     * Titles with a key are checked for English word fragments. Titles without a key, or whose key
     * doesn't match, are checked for three fixed substrings of their rendered text. A null title
     * becomes "" and so is never destructive.
     */
    private static boolean isDestructiveTitle(Component title) {
        String key = translationKey(title);
        if (key != null && (key.contains("delete") || key.contains("disconnect") || key.contains("remove")))
            return true;
        String text = title == null ? "" : title.getString();
        return text.contains("删除") || text.contains("断开") || text.contains("移除");
    }

    /**
     * Branch order matters: each screen takes only the first branch whose type matches. The final
     * branch only covers screens outside a world that shouldSkinWidgets accepts.
     */
    @SubscribeEvent
    public static void onBackground(ScreenEvent.BackgroundRendered event) {
        Screen screen = event.getScreen();
        if (screen == null || isCalmeFenScreen(screen)) return;
        GuiGraphics graphics = event.getGuiGraphics();
        int width = screen.width;
        int height = screen.height;
        boolean world = Minecraft.getInstance().level != null;
        if (screen instanceof ConnectScreen) {
            TransitionBackdrop.connect(graphics, width, height);
        } else if (screen instanceof ProgressScreen) {
            TransitionBackdrop.progress(graphics, width, height);
        } else if (screen instanceof LevelLoadingScreen) {
            TransitionBackdrop.level(graphics, width, height);
        } else if (screen instanceof GenericMessageScreen) {
            menuBackdrop(graphics, width, height, world);
            TransitionBackdrop.message(graphics, width, height);
        } else if (screen instanceof DisconnectedScreen) {
            // DisconnectedScreen and JoinMultiplayerScreen always draw the full title scene, even
            // if a level is still set.
            menuBackdrop(graphics, width, height, false);
            drawMeasuredModal(graphics, screen, true, true);
        } else if (screen instanceof PauseScreen pause) {
            drawPauseBackdrop(graphics, pause);
        } else if (screen instanceof DirectJoinServerScreen || screen instanceof EditServerScreen) {
            boolean direct = screen instanceof DirectJoinServerScreen;
            menuBackdrop(graphics, width, height, world);
            drawHeaderStrip(graphics, width, direct ? 36 : 34);
            // The direct-join card starts at 86 and the edit card at 44. The header heights differ
            // by two pixels.
            drawServerCard(graphics, screen, direct ? 86 : 44);
        } else if (screen instanceof ConfirmScreen) {
            menuBackdrop(graphics, width, height, world);
            drawConfirmCard(graphics, screen);
        } else if (screen instanceof WarningScreen || screen instanceof AlertScreen
                || screen instanceof ShareToLanScreen) {
            menuBackdrop(graphics, width, height, world);
            drawMeasuredModal(graphics, screen, false, screen instanceof WarningScreen);
        } else if (screen instanceof JoinMultiplayerScreen) {
            menuBackdrop(graphics, width, height, false);
            drawHeaderStrip(graphics, width, 32);
            drawFooterStrip(graphics, width, height, 64);
        } else if (screen instanceof OptionsScreen || screen instanceof OptionsSubScreen
                || screen instanceof PackSelectionScreen || screen instanceof SelectWorldScreen) {
            menuBackdrop(graphics, width, height, world);
            drawHeaderStrip(graphics, width, 33);
            drawFooterStrip(graphics, width, height, 33);
        } else if (screen instanceof ModListScreen) {
            menuBackdrop(graphics, width, height, world);
            graphics.hLine(0, width - 1, 0, 0x99E7AF60);
            graphics.hLine(0, width - 1, height - 1, 0x77E7AF60);
        } else if (!world && shouldSkinWidgets(screen)) {
            menuBackdrop(graphics, width, height, false);
        }
    }

    @SubscribeEvent
    public static void onReceivingTerrain(ScreenEvent.Render.Pre event) {
        // Canceling Render.Pre skips the screen's own rendering, so only the terrain backdrop is
        // drawn for this screen.
        if (event.getScreen() instanceof ReceivingLevelScreen screen) {
            TransitionBackdrop.terrain(event.getGuiGraphics(), screen.width, screen.height);
            event.setCanceled(true);
        }
    }

    /**
     * With gameplayBlur false, the title scene is drawn and then darkened by an opaque-leaning
     * gradient. With it true, only a lighter translucent gradient covers the world behind.
     */
    private static void menuBackdrop(GuiGraphics graphics, int width, int height, boolean gameplayBlur) {
        if (!gameplayBlur) {
            FoxTitle.scene(graphics, width, height, width / 2.0, height / 2.0, true);
            graphics.fillGradient(0, 0, width, height, 0xAE0E1F1E, 0xC80A1615);
        } else graphics.fillGradient(0, 0, width, height, 0x860B1818, 0xB0071111);
        graphics.hLine(0, width - 1, 0, 0x99E7AF60);
        graphics.hLine(0, width - 1, height - 1, 0x77E7AF60);
    }

    /**
     * Here height is the strip's own height from the top edge, not the screen height. The two
     * lines at height - 2 and height - 1 form the lower border.
     */
    private static void drawHeaderStrip(GuiGraphics graphics, int width, int height) {
        graphics.fillGradient(0, 0, width, height, 0xDE143332, 0xE40D2323);
        Paper.norenSeam(graphics, 0, 0, width, height, 0.75F);
        graphics.hLine(0, width - 1, 0, 0xAAE7AF60);
        graphics.hLine(0, width - 1, height - 2, 0xFF351D18);
        graphics.hLine(0, width - 1, height - 1, 0xAAE7AF60);
    }

    private static void drawFooterStrip(GuiGraphics graphics, int width, int height, int stripHeight) {
        // Example: screen height 240 with a 64-pixel strip gives top 176, so the strip covers rows
        // 176 to 239.
        int top = height - stripHeight;
        graphics.fillGradient(0, top, width, height, 0xDC0E2524, 0xE80A1919);
        Paper.norenSeam(graphics, 0, top, width, stripHeight, 0.65F);
        graphics.hLine(0, width - 1, top, 0xAAE7AF60);
        graphics.hLine(0, width - 1, top + 1, 0xFF351D18);
        graphics.hLine(0, width - 1, height - 1, 0x77E7AF60);
    }

    private static void drawPauseBackdrop(GuiGraphics graphics, PauseScreen screen) {
        int width = screen.width;
        int height = screen.height;
        int centerX = width / 2;
        graphics.fillGradient(0, 0, width, height, 0x580A1616, 0x92071010);
        // Without the full menu, only a 164 by 24 frame is drawn, centred 3 pixels from the top.
        if (!screen.showsPauseMenu()) {
            int toastWidth = 164;
            Paper.lacquerFrame(graphics, centerX - toastWidth / 2, 3, toastWidth, 24);
            return;
        }
        // The 240-wide card leaves 18 pixels on each side of the 204-wide buttons pauseMenu
        // places. The divider at top + 24 sits between the heading at top + 10 and the first row
        // at top + 32.
        int card = 240;
        int left = (width - card) / 2;
        int top = (height - 118) / 2;
        Paper.lacquerFrame(graphics, left, top, card, 118);
        Paper.medallion(graphics, centerX, top - 18);
        graphics.hLine(left + 14, left + card - 15, top + 24, 0x88E7AF60);
        Paper.center(graphics, TitleText.SIGNATURE, centerX, top + 118 + 6, Paper.GOLD, 1.0F, true);
    }

    private static void drawConfirmCard(GuiGraphics graphics, Screen screen) {
        int width = screen.width;
        int height = screen.height;
        int centerX = width / 2;
        // The box starts as a minimum area (centre ±156 across, from mid-height down 50 pixels)
        // and only grows to take in visible widgets.
        int left = centerX - 156;
        int right = centerX + 156;
        int top = height / 2;
        int bottom = height / 2 + 50;
        for (var widget : screen.renderables) {
            if (widget instanceof AbstractWidget control && control.visible) {
                left = Math.min(left, control.getX());
                right = Math.max(right, control.getX() + control.getWidth());
                top = Math.min(top, control.getY());
                bottom = Math.max(bottom, control.getY() + control.getHeight());
            }
        }
        int plateLeft = Math.max(10, Math.min(left - 18, centerX - 166));
        int plateRight = Math.min(width - 10, Math.max(right + 18, centerX + 166));
        // The top is pulled at least 72 above the highest widget but never lower than 62, then
        // clamped to 24. Example: height 240 with buttons at 150 keeps top 120 from mid-height;
        // 120 - 72 = 48, min with 62 gives 48.
        int plateTop = Math.max(24, Math.min(top - 72, 62));
        int plateBottom = Math.min(height - 10, bottom + 18);
        Paper.lacquerFrame(graphics, plateLeft, plateTop, plateRight - plateLeft, plateBottom - plateTop);
        if (plateTop >= 22) Paper.medallion(graphics, centerX, plateTop - 18);
    }

    private static void drawServerCard(GuiGraphics graphics, Screen screen, int top) {
        int width = screen.width;
        int height = screen.height;
        int centerX = width / 2;
        // Only left, right and bottom grow from widgets; the top stays where the caller placed it.
        // This keeps the card under the header strip drawn before it.
        int left = centerX - 122;
        int right = centerX + 122;
        int bottom = top + 80;
        for (var widget : screen.renderables) {
            if (widget instanceof AbstractWidget control && control.visible) {
                left = Math.min(left, control.getX());
                right = Math.max(right, control.getX() + control.getWidth());
                bottom = Math.max(bottom, control.getY() + control.getHeight());
            }
        }
        int plateLeft = Math.max(10, left - 18);
        int plateRight = Math.min(width - 10, right + 18);
        int plateBottom = Math.min(height - 10, bottom + 16);
        // On screens too short to hold at least 30 pixels between top and the clamped bottom, no
        // frame is drawn.
        if (plateBottom - top >= 30)
            Paper.lacquerFrame(graphics, plateLeft, top, plateRight - plateLeft, plateBottom - top);
    }

    private static void drawMeasuredModal(GuiGraphics graphics, Screen screen,
            boolean destructive, boolean medallion) {
        int width = screen.width;
        int height = screen.height;
        int centerX = width / 2;
        // Sentinel extremes let the first qualifying widget set every bound. left staying at
        // MAX_VALUE afterwards means no widget qualified.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (var widget : screen.renderables) {
            if (widget instanceof AbstractWidget control && control.visible
                    && control.getWidth() < width - 16) {
                left = Math.min(left, control.getX());
                right = Math.max(right, control.getX() + control.getWidth());
                top = Math.min(top, control.getY());
                bottom = Math.max(bottom, control.getY() + control.getHeight());
            }
        }
        if (left == Integer.MAX_VALUE) {
            // The default box is 240 by 92, centred on the screen.
            left = centerX - 120;
            right = centerX + 120;
            top = height / 2 - 46;
            bottom = height / 2 + 46;
        }
        int plateLeft = Math.max(10, Math.min(left - 20, centerX - 124));
        int plateRight = Math.min(width - 10, Math.max(right + 20, centerX + 124));
        // With a medallion, the plate top stays at least 24, leaving room for the medallion drawn
        // 18 pixels above it.
        int plateTop = Math.max(medallion ? 24 : 10, top - 18);
        int plateBottom = Math.min(height - 10, bottom + 18);
        int plateWidth = plateRight - plateLeft;
        int plateHeight = plateBottom - plateTop;
        // Frames under 40 wide or 30 tall are skipped entirely, including the stripe and
        // medallion.
        if (plateWidth < 40 || plateHeight < 30) return;
        Paper.lacquerFrame(graphics, plateLeft, plateTop, plateWidth, plateHeight);
        if (destructive) {
            // A 3-pixel band from plateTop + 7 to + 10 in the danger color, edged below by a
            // one-pixel line.
            graphics.fill(plateLeft + 7, plateTop + 7, plateRight - 7, plateTop + 10, Paper.RUST);
            graphics.hLine(plateLeft + 7, plateRight - 8, plateTop + 10, Paper.GOLD);
        }
        if (medallion && plateTop >= 22) Paper.medallion(graphics, centerX, plateTop - 18);
    }
}
