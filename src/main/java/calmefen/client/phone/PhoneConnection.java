/*
 * Builds the buttons and draws the content for the phone's voice and travel call tabs. widgets
 * switches on the current tab to add keys that send requests or leave, and stores key-binding text
 * for the audio tab that draw later prints. draw shows the audio help page directly and passes the
 * other call tabs to connection. connection paints the person's face with pulsing rings and timer
 * lines from the call snapshot and data.
 */
package calmefen.client.phone;

import calmefen.client.ui.Paper;
import calmefen.client.ui.PlayerFaces;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneApp;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.PhoneSnapshot;
import calmefen.protocol.PhoneTab;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.network.chat.Component;

final class PhoneConnection implements PhoneScreen.Panel {
    private static final Messages COPY = Content.CLIENT.text("phone/phone_connection");
    private final PhoneScreen ui;
    /**
     * Binding descriptions built in widgets for the audio tab and read back by draw, so the key
     * mappings are scanned once per widget build rather than every frame.
     */
    private String settings, talk, group;
    PhoneConnection(PhoneScreen ui) { this.ui = ui; }

    @Override public void widgets() {
        switch (ui.tab) {
            case AUDIO -> {
                settings = COPY.format("settings", binding("key.voice_chat", "V"));
                talk = COPY.format("talk", binding("key.push_to_talk", COPY.get("push")));
                group = COPY.format("group", binding("key.voice_chat_group", "G"));
                // Sets the shortcut to the voice app before asking for the people list, so that
                // list is titled by the voice app.
                ui.key(15, 180, 182, 22, COPY.get("pick"), Paper.TEAL, () -> {
                    ui.shortcut = PhoneApp.VOICE; ui.request(PhoneOp.PEOPLE);
                });
            }
            case TRAVEL_CHOICE -> ui.pair(181, COPY.get("visit"), () -> ui.request(PhoneOp.VISIT),
                COPY.get("invite"), () -> ui.request(PhoneOp.INVITE));
            case VOICE_CHOICE -> ui.pair(181, COPY.get("voice"), () -> ui.request(PhoneOp.VOICE),
                COPY.get("useSms"), () -> ui.write(ui.peer));
            case DIAL -> ui.key(15, 179, 182, 22, ui.trip() ? COPY.get("withdraw") : COPY.get("cancelDial"),
                Paper.RUST, ui::home);
            case RING -> {
                // The snapshot is captured now so the answer button acts on the call that was
                // ringing when the buttons were built, even if ui.call is replaced later.
                PhoneSnapshot call = ui.call;
                ui.key(15, 179, 89, 22, ui.trip() ? COPY.get("acceptTrip") : COPY.get("answer"),
                    Paper.TEAL, () -> ui.answer(call));
                ui.key(108, 179, 89, 22, ui.trip() ? COPY.get("declineTrip") : COPY.get("decline"),
                    Paper.RUST, ui::home);
            }
            case MOVING -> ui.key(15, 179, 182, 22, COPY.get("cancelTrip"), Paper.RUST, ui::home);
            case VOICE -> {
                ui.key(15, 179, 89, 22, COPY.get("minimize"), Paper.TEAL, ui::onClose);
                ui.key(108, 179, 89, 22, COPY.get("hang"), Paper.RUST, ui::home);
            }
            default -> {}
        }
    }

    @Override public void draw(GuiGraphics g) {
        switch (ui.tab) {
            case AUDIO -> {
                PhoneCanvas.round(g, ui.x + 15, ui.y + 43, 182, 34, Paper.TEAL);
                ui.line(g, ui.data.getBoolean("Voice") ? COPY.get("ready") : COPY.get("disconnected"),
                    56, Paper.CREAM);
                ui.line(g, COPY.get("keys"), 87, Paper.SUB);
                ui.line(g, settings, 104, Paper.INK);
                ui.line(g, talk, 120, Paper.INK);
                ui.line(g, group, 136, Paper.INK);
                ui.line(g, COPY.get("needVoice"), 159, Paper.SUB);
            }
            case TRAVEL_CHOICE, VOICE_CHOICE, DIAL, RING, MOVING, VOICE -> connection(g);
            default -> {}
        }
    }

    private String binding(String name, String builtIn) {
        // The first mapping with that name decides: unbound shows the bind hint, the grave-accent
        // key gets its own text, otherwise the translated key name shows. No match falls back to
        // builtIn.
        for (KeyMapping current : ui.client().options.keyMappings) if (current.getName().equals(name)) {
            if (current.isUnbound()) return COPY.get("bind");
            if (current.saveString().equals("key.keyboard.grave.accent")) return COPY.get("key");
            return current.getTranslatedKeyMessage().getString();
        }
        return builtIn;
    }

    private void connection(GuiGraphics g) {
        boolean travelChoice = ui.tab == PhoneTab.TRAVEL_CHOICE || ui.tab == PhoneTab.VOICE_CHOICE;
        // Choice tabs take the person from ui.peer and the stored name; the other tabs need a call
        // snapshot and read its peer.
        UUID person = travelChoice ? ui.peer : ui.call.peer();
        String name = travelChoice ? ui.name(person) : ui.call.peerName();
        // beat cycles 0 to 11 every 24 age steps; the ring grows from radius 22 to 33 while alpha
        // fades from 72 toward a floor of 12, e.g. beat 11 gives radius 33 and alpha 17.
        int beat = ui.age / 2 % 12, ring = 22 + beat;
        int ringAlpha = Math.max(12, 72 - beat * 5);
        // Alpha shifted into the top byte and OR'd with an RGB value gives a translucent color.
        PhoneCanvas.round(g, ui.x + 106 - ring, ui.y + 67 - ring, ring * 2, ring * 2, ringAlpha << 24 | 0x00E7AF60);
        // The second ring is offset by half a cycle, so at beat 0 it has radius 28 and alpha 42.
        int second = 22 + (beat + 6) % 12, secondAlpha = Math.max(12, 72 - ((beat + 6) % 12) * 5);
        PhoneCanvas.round(g, ui.x + 106 - second, ui.y + 67 - second, second * 2, second * 2, secondAlpha << 24 | 0x00215450);
        PhoneCanvas.round(g, ui.x + 85, ui.y + 46, 42, 42, Paper.GOLD);
        PhoneCanvas.round(g, ui.x + 86, ui.y + 47, 40, 40, Paper.TEAL);
        PlayerFaceRenderer.draw(g, PlayerFaces.skin(person, name), ui.x + 89, ui.y + 50, 34);
        var label = Component.literal(Paper.fit(name, 170)).withStyle(ChatFormatting.BOLD);
        g.drawString(ui.typeface(), label, ui.x + 106 - ui.typeface().width(label) / 2, ui.y + 96, Paper.TEAL, false);
        if (ui.tab == PhoneTab.TRAVEL_CHOICE) {
            // Cooldown counts down in seconds from cooldownStart; once it reaches zero, the stored
            // TravelCooldown text shows instead of the countdown.
            int cooldown = Math.max(0, ui.data.getInt("Cooldown") - (ui.age - ui.cooldownStart) / 20);
            ui.line(g, COPY.get("travel"), 116, Paper.INK);
            ui.line(g, ui.data.getString("TravelHint"), 132, Paper.SUB);
            ui.line(g, cooldown > 0 ? COPY.format("cooldown", cooldown) : ui.data.getString("TravelCooldown"),
                150, Paper.RUST);
        } else if (ui.trip()) {
            boolean moving = ui.call.moving();
            ui.line(g, moving ? COPY.get("goToPeer") : COPY.get("peerVisits"), 115, Paper.RUST);
            if (ui.tab == PhoneTab.MOVING) {
                var seconds = Component.literal(COPY.format("stand", ui.seconds()))
                    .withStyle(ChatFormatting.BOLD);
                g.drawString(ui.typeface(), seconds, ui.x + 106 - ui.typeface().width(seconds) / 2,
                    ui.y + 129, Paper.TEAL, false);
                // total is in age units and at least 1, so the division never divides by zero;
                // with seconds 5 and 40 units elapsed, total is 100, left is 60 and the bar is 0.4
                // full.
                int total = Math.max(1, 20 * ui.call.seconds());
                int left = Math.max(0, total - (ui.age - ui.callStart));
                Paper.progressBar(g, ui.x + 23, ui.y + 142, 166, 10,
                    (float) (total - left) / total, 0xFF2B6D67, Paper.NIGHT, 1f, true);
                ui.line(g, COPY.get("interrupted"), 159, Paper.SUB);
            } else {
                // RING shows the line for waiting on the local player; the other trip tabs show
                // the line for waiting on the peer.
                ui.line(g, COPY.format("countdown", ui.tab == PhoneTab.RING ? COPY.get("waitSelf") : COPY.get("waitPeer"), ui.seconds()), 134, Paper.INK);
                ui.line(g, ui.data.getString("TravelWait"), 151, Paper.SUB);
            }
        } else if (ui.tab == PhoneTab.VOICE) {
            ui.line(g, COPY.get("connected"), 118, Paper.TEAL);
            ui.line(g, COPY.get("minimizeHint"), 136, Paper.INK);
            ui.line(g, COPY.get("reopen"), 151, Paper.SUB);
        } else {
            // travelChoice can only mean VOICE_CHOICE here, since TRAVEL_CHOICE took the first
            // branch; a ringing invite and an outgoing call get their own lines.
            ui.line(g, travelChoice ? COPY.get("dialVoice") : ui.tab == PhoneTab.RING ? COPY.get("inviteVoice") : COPY.get("calling"), 118, Paper.TEAL);
            ui.line(g, COPY.get("leaveGroup"), 135, Paper.INK);
            ui.line(g, COPY.get("microphone"), 151, Paper.SUB);
        }
    }
}
