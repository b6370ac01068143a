/*
 * Draws the bodies of the village tabs into a WalletLayout: the job list, one job's details, the
 * field event and the resident chapters. Each drawing method reads NBT from the layout's current
 * snapshot and adds buttons and deferred labels to it. Button callbacks change this object's
 * fields, then call ui.go or ui.redraw so the layout is rebuilt and the method runs again.
 * selectedJob links the job list to the detail page, and person and chapter hold the resident view
 * across rebuilds. The browsed flag keeps a manual resident choice from being overwritten by later
 * snapshot updates.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.TradeOp;
import calmefen.protocol.WalletPage;
import calmefen.protocol.WalletSnapshot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

final class VillagePages {
    private static final Messages COPY = Content.CLIENT.text("wallet/village_pages");

    private final WalletLayout ui;

    /**
     * Id of the job picked in the list. job() looks it up again in each snapshot, so a job that
     * has since vanished drops the page back to the list.
     */
    private String selectedJob = "";

    /**
     * Index into the resident list, or -1 before anything is chosen. resident() maps -1 to 0 and
     * wraps larger values, so a list that shrank cannot push it out of range.
     */
    private int person = -1;

    /**
     * Index of the open chapter tab for the current resident. It is reset to 0 whenever the
     * resident changes or the stored chapter has no Text.
     */
    private int chapter;

    /** Set once the player browses residents manually; selectResident then leaves the choice alone. */
    private boolean browsed;

    VillagePages(WalletLayout ui) {
        this.ui = ui;
    }

    /**
     * Applies the server-suggested position only while the player has not browsed, and ignores
     * negative positions.
     */
    void selectResident(int position) {
        if (!browsed && position >= 0) {
            if (position != person) chapter = 0;
            person = position;
        }
    }

    /**
     * Shows four jobs per page, starting at the index that pages returns. For example, with 10
     * jobs on the third page, start is 8 and the loop stops at min(12, 10), so only rows 8 and 9
     * are drawn. Every even row gets a stripe. Colours rank a Current job above an Enabled one,
     * and the rest are greyed.
     */
    void jobs() {
        ui.line(ui.view.progress(), 67, Paper.SUB);
        ui.divider(77);
        ListTag jobs = ui.view.jobs();
        int start = ui.pages(jobs.size(), 4);
        for (int i = start; i < Math.min(start + 4, jobs.size()); i++) {
            CompoundTag job = jobs.getCompound(i);
            int row = i - start;
            int y = 80 + row * 20;
            if (row % 2 == 0) {
                ui.stripe(y - 1, 19);
            }
            boolean current = job.getBoolean("Current");
            boolean active = current || job.getBoolean("Enabled");
            ui.label(job.getString("Who"), 3, y + 4, 46, current ? Paper.RUST : active ? Paper.TEAL : Paper.SUB);
            ui.label(job.getString("Title"), 52, y + 4, ui.wide - 156, active ? Paper.INK : Paper.SUB);
            ui.label(COPY.format("reward", job.getInt("Reward")), ui.wide - 100, y + 4, 42,
                    current ? Paper.RUST : active ? Paper.SAGE : Paper.SUB);
            // The callback uses the job captured for this row and stores its Id before switching
            // pages, because the JOB page reads selectedJob rather than a parameter.
            ui.button(ui.wide - 55, y, 55, job.getString("Status"), current ? Paper.TEAL : Paper.CREAM, () -> {
                selectedJob = job.getString("Id");
                ui.go(WalletPage.JOB);
            });
        }
    }

    void job() {
        CompoundTag job = WalletSnapshot.find(ui.view.jobs(), selectedJob);
        // If the stored Id is no longer in the snapshot, the list is drawn in place of the
        // details.
        if (job == null) {
            jobs();
            return;
        }
        boolean current = job.getBoolean("Current");
        ui.line(COPY.format("details", job.getString("Who"), job.getString("Title"), job.getInt("Reward")), 69,
                Paper.TEAL);
        ui.wrap(job.getString("Clue"), 86, 2);
        // A job with a Point shows a map pin where the Detail and Hint lines would otherwise go.
        if (job.contains("Point")) {
            ui.pin(116, job, job.getString("Pin"));
        } else {
            ui.line(job.getString("Detail"), 117, current ? Paper.RUST : Paper.SUB);
            ui.line(job.getString("Hint"), 135, Paper.SUB);
        }
        // When the job is current, the action button finishes it and shares the row with an
        // abandon button. Otherwise it accepts the job and spans the full width. It is enabled
        // only if the layout is writable and the job is Enabled.
        int width = Paper.colW(ui.wide, 2, 4, 0);
        ui.button(0, 156, current ? width : ui.wide, job.getString("Action"), Paper.TEAL,
                () -> ui.send(current ? TradeOp.FINISH : TradeOp.ACCEPT, selectedJob, 0, 0, WalletLayout.NONE)).active =
            ui.writable() && job.getBoolean("Enabled");
        if (current) {
            ui.button(Paper.colX(ui.wide, 2, 4, 1), 156, Paper.colW(ui.wide, 2, 4, 1), COPY.get("abandon"),
                    Paper.CREAM, () -> ui.send(TradeOp.GIVEUP, selectedJob, 0, 0, WalletLayout.NONE)).active = ui.writable();
        }
    }

    void field() {
        CompoundTag event = ui.view.event();
        // With no event, only the field's progress, guide and hint text are shown. With an event,
        // explore and leave buttons both send the event's UUID.
        if (event == null) {
            ui.line(ui.view.fieldProgress(), 72, Paper.TEAL);
            ui.wrap(ui.view.fieldGuide(), 92, 4);
            ui.line(ui.view.fieldHint(), 151, Paper.RUST);
            return;
        }
        ui.line(event.getString("Label"), 69, Paper.TEAL);
        ui.wrap(event.getString("Story"), 87, 2);
        ui.pin(115, event, event.getString("Title"));
        ui.button(Paper.colX(ui.wide, 2, 4, 0), 156, Paper.colW(ui.wide, 2, 4, 0), event.getString("Action"), Paper.TEAL,
                () -> ui.send(TradeOp.EXPLORE, null, 0, 0, event.getUUID("Id"))).active =
            ui.writable() && event.getBoolean("Enabled");
        ui.button(Paper.colX(ui.wide, 2, 4, 1), 156, Paper.colW(ui.wide, 2, 4, 1), COPY.get("leave"), Paper.CREAM,
                () -> ui.send(TradeOp.IGNORE, null, 0, 0, event.getUUID("Id"))).active = ui.writable();
    }

    /**
     * Draws nothing if there are no residents or the chosen resident has no chapters. person is
     * normalised first; for example, 5 with three residents becomes floorMod(5, 3) = 2.
     */
    void resident() {
        ListTag residents = ui.view.residents();
        if (residents.isEmpty()) {
            return;
        }
        if (person < 0) {
            person = 0;
        }
        person = Math.floorMod(person, residents.size());
        CompoundTag resident = residents.getCompound(person);
        // Only compound entries are read as chapters.
        ListTag chapters = resident.getList("Chapters", Tag.TAG_COMPOUND);
        if (chapters.isEmpty()) {
            return;
        }
        if (!chapters.getCompound(chapter).contains("Text")) {
            chapter = 0;
        }
        ui.line(resident.getString("Label"), 66, Paper.TEAL);
        String id = resident.getString("Id");
        ui.card(79, 34, Paper.GOLD);
        ui.labels.add(graphics -> Paper.residentBadge(graphics, id, ui.left + 6, ui.y + 83));
        ui.wrapAt(chapters.getCompound(chapter).getString("Text"), 38, 84, ui.wide - 44, 2);
        int count = chapters.size();
        for (int i = 0; i < count; i++) {
            // A per-iteration copy of i, because the tab callback needs a variable that does not
            // change.
            int value = i;
            CompoundTag item = chapters.getCompound(i);
            Paper.Key tab = ui.button(Paper.colX(ui.wide, count, 3, i), 118, Paper.colW(ui.wide, count, 3, i),
                    item.getString("Title"), i == chapter ? Paper.RUST : Paper.CREAM, () -> {
                    chapter = value;
                    ui.redraw();
                }
            );
            // Chapters without Text still get a tab, but it cannot be pressed.
            tab.active = item.contains("Text");
        }
        // Previous and next take 60 pixels at each edge. The greet button fills the gap with 4
        // pixels of spacing on each side, giving a width of wide minus 128.
        int width = 60;
        ui.button(0, 148, width, COPY.get("previous"), Paper.CREAM, () -> changePerson(-1));
        ui.button(ui.wide - width, 148, width, COPY.get("next"), Paper.CREAM, () -> changePerson(1));
        ui.button(width + 4, 148, ui.wide - 2 * width - 8, resident.getString("Greet"), Paper.TEAL,
                () -> ui.send(TradeOp.GREET, resident.getString("Id"), 0, 0, WalletLayout.NONE)).active =
            ui.writable() && resident.getBoolean("CanGreet");
    }

    /**
     * Marks the choice as manual so selectResident stops overriding it, then wraps the index. For
     * example, person 0 with delta -1 and three residents becomes 2. It opens the new resident at
     * the first chapter.
     */
    private void changePerson(int delta) {
        browsed = true;
        person = Math.floorMod(person + delta, ui.view.residents().size());
        chapter = 0;
        ui.redraw();
    }
}
