/*
 * Builds and paints three kinds of guide screen: the fox guide's talk page, a paid emergency-aid
 * offer with a countdown, and the route-home screens that choose, confirm and wait for a trip. The
 * host PhoneScreen picks the view through ui.tab. widgets() creates the keys, and for the fox tab
 * it also wraps the notice text into lines, which draw() then pages through. The aid countdown
 * runs from the moment calling() is invoked, and tick() rebuilds the keys once that window closes.
 * Every button press either sends a PhoneOp request or moves the screen back or home.
 */
package calmefen.client.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import calmefen.client.ui.MapPin;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.PhoneRoute;
import calmefen.protocol.PhoneTab;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Fox guide, emergency-aid and route-home panels. */
final class PhoneGuide implements PhoneScreen.Panel {
    private static final Messages COPY = Content.CLIENT.text("phone/phone_guide");
    private final PhoneScreen ui;
    /**
     * Wrapped notice text for the FOX tab. It is filled in widgets() and read in guide(), so
     * widgets() must run first.
     */
    private List<FormattedCharSequence> lines;
    private long calledAt;
    private boolean paying;

    PhoneGuide(PhoneScreen ui) { this.ui = ui; }

    void calling() { calledAt = Util.getMillis(); }

    private int aidLeft() {
        long elapsed = Util.getMillis() - calledAt;
        // The allowed seconds minus whole seconds since calling(). For example, AidSeconds 30 with
        // 12.5 s elapsed gives 18. The result goes negative once the window has passed.
        return ui.data.getInt("AidSeconds") - (int) (elapsed / 1000);
    }

    void tick() {
        // Rebuilding swaps the pay key for "call again". After that, paying is false, so this
        // fires only once per expiry.
        if (paying && aidLeft() <= 0) ui.rebuild();
    }

    public void widgets() {
        switch (ui.tab) {
            case AID -> {
                paying = ui.data.getBoolean("CanAid") && aidLeft() > 0;
                if (paying)
                    ui.pair(154, COPY.format("pay", ui.data.getInt("AidFee")),
                            () -> ui.request(aidLeft() > 0 ? PhoneOp.PAY_AID : PhoneOp.AID),
                            COPY.get("cancel"), ui::back);
                else ui.pair(182, COPY.get("callAgain"), () -> ui.request(PhoneOp.AID),
                        COPY.get("back"), () -> ui.request(PhoneOp.ALERTS));
            }
            case FOX -> {
                // Wrapped to 172 px. Six lines fit on one page, and the key below toggles between
                // page 0 and page 1.
                lines = ui.typeface().split(Component.literal(ui.notice), 172);
                if (lines.size() > 6)
                    ui.key(141, 49, 51, 19, ui.page == 0 ? COPY.get("next") : COPY.get("previous"),
                            Paper.CREAM, () -> {
                        ui.page = 1 - ui.page;
                        ui.rebuild();
                    });
                ui.key(15, 159, 58, 20, COPY.get("returnHome"), Paper.TEAL,
                        () -> ui.request(PhoneOp.ROUTE));
                ui.key(76, 159, 56, 20, COPY.get("berries"), Paper.CREAM,
                        () -> ui.request(PhoneOp.ERRAND));
                ui.key(135, 159, 62, 20, COPY.get("memory"), Paper.CREAM,
                        () -> ui.request(PhoneOp.MEMORY));
                // When the situation is urgent, the emergency call takes the trade hint's place.
                if (ui.data.getBoolean("Urgent"))
                    ui.key(15, 183, 58, 20, COPY.get("emergency"), Paper.RUST,
                            () -> ui.request(PhoneOp.AID));
                else ui.key(15, 183, 58, 20, COPY.get("trade"), Paper.CREAM,
                        () -> ui.request(PhoneOp.TRADE_HINT));
                ui.key(76, 183, 58, 20, COPY.get("recover"), Paper.TEAL,
                        () -> ui.request(PhoneOp.GRAVES));
                ui.key(137, 183, 60, 20, COPY.get("hang"), Paper.RUST, ui::home);
            }
            case ROUTE -> {
                ui.pair(159, COPY.get("spawn"), () -> ui.request(PhoneOp.TO_SPAWN),
                        COPY.get("home"), () -> ui.request(PhoneOp.TO_HOME));
                ui.key(15, 183, 89, 20, COPY.get("more"), Paper.TEAL,
                        () -> ui.request(PhoneOp.MORE));
                ui.key(108, 183, 43, 20, COPY.get("mark"), Paper.CREAM,
                        () -> ui.request(PhoneOp.MARK_HOME));
                ui.key(154, 183, 43, 20, COPY.get("forget"), Paper.CREAM,
                        () -> ui.request(PhoneOp.FORGET_HOME)).active =
                        ui.data.getBoolean("Marked");
            }
            case RETURN_CHECK -> {
                // valueOf needs RouteKind to name a PhoneRoute constant exactly, or it throws.
                String label = switch (PhoneRoute.valueOf(ui.data.getString("RouteKind"))) {
                    case SET -> COPY.get("confirmMark");
                    case CLEAR -> COPY.get("confirmForget");
                    default -> COPY.get("depart");
                };
                ui.pair(182, label, () -> ui.request(PhoneOp.CONFIRM_ROUTE),
                        COPY.get("cancel"), ui::back);
            }
            case RETURN_WAIT -> ui.key(15, 182, 182, 20, COPY.get("interrupt"),
                    Paper.RUST, ui::back);
            default -> {}
        }
    }

    public void draw(GuiGraphics g) {
        switch (ui.tab) {
            case AID -> {
                guideHeader(g);
                int cash = ui.data.getInt("AidCash");
                ui.line(g, COPY.format("fee", ui.data.getInt("AidFee"),
                        cash >= 0 ? COPY.format("cash", cash) : ""), 89, Paper.RUST);
                if (ui.data.getBoolean("CanAid")) {
                    ui.wrap(g, ui.data.getString("AidTerms"), 104, 3);
                    int left = aidLeft();
                    ui.line(g, left <= 0 ? COPY.get("expired") : COPY.format("confirmIn", left),
                            140, Paper.SUB);
                } else ui.wrap(g, ui.notice, 114, 4);
            }
            case FOX -> guide(g);
            case ROUTE, RETURN_CHECK, RETURN_WAIT -> route(g);
            default -> {}
        }
    }

    private static final ResourceLocation FACE = ResourceLocation.parse(
            "calmefen_spawn:textures/gui/bridge_fox.png");

    private void guideHeader(GuiGraphics g) {
        g.fillGradient(ui.x + 15, ui.y + 38, ui.x + 197, ui.y + 80, Paper.TEAL,
                Paper.NIGHT);
        g.hLine(ui.x + 15, ui.x + 196, ui.y + 80, Paper.GOLD);
        PhoneCanvas.round(g, ui.x + 19, ui.y + 40, 38, 38, Paper.GOLD);
        PhoneCanvas.round(g, ui.x + 20, ui.y + 41, 36, 36, 0xFFD7E5DD);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Draws the 1x1 region at (0, 0) of a texture declared as 2x2, which is the image's
        // top-left quarter, stretched to 40x40. Blending is on so transparent pixels show the
        // round frame behind.
        g.blit(FACE, ui.x + 18, ui.y + 39, 40, 40, 0.0F, 0.0F, 1, 1, 2, 2);
        RenderSystem.disableBlend();
        // On the fox tab, the name and role are cut to 70 px to leave room for the voice bars or
        // the page key on the right.
        int guideText = ui.tab == PhoneTab.FOX ? 70 : 124;
        ui.text(g, Paper.fit(ui.foxName(), guideText), 66, 45, Paper.CREAM);
        ui.text(g, Paper.fit(ui.data.getString("GuideRole"), guideText), 66, 61, Paper.GOLD);
    }

    private void guide(GuiGraphics g) {
        guideHeader(g);
        // Nine animated bars, heights 2 to 14 px, driven by a sine of ui.age. They are drawn only
        // when the text fits one page, because the page key takes that same spot otherwise.
        for (int i = 0; lines.size() <= 6 && i < 9; i++) {
            int h = 2 + (int) (6 * (1 + Math.sin(i * 1.4 + ui.age * .28)));
            g.fill(ui.x + 153 + i * 4, ui.y + 59 - h / 2, ui.x + 155 + i * 4,
                    ui.y + 60 + h / 2, PhoneCanvas.MINT);
        }
        // Shows up to six lines, starting at page * 6.
        for (int i = 0; i < 6 && i + ui.page * 6 < lines.size(); i++)
            g.drawString(ui.typeface(), lines.get(i + ui.page * 6), ui.x + 20,
                    ui.y + 85 + i * 11, Paper.INK, false);
    }

    private void route(GuiGraphics g) {
        guideHeader(g);
        if (ui.tab == PhoneTab.ROUTE) {
            ui.wrap(g, ui.notice, 85, 2);
            boolean marked = ui.data.getBoolean("Marked");
            // The prefix depends on whether the house is a marked home or the spawn.
            if (ui.data.contains("House"))
                ui.line(g, (marked ? COPY.get("homeLabel") : COPY.get("spawnLabel"))
                        + MapPin.label(ui.data.getCompound("House")), 115, Paper.TEAL);
            else ui.line(g, COPY.get("noHome"), 115, Paper.SUB);
            // Cooldown is in seconds and ui.age counts ticks, so elapsed ticks are divided by 20.
            // For example, Cooldown 60 with 300 ticks elapsed gives 45.
            int wait = Math.max(0, ui.data.getInt("Cooldown") - (ui.age - ui.cooldownStart) / 20);
            ui.line(g, wait > 0 ? COPY.format("cooldown", wait) : ui.data.getString("RouteHint"),
                    136, wait > 0 ? Paper.RUST : Paper.SUB);
            return;
        }
        PhoneRoute action = PhoneRoute.valueOf(ui.data.getString("RouteKind"));
        String title = switch (action) {
            case SET -> COPY.get("setHere");
            case CLEAR -> COPY.get("clearHere");
            case SPAWN -> COPY.get("spawnName");
            case BED -> COPY.get("respawn");
            default -> COPY.get("homeName");
        };
        ui.line(g, title, 87, Paper.TEAL);
        ui.line(g, MapPin.label(ui.data.getCompound("Destination")), 103, Paper.INK);
        g.hLine(ui.x + 23, ui.x + 189, ui.y + 117, Paper.RULE);
        if (ui.tab == PhoneTab.RETURN_WAIT) {
            // Converts the call's seconds to ticks, with a floor of 1 so the progress division
            // below never divides by zero. For example, 5 seconds gives 100 ticks, and with 40
            // ticks elapsed the bar reads 0.4.
            int total = Math.max(1, 20 * ui.call.seconds());
            int remaining = Math.max(0, total - (ui.age - ui.callStart));
            // Once the wait runs out, "searching" replaces the countdown.
            ui.line(g, remaining > 0 ? COPY.format("wait", ui.seconds()) : COPY.get("searching"), 127,
                    Paper.RUST);
            Paper.progressBar(g, ui.x + 23, ui.y + 141, 166, 10,
                    (total - remaining) / (float) total, 0xFF2B6D67, Paper.NIGHT, 1, true);
            ui.line(g, COPY.get("interrupted"), 160, Paper.SUB);
        } else {
            // Mark and forget use fixed terms. Every other route kind shows the terms the server
            // sent.
            ui.wrap(g, switch (action) {
                case SET -> COPY.get("setTerms");
                case CLEAR -> COPY.get("clearTerms");
                default -> ui.data.getString("RouteTerms");
            }, 128, 4);
        }
    }
}
