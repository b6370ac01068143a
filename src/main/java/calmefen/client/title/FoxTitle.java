/*
 * Swaps the vanilla title screen for a custom one: a static event handler intercepts screen
 * openings, and the screen lays out a signboard with a multiplayer key, one key per entry in the
 * menu's buttons group, a version plate and an optional update card. init computes all geometry
 * into fields that renderBackground and drawUpdateCard read later, so init must run before any
 * drawing. tick compares the update checker's latest result with the shown one and rebuilds the
 * widgets when it changes, which reruns init and the card layout. Static fields carry the opening
 * sound, fade start, camera position and startup-timing flag across instances of the screen.
 */
package calmefen.client.title;

import calmefen.client.StartupTimings;
import calmefen.client.ui.Menu;
import calmefen.client.ui.Paper;
import calmefen.content.Content;

import java.net.URI;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

// 用自定义标题页替换原版标题页。
@EventBusSubscriber(modid = "calmefen_spawn", value = Dist.CLIENT)
public final class FoxTitle extends Screen {
    /**
     * Loaded once when the class loads; it feeds both the pack version text and the update check
     * started in init.
     */
    private static final UpdateChecker.Installed INSTALLED =
            Content.CLIENT.bundled("pack.json", UpdateChecker.Installed.class);
    /**
     * Passed with INSTALLED to UpdateChecker.start on every init.
     */
    private static final int PROTOCOL =
            Integer.parseInt("16");
    private static final String PACK = TitleText.COPY.format("pack", INSTALLED.version());
    private static final String GAME =
            TitleText.COPY.format("minecraft", SharedConstants.getCurrentVersion().getName());
    /**
     * Single-line form of the version plate; init falls back to PACK and GAME on two lines when
     * this is wider than the space left of the signboard.
     */
    private static final String VERSION = PACK + "  /  " + GAME;
    private static final ResourceLocation INN =
            ResourceLocation.parse("calmefen_spawn:textures/gui/spring_inn.png");

    /**
     * Keys below the multiplayer key; init maps each id to its action with a switch that has no
     * default, so a new constant needs a case there.
     */
    private enum Action { OPTIONS, QUIT }

    /**
     * One key is created per item, stacked downward in list order.
     */
    private static final List<Menu.Item<Action>> BUTTONS =
            TitleText.MENU.group("buttons", Action.values());

    // 开场音效只放一次。
    private static boolean sounded;
    // 开场淡入的起点；负数表示尚未开场。
    private static long revealAt = -1;
    // 镜头：随鼠标位置经阻尼缓慢移动，见 scene()。
    private static double camX, camY;
    // 启动计时：标题页首帧真正显示前为 true，只记录一次。
    private static boolean awaitingMenu = true;
    /**
     * Set by render only once the loading overlay is gone, so tick records the startup timing for
     * a frame that was actually drawn.
     */
    private boolean frameDrawn;
    // 多人游戏按键。
    private Paper.Key multi;

    // —— 布局：x、w 是匾额左缘与宽，y、h 是匾额上缘与高，top 是入镇键的纵坐标。
    private int x, y, w, h, top;

    // 更新卡片的边距与行高。
    private static final int CARD_INSET = 2 + 8;
    private static final int LINE = 13;
    /**
     * Cached by init: plate width, half the subtitle width plus 6 for the flanking lines, and the
     * update card size, where cardH 0 means no card.
     */
    private int plateWidth, halfSub, cardW, cardH;
    private List<FormattedCharSequence> cardHead, cardBody, cardHint;
    private String plateTop, plateBottom;
    // 匾额上的标题与副标题。
    private String heading, subtitle;
    /**
     * At most 1; shrinks the plate text so its longest line fits plateMax.
     */
    private float plateScale;

    // 当前显示的更新状态。
    private UpdateChecker.Result shownUpdate = UpdateChecker.Result.NONE;

    @SubscribeEvent
    public static void opening(ScreenEvent.Opening opening) {
        // Runs for every screen opening, not only title screens.
        Screen next = opening.getNewScreen();
        // 进入连接或加载世界后，不再等待标题页首帧。
        if (next instanceof ConnectScreen
                || next instanceof DisconnectedScreen
                || next instanceof LevelLoadingScreen
                || next instanceof ReceivingLevelScreen) awaitingMenu = false;
        // The class must match exactly, so subclasses of TitleScreen and demo mode keep their own
        // screens.
        if (next != null && next.getClass() == TitleScreen.class && !Minecraft.getInstance().isDemo()) {
            opening.setNewScreen(new FoxTitle());
        }
    }

    /**
     * Private: instances come only from the opening handler.
     */
    private FoxTitle() { super(Component.literal(TitleText.MENU.text("screen"))); }

    // 标题页无处可退，ESC 不关闭。
    @Override public boolean shouldCloseOnEsc() { return false; }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void tick() {
        // 加载遮罩消失后才算标题页真正显示。
        if (minecraft.getOverlay() == null) {
            // frameDrawn is per instance but awaitingMenu is static, so firstFrame fires at most
            // once per run; the opening handler also clears it when a connection or world load
            // comes first.
            if (frameDrawn && awaitingMenu) {
                awaitingMenu = false;
                StartupTimings.firstFrame(multi.active);
            }
            // revealAt is static, so the fade-in plays only the first time the overlay clears, not
            // on later returns to this screen.
            if (revealAt < 0) revealAt = Util.getMillis();
            // 只响一次。
            if (!sounded) {
                sounded = true;
                Paper.sound("home");
            }
        }
        UpdateChecker.Result latest = UpdateChecker.current();
        // Compared by identity; rebuildWidgets clears the widgets and calls init again, which
        // rereads the result and lays out the card and keys afresh.
        if (latest != shownUpdate) {
            shownUpdate = latest;
            rebuildWidgets();
        }
    }

    @Override
    protected void init() {
        // 首次进入时把配置里的服务器加入列表。
        ServerEntry.ensure(minecraft);
        // 启动后台更新检查。
        UpdateChecker.start(INSTALLED, PROTOCOL);
        // Read here so layoutUpdateCard uses the same result that tick later compares against.
        shownUpdate = UpdateChecker.current();

        // 匾额靠右，尺寸随窗口缩放。
        w = Math.clamp(width * 29 / 100, 158, 212);
        // Example for a 480×270 window: w = clamp(139, 158, 212) = 158, h = 210, x = 480 − 158 −
        // 32 = 290, y = 32, top = 130.
        h = Math.min(height - 20, 210);
        x = width - w - Math.max(12, width / 15);
        y = (height - h) / 2 + 2;
        top = y + 98;
        // The heading is drawn at scale 2 in renderBackground, so it is fitted to half the inner
        // width.
        heading = Paper.fit(TitleText.MENU.text("title"), (w - 26) / 2);
        subtitle = Paper.fit(TitleText.MENU.text("subtitle"), w - 26);
        halfSub = font.width(subtitle) / 2 + 6;
        // 左下版本牌：放不下一行时拆成两行，并按比例缩小。
        int plateMax = Math.max(1, x - 44);
        if (font.width(VERSION) <= plateMax) {
            // 一行放得下时，宽窗口再在上方加一行副言。
            plateTop = width > 410 ? Paper.fit(TitleText.COPY.get("inn"), plateMax) : "";
            plateBottom = VERSION;
        } else {
            plateTop = PACK;
            plateBottom = GAME;
        }
        int longest = plateTop.isEmpty()
                ? font.width(plateBottom) : Math.max(font.width(plateTop), font.width(plateBottom));
        plateScale = Math.min(1f, (float) plateMax / Math.max(1, longest));
        plateWidth = Math.min(plateMax, longest) + 14 + 14;

        // Needs x and height from above; it may add the update button, so it belongs in init where
        // widgets are rebuilt.
        layoutUpdateCard();

        // 多人游戏：未跳过警告时先经 SafetyScreen。
        int pad = 15;
        // This local shadows the screen width field until the end of init.
        int width = w - 2 * pad;
        int key = 28;
        int gap = 24;
        // Kept in a field because tick reads its active state for the startup timing.
        multi = addRenderableWidget(new Paper.Key(x + pad, top, width, key,
                TitleText.MENU.text("multiplayer"), Paper.RUST, () -> minecraft.setScreen(
                        minecraft.options.skipMultiplayerWarning
                                ? new JoinMultiplayerScreen(this)
                                : new SafetyScreen(this))));

        // 不允许多人游戏时禁用按键。
        multi.active = minecraft.allowsMultiplayer();

        int topExtra = 8;
        // With top 130 and key 28, top2 is 166; the other keys step by 30 (24 tall plus a 6 gap),
        // landing at 166 and 196.
        int top2 = top + key + topExtra;
        for (int i = 0; i < BUTTONS.size(); i++) {
            Menu.Item<Action> item = BUTTONS.get(i);
            Runnable closing = switch (item.id()) {
                case OPTIONS -> () -> minecraft.setScreen(new OptionsScreen(this, minecraft.options));
                case QUIT -> minecraft::stop;
            };
            addRenderableWidget(new Paper.Key(x + pad, top2 + (gap + 6) * i, width, gap,
                    item.label(), Paper.CREAM, closing));
        }
    }

    // 左上角的更新卡片：按可用高度截断各段文字。
    private void layoutUpdateCard() {
        // Reset first so renderBackground skips the card after any early return.
        cardH = 0;
        if (!shownUpdate.visible()) return;
        // The card must fit between the left inset and the signboard, at most 232 wide.
        cardW = Math.min(232, x - CARD_INSET - 2 * 8);
        int wrap = cardW - 14;
        URI download = shownUpdate.downloadUri();
        // With a download link, extra room at the bottom holds the 17-tall open-link button.
        int reserve = download == null ? 6 : 22;
        // 宽度或行数不够时不显示卡片。
        int capacity = (height - CARD_INSET - 44 - 9 - reserve) / LINE;
        if (wrap < 58 || capacity < 3) return;
        URI notice = download;

        // Announcements get no hint section, so their head may use the row otherwise held for it.
        boolean announced = shownUpdate.status() == UpdateChecker.Status.ANNOUNCEMENT;
        String headText = switch (shownUpdate.status()) {
            case REQUIRED, NEW_INSTANCE ->
                    TitleText.COPY.format("updateRequired", shownUpdate.version());
            case AVAILABLE -> TitleText.COPY.format("updateAvailable", shownUpdate.version());
            default -> TitleText.COPY.get("updateNotice");
        };
        String bodyText = switch (shownUpdate.status()) {
            case NEW_INSTANCE -> TitleText.COPY.get("newInstance");
            case ANNOUNCEMENT -> shownUpdate.announcement();
            default -> shownUpdate.summary();
        };
        // 先排字，再由行数得出卡片高度。
        int sep = bodyText.isEmpty() ? 0 : 1;
        // The head leaves one row for the body separator and one for the hint; each later section
        // gets what remains, so the hint and any non-empty body each get at least one row and no
        // count goes negative.
        cardHead = wrap(headText, wrap, capacity - sep - (announced ? 0 : 1));
        cardHint = announced
                ? List.of()
                : wrap(TitleText.COPY.get("updateHint"), wrap, capacity - sep - cardHead.size());
        cardBody = bodyText.isEmpty()
                ? List.of()
                : wrap(bodyText, wrap, capacity - cardHead.size() - cardHint.size());
        // The 9 covers the 5-pixel top offset plus the 4-pixel gap drawUpdateCard adds before the
        // body.
        cardH = 9 + LINE * (cardHead.size() + cardBody.size() + cardHint.size()) + reserve;
        if (notice == null) return;
        String label = TitleText.COPY.get("updateOpen");
        // Since wrap is at least 58, cardW is at least 72, so the upper bound cardW − 12 never
        // falls below the lower bound 58.
        int buttonWidth = Math.clamp(font.width(label) + 16, 58, cardW - 12);
        int buttonColor = shownUpdate.required() ? Paper.RUST : Paper.TEAL;
        // 按键只打开链接确认页。
        addRenderableWidget(new Paper.Key(CARD_INSET + cardW - buttonWidth - 6,
                CARD_INSET + cardH - reserve, buttonWidth, 17, label, buttonColor,
                () -> ConfirmLinkScreen.confirmLinkNow(this, notice)));
    }

    // 按宽度折行，最多保留 rows 行。
    private List<FormattedCharSequence> wrap(String text, int width, int rows) {
        // Splits by pixel width; surplus lines are dropped from the end, keeping the first rows.
        List<FormattedCharSequence> cut = font.split(Component.literal(text), width);
        return cut.size() <= rows ? cut : cut.subList(0, rows);
    }

    /**
     * 标题背景：随时间与鼠标缓慢平移的客栈图，叠加暗化渐变与光尘。
     *
     * <p>soft 为较柔和的版本：平移幅度更小、光尘更少。
     */
    static void scene(GuiGraphics gfx, int width, int height, double mouseX, double mouseY,
            boolean soft) {
        double t = Util.getMillis() / 1000.0;
        // Mouse position as an offset from the centre in −0.5..0.5; a zero-size window yields 0
        // instead of dividing by zero.
        double tx = width > 0 ? Math.clamp(mouseX / width - 0.5, -0.5, 0.5) : 0;
        double ty = height > 0 ? Math.clamp(mouseY / height - 0.5, -0.5, 0.5) : 0;
        // 阻尼：镜头每帧向鼠标目标靠近 5%。
        camX += (tx - camX) * 0.05;
        camY += (ty - camY) * 0.05;
        final int wide = 1672;
        final int tall = 941; // 贴图实际尺寸
        // 放大 3.5% 铺满窗口，留出平移余量。
        float cover = Math.max(width / (float) wide, height / (float) tall) * 1.035f;
        int cropW = Math.min(wide, Math.round(width / cover));
        int cropH = Math.min(tall, Math.round(height / cover));
        float slack = soft ? 0.04f : 0.08f;
        float dip = soft ? 0.03f : 0.06f;
        // Starts at 32% of the free range, adds a slow sine sway and the camera offset, then
        // clamps so the crop never leaves the texture.
        float u = Math.clamp(
                (wide - cropW) * (0.32f + (float) (Math.sin(t * 0.14) * slack + camX * 0.16)),
                0, Math.max(0, wide - cropW));
        float v = Math.clamp(
                (tall - cropH) * (0.52f + (float) (Math.cos(t * 0.11) * dip + camY * 0.12)),
                0, Math.max(0, tall - cropH));
        // The cropped region is stretched over the whole window.
        gfx.blit(INN, 0, 0, width, height, u, v, cropW, cropH, wide, tall);
        // 上半部暗化。
        gfx.fillGradient(0, 0, width, height / 2, soft ? 0x140D1D1B : 0x1CFFEFD1, 0x00091C18);
        // 底部渐变。
        gfx.fillGradient(0, height * 2 / 3, width, height, 0x00151E19, 0x9E151D1A);
        int shooting = soft ? 14 : 22;
        for (int i = 0; i < shooting; i++) {
            // Each mote's position is a fraction that grows with time and wraps through % 1.0, so
            // motes drift across and re-enter from the other side.
            int sx = (int) (width * ((i * 0.618 + t * 0.008) % 1.0));
            int sy = (int) (height * ((i * 0.311 + t * 0.015) % 1.0)
                    + Math.sin(t * 0.73 + i) * 4);
            // Alpha range: 14 to 122 in the full scene, 10 to 74 when soft.
            int fade = (soft ? 42 : 68) + (int) ((soft ? 32 : 54) * Math.sin(i * 1.48 + t));
            // (i & 1) makes odd-numbered motes two pixels wide.
            gfx.fill(sx, sy, sx + 1 + (i & 1), sy + 1, Paper.withAlpha(0x00FFEFB2, fade));
        }
        if (!soft) {
            for (int i = 0; i < 10; i++) {
                // 暖色光尘，自上而下飘落。
                double life = (i * 0.371 + t * 0.022) % 1.0;
                // 1.0 minus the wrapped fraction makes these motes drift leftward while life
                // carries them down.
                int dx = (int) (width * (1.0 - ((i * 0.293 + t * 0.016) % 1.0))
                        + Math.sin(t * 1.1 + i * 2.1) * 6);
                int dy = (int) (height * life);
                // Alpha swings between 50 and 140.
                int glow = 95 + (int) (45 * Math.sin(t * 1.6 + i));
                int warm = i % 2 == 0 ? 0xFFF6C6D4 : 0xFFFFDCE6;
                gfx.fill(dx, dy, dx + 2, dy + 1, Paper.withAlpha(warm, glow));
                // The two fills form a small three-pixel diagonal shape.
                gfx.fill(dx + 1, dy + 1, dx + 2, dy + 2, Paper.withAlpha(warm, glow));
            }
        }
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The background and widgets are drawn first, so the fade shade below covers everything.
        super.render(gfx, mouseX, mouseY, partialTick);
        if (minecraft.getOverlay() == null) frameDrawn = true;
        // 开场淡入：520 毫秒内遮罩由深变浅。
        if (revealAt > 0) {
            long elapsed = Util.getMillis() - revealAt;
            if (elapsed < 520) {
                // Quadratic ease: at 260 ms frac is 0.5 and alpha is 0.25 × 110 = 27.
                float frac = 1 - (float) elapsed / 520;
                int shaded = (int) (frac * frac * 110);
                // shaded fills the top byte as alpha over a fixed colour.
                if (shaded > 0) gfx.fill(0, 0, width, height, shaded << 24 | 0x132B29);
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Full-strength scene; soft is false here.
        scene(g, width, height, mouseX, mouseY, false);
        int cx = x + w / 2;
        double t = Util.getMillis() / 1000.0;

        FoxSplash.eaves(g, x, y, w, 24, 4, 1f);
        // 空间够时在匾额左侧挂一盏摇晃的灯笼。
        if (x > 20) {
            // Sways up to 1.6 pixels (rounded) about 9 pixels below the signboard top.
            int lanternY = y + 9 + (int) Math.round(1.6 * Math.sin(t * 2.1));
            g.vLine(x - 8, y - 1, lanternY, Paper.GOLD);
            Paper.lantern(g, x - 11, lanternY, true);
        }
        Paper.frame(g, x, y, w, h);

        // 匾额顶部区域的下边界。
        int landing = top - 12;

        // 顶部区域背景与装饰。
        g.fillGradient(x + 7, y + 7, x + w - 7, landing, Paper.TEAL, Paper.NIGHT);
        Paper.norenSeam(g, x + 7, y + 7, w - 14, landing - (y + 7));
        Paper.filigree(g, x + 10, y + 10, w - 20, landing - (y + 13), 0x77E7AF60);

        // 顶部区域下缘的分隔线。
        g.hLine(x + 7, x + w - 8, landing, Paper.GOLD);
        g.hLine(x + 7, x + w - 8, landing + 1, 0x305C3518);

        // 徽记、标题与副标题。
        Paper.medallion(g, cx, y + 14);
        Paper.center(g, heading, cx, y + 43, Paper.CREAM, 2f, true);
        Paper.center(g, subtitle, cx, landing - 14, Paper.GOLD, 1f);
        // The flanking lines are drawn only when at least a little space remains beside the
        // subtitle.
        if (cx - halfSub > x + 16) {
            g.hLine(x + 15, cx - halfSub, landing - 10, Paper.RULE);
            g.hLine(cx + halfSub, x + w - 16, landing - 10, Paper.RULE);
        }

        // 多人游戏按键后的呼吸光。
        int pad = 15;
        int width = w - 2 * pad;
        int main = top;
        // Alpha breathes between 22 and 74, one cycle roughly every 2.6 seconds.
        int breathe = (int) (48 + 26 * Math.sin(Util.getMillis() / 420.0));
        // One pixel larger than the 28-tall multiplayer key on every side.
        g.fill(x + pad - 1, main - 1, x + pad + width + 1, main + 29,
                (breathe << 24) | 0xE7AF60);

        // 左下角版本牌。
        int w = plateWidth;
        // 19 pixels for one line, 31 for two.
        int h = plateTop.isEmpty() ? 19 : 31;
        int y = height - h - 8;
        g.fill(9, y + 1, 9 + w, y + h + 1, 0x55080D0C);
        g.fill(8, y, 8 + w, y + h, 0xC8142B29);
        g.hLine(8, 7 + w, y, 0xAA623621);
        g.hLine(8, 7 + w, y + 1, 0xAAE7AF60);
        g.hLine(8, 7 + w, y + h - 1, 0x88351D18);
        g.vLine(8, y, y + h - 1, 0x88E7AF60);
        g.vLine(7 + w, y, y + h - 1, 0x88E7AF60);
        Paper.lantern(g, 14, y + (h - 11) / 2, true);

        g.pose().pushPose();
        g.pose().translate(26, y, 0);
        // Offsets are divided by the scale below so the text still lands 5 and 18 (or 6) screen
        // pixels down.
        g.pose().scale(plateScale, plateScale, 1f);
        if (!plateTop.isEmpty()) {
            g.drawString(font, plateTop, 0, Math.round(5 / plateScale), Paper.GOLD, false);
        }
        g.drawString(font, plateBottom, 0, Math.round((plateTop.isEmpty() ? 6 : 18) / plateScale), Paper.CREAM, false);
        // Restores the pose so the update card draws unscaled.
        g.pose().popPose();

        // cardH stays 0 whenever layoutUpdateCard skipped the card.
        if (cardH > 0) drawUpdateCard(g);
    }

    private void drawUpdateCard(GuiGraphics g) {
        // Shadows the signboard fields; the card sits at the fixed inset.
        int x = CARD_INSET, y = CARD_INSET;
        int leather = shownUpdate.required() ? Paper.RUST : Paper.TEAL;
        g.fill(x + 1, y + 1, x + cardW + 1, y + cardH + 1, 0x55080D0C);
        g.fill(x, y, x + cardW, y + cardH, 0xD8142B29);
        // 标题段底色。
        g.fill(x + 1, y + 1, x + cardW - 1, y + 5 + LINE * cardHead.size(), leather);
        g.hLine(x, x + cardW - 1, y, 0xAA623621);
        g.hLine(x, x + cardW - 1, y + 1, 0xAAE7AF60);
        g.hLine(x, x + cardW - 1, y + cardH - 1, 0x88351D18);
        g.vLine(x, y, y + cardH - 1, 0x88E7AF60);
        g.vLine(x + cardW - 1, y, y + cardH - 1, 0x88E7AF60);

        int cursor = y + 5;
        for (FormattedCharSequence line : cardHead) {
            g.drawString(font, line, x + 7, cursor, Paper.CREAM, false);
            cursor += LINE;
        }
        // The 4-pixel gap counted in cardH's constant 9.
        cursor += 4;
        for (FormattedCharSequence line : cardBody) {
            g.drawString(font, line, x + 7, cursor, Paper.GOLD, false);
            cursor += LINE;
        }
        for (FormattedCharSequence line : cardHint) {
            g.drawString(font, line, x + 7, cursor, Paper.CREAM, false);
            cursor += LINE;
        }
    }
}
