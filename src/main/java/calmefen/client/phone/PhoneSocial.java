/*
 * Drives the phone's social tabs: friend directory, friend detail, alias editing, team, rescue
 * alerts and the shared confirmation dialogs. widgets() builds the clickable keys for the current
 * ui.tab, and draw() paints that tab's text and shapes from the same ui.data snapshot. updateTrail
 * merges a server trail snapshot into ui.data, then switches tab or rebuilds the page when
 * something shown has changed. Two pieces of state outlive a rebuild: the aliases draft map, which
 * aliasReply clears, and emptyDirectory, which friendRows sets during widgets() and draw() reads
 * afterwards.
 */
package calmefen.client.phone;

import calmefen.client.ui.MapPin;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneApp;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.PhoneSnapshot;
import calmefen.protocol.PhoneTab;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** 联系人、队伍和定位页 */
final class PhoneSocial implements PhoneScreen.Panel {
    private static final Messages COPY = Content.CLIENT.text("phone/phone_social");
    private final PhoneScreen ui;
    /**
     * Unsaved alias text per peer, so rebuilding the alias page restores what was typed instead of
     * the stored alias.
     */
    private final Map<UUID, String> aliases = new HashMap<>();
    /**
     * Result of the last friendRows pass; it is stale until widgets() runs for a directory tab.
     */
    private boolean emptyDirectory;

    PhoneSocial(PhoneScreen screen) {
        ui = screen;
    }

    @Override
    public void widgets() {
        // Tabs not listed here get no widgets from this panel.
        switch (ui.tab) {
            case FRIENDS, INVITE_LIST -> friendRows();
            case FRIEND -> friendActions();
            case ALIAS -> aliasEditor();
            case TEAM -> teamActions();
            case ALERTS -> alertActions();
            case ALERT -> {
                // The alert is looked up by ui.peer; the first key toggles between track and
                // untrack using the Tracking flag read at build time.
                var alert = ui.get("Alerts", ui.peer);
                boolean tracking = alert.getBoolean("Tracking");
                ui.widget(new MapPin(ui.x + 15, ui.y + 101, 182, 30,
                        alert, COPY.format("location", alert.getString("Name"))));
                // The label and op are fixed when the widget is built; updateTrail rebuilds the
                // ALERT tab when Tracking changes, which keeps them in step.
                ui.pair(178, tracking ? COPY.get("untrack") : COPY.get("respond"),
                        () -> ui.request(tracking ? PhoneOp.UNTRACK : PhoneOp.TRACK),
                        COPY.get("ignore"), () -> ui.request(PhoneOp.IGNORE));
            }
            // All three confirmation tabs share one dialog and differ only in the op sent.
            case REMOVE_FRIEND -> confirm(PhoneOp.REMOVE_FRIEND);
            case LEAVE_TEAM -> confirm(PhoneOp.LEAVE_TEAM);
            case GIVE_UP -> confirm(PhoneOp.GIVE_UP);
            default -> {
            }
        }
    }

    @Override
    public void draw(GuiGraphics graphics) {
        switch (ui.tab) {
            case FRIENDS, INVITE_LIST -> {
                // Invite mode shows a header line where the friends list draws a divider.
                boolean invite = ui.tab == PhoneTab.INVITE_LIST;
                if (invite) ui.line(graphics, COPY.get("pickInvitee"), 43, Paper.TEAL);
                else graphics.hLine(ui.x + 15, ui.x + 196, ui.y + 58,
                        Paper.DIVIDER);
                // The empty-list hint depends on friendRows having run in the widget pass.
                if (emptyDirectory) ui.line(graphics,
                        invite ? COPY.get("addFirst") : COPY.get("noContacts"),
                        105, Paper.SUB);
            }
            case FRIEND -> {
                var person = ui.person(ui.peer);
                ui.banner(graphics, ui.label(person), Paper.TEAL);
                // A missing or unknown State falls through to the not-friends text; for friends
                // the bond count is followed by the starred text or an empty string.
                String state = switch (ui.link().getString("State")) {
                    case "in" -> COPY.get("incoming");
                    case "out" -> COPY.get("waiting");
                    case "friend" -> COPY.format("bond", ui.link().getInt("Bond"),
                            ui.link().getBoolean("Star") ? COPY.get("starred") : "");
                    default -> COPY.get("notFriends");
                };
                ui.line(graphics, state, 82, Paper.INK);
                // A non-empty notice replaces the hint and switches to the warning colour.
                ui.line(graphics, ui.notice.isEmpty() ? COPY.get("friendHint") : ui.notice, 105,
                        ui.notice.isEmpty() ? Paper.SUB : Paper.RUST);
            }
            case ALIAS -> {
                ui.banner(graphics, ui.name(ui.peer), Paper.TEAL);
                ui.line(graphics, COPY.format("privacy", ui.data.getInt("AliasLimit")), 83, Paper.SUB);
                Paper.drawField(graphics, ui.x + 15, ui.y + 99, 182, 22, ui.editorFocused());
                ui.line(graphics, ui.notice.isEmpty() ? COPY.get("clearHint") : ui.notice,
                        137, Paper.SUB);
            }
            case TEAM -> drawTeam(graphics);
            case ALERTS, ALERT -> drawAlerts(graphics);
            // The tab picks the banner and warning texts, with REMOVE_FRIEND as the fallback
            // branch.
            case REMOVE_FRIEND, LEAVE_TEAM, GIVE_UP -> {
                ui.banner(graphics, ui.tab == PhoneTab.GIVE_UP
                        ? COPY.get("giveUpConfirm")
                        : ui.tab == PhoneTab.LEAVE_TEAM ? COPY.get("leaveConfirm")
                        : COPY.get("removeConfirm"), Paper.RUST);
                ui.line(graphics, ui.tab == PhoneTab.GIVE_UP
                        ? COPY.get("deathWarning")
                        : ui.tab == PhoneTab.LEAVE_TEAM
                        ? COPY.get("voiceWarning") : COPY.get("removeWarning"), 106,
                        Paper.INK);
            }
            default -> {
            }
        }
    }

    /**
     * Confirm sends the given op; cancel goes back through ui.back without a request.
     */
    private void confirm(PhoneOp operation) {
        ui.pair(154, COPY.get("confirm"), Paper.RUST,
                () -> ui.request(operation),
                COPY.get("cancel"), Paper.CREAM, ui::back);
    }

    /** 写入新的轨迹数据，倒地状态变化时切页，相关内容变化时重建当前页。 */
    void updateTrail(PhoneSnapshot.Trail trail) {
        // These values are captured before trail.write overwrites ui.data, because every
        // comparison below needs the old state.
        boolean wasDown = ui.down();
        boolean missionChanged = ui.data.getBoolean("Urgent")
                != trail.urgent();
        var oldTeam = ui.team();
        var oldAlert = ui.get("Alerts", ui.peer);
        trail.write(ui.data);
        // Going down forces the alert page and coming back up returns home; both cases return
        // before the rebuild checks.
        if (!wasDown && ui.down()) {
            ui.go(PhoneTab.ALERTS);
            return;
        }
        if (wasDown && !ui.down()) {
            ui.home();
            return;
        }
        // If the open alert has vanished from the list, the lookup yields an empty tag, so the
        // page falls back to the alert list.
        if (ui.alertOpen() && ui.get("Alerts", ui.peer).isEmpty()) {
            ui.go(PhoneTab.ALERTS);
            return;
        }
        // Only the point, host presence, members presence, leader and audio flags are compared;
        // member entries are not, and draw() reads them live each frame.
        boolean teamChanged = !oldTeam.getCompound("Point")
                .equals(ui.team().getCompound("Point"))
                || oldTeam.hasUUID("Host") != ui.team().hasUUID("Host")
                || oldTeam.contains("Members") != ui.team().contains("Members")
                || oldTeam.getBoolean("Leader") != ui.team().getBoolean("Leader")
                || oldTeam.getBoolean("Audio") != ui.team().getBoolean("Audio");
        boolean alertChanged = ui.tab == PhoneTab.ALERT
                && (oldAlert.getBoolean("Tracking")
                != ui.get("Alerts", ui.peer).getBoolean("Tracking")
                || !oldAlert.getCompound("Point").equals(
                ui.get("Alerts", ui.peer).getCompound("Point")));
        // Because && binds tighter than ||, this rebuilds for a mission change on FOX, on every
        // update while on ALERTS, on alertChanged, or for a team change on TEAM.
        if (missionChanged && ui.tab == PhoneTab.FOX
                || ui.tab == PhoneTab.ALERTS || alertChanged
                || ui.tab == PhoneTab.TEAM && teamChanged) ui.rebuild();
    }


    /**
     * Sort key and badge index, lowest first: incoming 0, starred friend 1, friend 2, outgoing 3,
     * anything else 4.
     */
    private int priority(CompoundTag person) {
        var link = person.getCompound("Link");
        return switch (link.getString("State")) {
            case "in" -> 0;
            case "friend" -> link.getBoolean("Star") ? 1 : 2;
            case "out" -> 3;
            default -> 4;
        };
    }

    private void friendRows() {
        boolean invite = ui.tab == PhoneTab.INVITE_LIST;
        // Only the friends tab adds the directory tab keys.
        if (!invite) PhoneDirectory.peopleTabs(ui);
        List<CompoundTag> people = new ArrayList<>();
        for (var tag : ui.list("People")) {
            var person = (CompoundTag) tag;
            // The player is always skipped; invite mode also drops anyone whose link state is not
            // friend.
            if (person.getUUID("Id").equals(ui.me)) continue;
            if (invite && !person.getCompound("Link")
                    .getString("State").equals("friend"))
                continue;
            people.add(person);
        }
        // List.sort is stable, so people with equal priority keep their order from "People".
        people.sort(Comparator.comparingInt(this::priority));
        emptyDirectory = people.isEmpty();
        // Invite mode fits 5 rows spaced 24 from y 58, the friends list 4 rows spaced 27 from y
        // 61; for example, friends row 3 sits at 61 + 81 = 142.
        int size = invite ? 5 : 4;
        int pages = ui.paginate(people.size(), size);
        for (int row = 0; row < size; row++) {
            // Page 1 of the friends list covers indexes 4 to 7; the loop stops early on a short
            // last page.
            int index = ui.page * size + row;
            if (index >= people.size()) break;
            CompoundTag person = people.get(index);
            int rank = priority(person);
            String badge = switch (rank) {
                case 0 -> COPY.get("newRequest");
                case 1 -> COPY.get("favorite");
                case 2 -> COPY.get("friend");
                case 3 -> COPY.get("requested");
                default -> COPY.get("add");
            };
            // The row colour follows rank; ranks 3 and 4 share the last colour.
            int color = rank == 0 ? Paper.RUST
                    : rank == 1 ? Paper.GOLD
                    : rank == 2 ? Paper.TEAL : -1913690;
            int badgeColor = rank == 1 ? Paper.INK
                    : rank == 0 || rank == 2 ? Paper.CREAM : Paper.SUB;
            int y = invite ? 58 + row * 24 : 61 + row * 27;
            ui.rowKey(15, y, 182, invite ? 22 : 24, badge,
                    color, badgeColor, ui.label(person),
                    person.getBoolean("Online") ? COPY.get("online")
                            : COPY.get("offline"),
                    Paper.CREAM, () -> {
                        // The clicked person becomes the peer before the invite request or the
                        // detail page reads it.
                        ui.peer = person.getUUID("Id");
                        if (invite) ui.request(PhoneOp.TEAM_INVITE);
                        else ui.go(PhoneTab.FRIEND);
                    });
        }
        ui.pageKeys(pages);
        // In invite mode this key requests the team op instead of refreshing friends.
        ui.key(73, 182, 66, 20,
                invite ? COPY.get("backTeam") : COPY.get("refresh"),
                Paper.TEAL, () -> ui.request(invite
                        ? PhoneOp.TEAM : PhoneOp.FRIENDS));
    }

    private void friendActions() {
        // Keys depend on the link state; the card and friends pair below is added in every case.
        switch (ui.link().getString("State")) {
            case "in" -> {
                ui.pair(131, COPY.get("accept"), () -> ui.request(PhoneOp.ACCEPT_FRIEND),
                        COPY.get("decline"), () -> ui.request(PhoneOp.DECLINE_FRIEND));
            }
            case "out" -> {
                ui.key(15, 131, 182, 20, COPY.get("withdraw"),
                        Paper.CREAM, () -> ui.request(PhoneOp.CANCEL_FRIEND));
            }
            case "friend" -> {
                ui.pair(131, COPY.get("editAlias"), () -> ui.go(PhoneTab.ALIAS),
                        ui.link().getBoolean("Star") ? COPY.get("unstar") : COPY.get("favorite"),
                        () -> ui.request(PhoneOp.STAR));
                ui.pair(155, COPY.get("invite"), () -> ui.request(PhoneOp.TEAM_INVITE),
                        COPY.get("remove"), () -> ui.go(PhoneTab.REMOVE_FRIEND));
            }
            default -> {
                ui.key(15, 131, 182, 20, COPY.get("request"),
                        Paper.TEAL, () -> ui.request(PhoneOp.ADD_FRIEND));
            }
        }
        ui.pair(180, COPY.get("card"), () -> {
            // The shortcut is set before switching so the contact page opens with the contacts
            // app.
            ui.shortcut = PhoneApp.CONTACTS;
            ui.go(PhoneTab.CONTACT);
        }, COPY.get("friends"), () -> ui.request(PhoneOp.FRIENDS));
    }

    private void teamActions() {
        var team = ui.team();
        // Without Members the player is not in a team: a Host means a pending invite, sent with
        // the host UUID read at click time, otherwise a create key.
        if (!team.contains("Members")) {
            if (team.hasUUID("Host")) ui.pair(178, COPY.get("acceptInvite"), () ->
                    ui.send(PhoneOp.JOIN_TEAM, ui.team().getUUID("Host"), ""),
                    COPY.get("decline"), () -> ui.send(PhoneOp.REJECT_TEAM, ui.team().getUUID("Host"), ""));
            else ui.key(15, 178, 182, 22, COPY.get("create"),
                    Paper.TEAL, () -> ui.request(PhoneOp.CREATE_TEAM));
            return;
        }
        // The map pin appears only when Point is a compound tag.
        if (team.contains("Point", Tag.TAG_COMPOUND)) ui.widget(new MapPin(
                ui.x + 15, ui.y + 112, 182, 30, team,
                COPY.get("point")));
        ui.pair(157, COPY.get("mark"), () -> ui.request(PhoneOp.TEAM_MARK),
                COPY.get("clear"), () -> ui.request(PhoneOp.CLEAR_MARK));
        // The invite key is built for everyone but is enabled only for the leader.
        ui.key(15, 181, 57, 21, COPY.get("inviteMember"),
                Paper.TEAL, () -> ui.go(PhoneTab.INVITE_LIST))
                .active = team.getBoolean("Leader");
        ui.key(75, 181, 68, 21, team.getBoolean("Audio")
                        ? COPY.get("mute") : COPY.get("join"), Paper.NIGHT,
                () -> ui.request(PhoneOp.TEAM_VOICE));
        ui.key(146, 181, 51, 21, COPY.get("leave"), Paper.RUST,
                () -> ui.go(PhoneTab.LEAVE_TEAM));
    }

    private void alertActions() {
        if (ui.down()) {
            // The call key appears only when foxName is non-empty. Give-up then takes width 66 at
            // x 131 beside the 112-wide call key at x 15; with no name, give-up spans the full 182
            // from x 15.
            int rescueWidth = ui.foxName().isEmpty() ? 182 : 66;
            if (rescueWidth < 182) ui.key(15, 180, 112, 21,
                    COPY.format("call", ui.foxName(), ui.data.getInt("AidFee")),
                    Paper.TEAL, () -> ui.request(PhoneOp.AID));
            ui.key(197 - rescueWidth, 180, rescueWidth, 21, COPY.get("giveUp"),
                    Paper.RUST, () -> {
                        // The peer is set to the player so the give-up confirmation refers to
                        // themself.
                        ui.peer = ui.me;
                        ui.go(PhoneTab.GIVE_UP);
                    });
            return;
        }
        var alerts = ui.list("Alerts");
        // Four alert rows per page, 26 apart from y 69.
        int pages = ui.paginate(alerts.size(), 4);
        for (int row = 0; row < 4; row++) {
            int index = ui.page * 4 + row;
            if (index >= alerts.size()) break;
            CompoundTag alert = alerts.getCompound(index);
            boolean tracking = alert.getBoolean("Tracking");
            String badge = (tracking ? COPY.get("tracking")
                    : COPY.get("alert")).trim();
            // The seconds text is formatted with an empty first argument, then trimmed.
            String time = COPY.format("seconds", "",
                    alert.getInt("Seconds")).trim();
            ui.rowKey(15, 69 + row * 26, 182, 23, badge,
                    tracking ? Paper.TEAL : Paper.GOLD,
                    tracking ? Paper.CREAM : Paper.INK,
                    alert.getString("Name"), time, Paper.RUST,
                    () -> {
                        ui.peer = alert.getUUID("Id");
                        ui.go(PhoneTab.ALERT);
                    });
        }
        boolean hero = ui.data.getBoolean("Urgent");
        // With several pages, prev and next frame an optional urgent key; with one page there is a
        // full-width rescue key when urgent, otherwise a refresh key.
        if (pages > 1) {
            ui.key(15, 178, 44, 21, COPY.get("prev"), Paper.CREAM,
                    () -> {
                        // The active flags below keep page between 0 and pages - 1 before the
                        // rebuild redraws the rows.
                        ui.page--;
                        ui.rebuild();
                    }).active = ui.page > 0;
            ui.key(153, 178, 44, 21, COPY.get("next"), Paper.CREAM,
                    () -> {
                        ui.page++;
                        ui.rebuild();
                    }).active = ui.page + 1 < pages;
            if (hero) ui.key(62, 178, 88, 21, COPY.get("urgent"),
                    Paper.RUST, () -> ui.request(PhoneOp.AID));
        } else if (hero) ui.key(15, 177, 182, 21, COPY.format("rescue",
                        ui.foxName(), ui.data.getInt("AidFee")), Paper.RUST,
                () -> ui.request(PhoneOp.AID));
        else ui.key(15, 181, 182, 21, COPY.get("refreshAlerts"),
                Paper.TEAL, () -> ui.request(PhoneOp.ALERTS));
    }

    private void aliasEditor() {
        // The owner is captured so a later peer change cannot redirect the draft or the save.
        UUID owner = ui.peer;
        // A saved draft wins over the stored alias, so typed text survives rebuilds.
        var box = ui.input(105, COPY.get("alias"), ui.data.getInt("AliasLimit"),
                aliases.getOrDefault(owner, ui.link().getString("Alias")));
        // Every keystroke updates the draft for this owner.
        box.setResponder(value -> aliases.put(owner, value));
        ui.pair(178, COPY.get("save"), () -> ui.send(PhoneOp.ALIAS, owner, box.getValue()),
                COPY.get("cancel"), () -> ui.go(PhoneTab.FRIEND));
    }

    /**
     * The draft is dropped only if the peer is still a friend after the reply; otherwise it is
     * kept.
     */
    void aliasReply(UUID peer) {
        if (ui.person(peer).getCompound("Link").getString("State").equals("friend"))
            aliases.remove(peer);
    }

    private void drawTeam(GuiGraphics graphics) {
        CompoundTag team = ui.team();
        // Outside a team, this shows either the invite with its expiry seconds or the create page
        // with the team limit.
        if (!team.contains("Members")) {
            var host = team.hasUUID("Host");
            ui.banner(graphics, host ? COPY.format("invited", team.getString("From"))
                    : COPY.get("depart"), Paper.TEAL);
            ui.line(graphics, host ? COPY.format("expires", team.getInt("Seconds"))
                    : COPY.format("limit", ui.data.getInt("TeamLimit")), 85, Paper.INK);
            ui.line(graphics, COPY.get("healthHint"), 104, Paper.SUB);
            ui.line(graphics, COPY.get("markerHint"), 121, Paper.SUB);
            ui.line(graphics, ui.notice, 151, Paper.RUST);
            return;
        }
        var members = team.getList("Members", Tag.TAG_COMPOUND);
        PhoneCanvas.round(graphics, ui.x + 15, ui.y + 40, 182, 18, Paper.TEAL);
        ui.line(graphics, COPY.format("party", members.size(), ui.data.getInt("TeamLimit"),
                        team.getBoolean("Audio") ? COPY.get("inVoice") : COPY.get("notInVoice")),
                45, Paper.CREAM);
        for (int i = 0; i < members.size(); i++) {
            CompoundTag member = members.getCompound(i);
            // More than 4 members switches to two columns 92 apart. For example, with 5 members,
            // member 4 sits at column 16, row 2, y 61 + 26 = 87.
            boolean compact = members.size() > 4;
            int column = 16 + (compact ? (i % 2) * 92 : 0);
            int row = compact ? i / 2 : i;
            int memberY = 61 + row * 13;
            int healthX = column + (compact ? 56 : 150);
            String health = member.getString("Health");
            int color = member.getBoolean("Down") ? Paper.RUST : Paper.INK;
            // Index 0 is labelled leader; a mic mark and the self label replace or decorate the
            // name.
            String lead = (i == 0 ? COPY.get("leader") : "")
                    + (member.getBoolean("Mic") ? "\u266a" : "") + (member.getUUID("Id").equals(ui.me)
                    ? COPY.get("self") : member.getString("Name"));
            ui.text(graphics, Paper.fit(lead, compact ? 54 : 103), column, memberY, color);
            if (!compact) {
                // In full layout the health bar is 37 px wide, filled by Ratio (0.5 gives 18 px),
                // and drawn in the warning colour when the member is down.
                graphics.fill(ui.x + column + 108, ui.y + memberY + 2,
                        ui.x + column + 145, ui.y + memberY + 7, -2769511);
                graphics.fill(ui.x + column + 108, ui.y + memberY + 2,
                        ui.x + column + 108 + (int) (37 * member.getFloat("Ratio")),
                        ui.y + memberY + 7, color == Paper.RUST ? Paper.RUST : Paper.TEAL);
            }
            ui.text(graphics, Paper.fit(health, 31), healthX, memberY, color);
        }
        // The location hint shows only while no team point is set.
        if (!team.contains("Point")) ui.line(graphics, COPY.get("locationHint"), 121, Paper.INK);
        ui.line(graphics, !ui.notice.isEmpty() ? ui.notice : team.getString("Bearing"),
                145, ui.notice.isEmpty() ? Paper.TEAL : Paper.RUST);
    }


    private void drawAlerts(GuiGraphics graphics) {
        // The detail view shows on the ALERT tab or whenever the player is down; when down, it
        // uses the player's own alert.
        if (ui.tab != PhoneTab.ALERTS || ui.down()) {
            var alert = ui.get("Alerts", ui.down() ? ui.me : ui.peer);
            ui.banner(graphics, ui.down() ? COPY.get("down")
                    : COPY.format("awaiting", alert.getString("Name")), Paper.RUST);
            int seconds = alert.getInt("Seconds");
            // Seconds become mm:ss, so 125 gives 02:05.
            Paper.center(graphics, String.format("%02d:%02d", seconds / 60, seconds % 60),
                    ui.x + 106, ui.y + 81, Paper.RUST, 2f);
            if (ui.down()) ui.line(graphics, MapPin.label(alert.getCompound("Point")), 107, Paper.INK);
            ui.line(graphics, ui.down() ? COPY.format("responding", alert.getInt("Count")) : alert.getString("Bearing"),
                    135, Paper.TEAL);
            ui.line(graphics, ui.down() ? (ui.notice.isEmpty() ? COPY.get("death") : ui.notice)
                    : ui.data.getString("AidHint"), 155, Paper.SUB);
        } else if (ui.list("Alerts").isEmpty()) {
            ui.banner(graphics, COPY.get("idle"), Paper.TEAL);
            ui.line(graphics, COPY.get("carry"), 84, Paper.INK);
            ui.line(graphics, COPY.get("privacyHint"), 100, Paper.SUB);
            ui.line(graphics, ui.data.getString("AidHint"), 119, Paper.SUB);
            ui.line(graphics, ui.data.getString("AidCondition"), 137, Paper.SUB);
            ui.line(graphics, ui.notice, 157, Paper.RUST);
        } else {
            // Otherwise only a header strip is drawn; the rows themselves are widgets.
            PhoneCanvas.round(graphics, ui.x + 15, ui.y + 40, 182, 23, Paper.RUST);
            ui.line(graphics, ui.notice.isEmpty() ? COPY.get("open") : ui.notice,
                    48, Paper.CREAM);
        }
    }
}
