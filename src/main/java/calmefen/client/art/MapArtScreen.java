/*
 * Adds a "map art" button to the cartography table screen that opens an overlay for picking or
 * dropping a PNG or JPEG, renders it into a grid of map tiles, previews the grid and sends the
 * tiles to the server for printing. Decoding and rendering run on a background executor and report
 * back on the screen executor, so the shared fields are only changed on the client thread. A
 * selection counter and a working flag keep only the newest render. A job id blocks input from
 * sending until the matching server result either closes the table or shows its failure text.
 */
package calmefen.client.art;

import com.mojang.blaze3d.platform.NativeImage;

import calmefen.client.phone.CallHud;
import calmefen.client.phone.CallLayout;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.MapArt;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CartographyTableScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Opened as a GUI layer over the cartography table screen, so the table menu stays open underneath
 * while this screen holds on to it.
 */
@EventBusSubscriber(modid = "calmefen_spawn", value = Dist.CLIENT)
public final class MapArtScreen extends Screen implements CallLayout.Host {
    /**
     * Source of every label, message and format string shown here.
     */
    private static final Messages COPY = Content.CLIENT.text("art/map_art");
    /**
     * Pixel width of the controls column to the right of the preview.
     */
    private static final int CONTROLS = 132;

    private final CartographyTableMenu menu;
    private int x;
    private int y;
    /**
     * Side of the square preview area, set in init from the window size.
     */
    private int side;
    /**
     * Left x of the controls column.
     */
    private int controls;
    /**
     * Vertical spacing between option rows, derived from side.
     */
    private int step;
    private CallLayout.Bounds callExclusion;
    private int cols = 1;
    private int rows = 1;
    /**
     * Blank maps counted at the last refresh; stays 0 in creative.
     */
    private int blanks;
    /**
     * Generation counter bumped on each selection so a render that finishes for an older file is
     * thrown away.
     */
    private int selection;
    private boolean crop;
    private boolean creative;
    private boolean picking;
    /**
     * True while a render runs; prepare starts no second one, and the running one restarts itself
     * on completion if needed.
     */
    private boolean working;
    private String resolution;
    private String cost;
    private String available;
    private String shortage;
    private String notice = "";
    private Paper.Key print;
    private Path file;
    /**
     * Decoded image kept so a layout change re-renders without reading the file again; cleared on
     * a new selection.
     */
    private MapArtImage image;
    /**
     * One array per map in row-major order (index = row * cols + column), each holding 128 * 128
     * packed map colour ids.
     */
    private byte[][] tiles;
    private ResourceLocation preview;
    /**
     * Id of the print in flight; while set, buttons are disabled and results for other ids are
     * ignored.
     */
    private UUID job;

    /**
     * Places a 64-wide button flush with the table's right edge, 24 pixels above its top, only on
     * cartography table screens.
     */
    @SubscribeEvent
    public static void onTable(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof CartographyTableScreen screen)) return;
        event.addListener(Button.builder(
                        Component.literal(COPY.get("title")),
                        button -> Minecraft.getInstance().pushGuiLayer(new MapArtScreen(screen.getMenu()))
                )
                .bounds(screen.getGuiLeft() + screen.getXSize() - 64, screen.getGuiTop() - 24, 64, 20)
                .build());
    }

    /**
     * Only reachable through the table button, so menu is always the open cartography menu at
     * creation.
     */
    private MapArtScreen(CartographyTableMenu menu) {
        super(Component.literal(COPY.get("title")).withStyle(ChatFormatting.BOLD));
        this.menu = menu;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public CallLayout.Bounds callExclusion() {
        return callExclusion;
    }

    /**
     * The screen stays usable only while the player is connected, alive, not spectating and still
     * has this exact menu open.
     */
    private boolean valid() {
        LocalPlayer player = minecraft.player;
        return player != null
                && minecraft.getConnection() != null
                && player.containerMenu == menu
                && player.isAlive()
                && !player.isRemoved()
                && !player.isSpectator()
                && menu.stillValid(player);
    }

    /**
     * Closing through the player closes the container on both sides and drops every screen;
     * without an open container only the screen is cleared.
     */
    private void closeTable() {
        if (minecraft.player != null
                && minecraft.player.containerMenu == menu
                && minecraft.getConnection() != null) minecraft.player.closeContainer();
        else minecraft.setScreen(null);
    }

    /**
     * Once a print is sent its outcome cannot be shown after leaving, so the player is told it is
     * unknown and the whole table closes rather than returning to it.
     */
    @Override
    public void onClose() {
        if (job != null || !valid()) {
            if (job != null && minecraft.player != null)
                minecraft.player.displayClientMessage(Component.literal(COPY.get("unknown")), true);
            closeTable();
            return;
        }
        super.onClose();
    }

    @Override
    public void removed() {
        releasePreview();
    }

    @Override
    public void tick() {
        if (valid()) refresh();
        else closeTable();
    }

    /**
     * Items left in the table slots or held on the cursor block printing.
     */
    private boolean occupied() {
        return !menu.container.isEmpty() || !menu.getCarried().isEmpty();
    }
    /**
     * Counts blank maps as map stacks with no component changes and rebuilds the texts only when
     * the count, creative mode or a cleared cost changes. For example 2 by 2 tiles need 4 maps, so
     * 3 blanks give a missing count of 1. The print button is enabled only with tiles ready,
     * nothing in the table, no picker or job, and no shortage.
     */
    private void refresh() {
        LocalPlayer player = minecraft.player;
        int blank = 0;
        if (!player.isCreative()) for (ItemStack stack : player.getInventory().items)
            if (stack.is(Items.MAP) && stack.isComponentsPatchEmpty()) blank += stack.getCount();
        if (cost == null || creative != player.isCreative() || blank != blanks) {
            creative = player.isCreative();
            blanks = blank;
            cost = COPY.format(creative ? "output" : "cost", cols * rows);
            available = creative ? COPY.get("creative") : COPY.format("available", blanks);
            shortage = !creative && blank < cols * rows
                    ? COPY.format("missing", cols * rows - blank)
                    : "";
        }
        print.active = !picking && job == null && tiles != null && !occupied() && shortage.isEmpty();
    }

    /**
     * Runs the native open-file dialog; both letter cases are listed because the filter patterns
     * may be matched case-sensitively. Returns null when the dialog is cancelled.
     */
    private static Path pick() {
        // The filter strings live on the stack frame only until this block ends, after the dialog
        // has returned.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = stack.pointers(
                    stack.UTF8("*.png"), stack.UTF8("*.jpg"), stack.UTF8("*.jpeg"),
                    stack.UTF8("*.PNG"), stack.UTF8("*.JPG"), stack.UTF8("*.JPEG"));
            String chosen = TinyFileDialogs.tinyfd_openFileDialog(COPY.get("choose"), "", filters, COPY.get("formats"), false);
            return chosen == null ? null : Path.of(chosen);
        }
    }

    /**
     * The dialog blocks, so it runs on the IO pool while picking disables every button; the result
     * is handled on the screen executor.
     */
    private void choose() {
        if (picking || job != null) return;
        picking = true;
        rebuildWidgets();
        CompletableFuture.supplyAsync(MapArtScreen::pick, Util.ioPool())
                .whenCompleteAsync((chosen, error) -> {
                    picking = false;
                    if (error != null) notice = COPY.get("pickerError");
                    else if (chosen != null) select(chosen);
                    rebuildWidgets();
                }, screenExecutor);
    }

    @Override
    public void onFilesDrop(List<Path> files) {
        if (job != null || picking) return;
        if (files.size() == 1) select(files.getFirst());
        else {
            select(null);
            notice = COPY.get("single");
        }
    }

    /**
     * A new generation and a dropped cached image make prepare read the new file.
     */
    private void select(Path path) {
        selection++;
        file = path;
        image = null;
        prepare();
    }

    /**
     * Ignores repeated clicks; rebuildWidgets reruns init so highlights, resolution text and cost
     * follow the new layout.
     */
    private void layout(int columns, int metres, boolean fill) {
        if (cols == columns && rows == metres && crop == fill) return;
        cols = columns;
        rows = metres;
        crop = fill;
        prepare();
        rebuildWidgets();
    }

    /**
     * Carries the decoded image with its tiles so the caller can cache the image.
     */
    private record Draft(MapArtImage source, byte[][] tiles) {
    }

    /**
     * Drops the old preview and tiles at once so nothing stale can be printed, then renders a
     * snapshot of file, image and layout off-thread. A call made while busy only clears state; the
     * running job's completion sees the changed generation or layout and calls prepare again.
     */
    private void prepare() {
        releasePreview();
        print.active = false;
        notice = "";
        if (file == null || working) return;
        working = true;

        Path selected = file;
        MapArtImage decoded = image;
        int columns = cols;
        int metres = rows;
        int generation = selection;
        boolean fill = crop;

        CompletableFuture.supplyAsync(() -> {
                    try {
                        MapArtImage source = decoded != null ? decoded : MapArtImage.read(selected);
                        return new Draft(source, source.render(columns, metres, fill));
                    } catch (IOException error) {
                        // Checked exceptions cannot leave the supplier, so they are wrapped; the
                        // completion handler unwraps with getCause.
                        throw new CompletionException(error);
                    }
                }, Util.backgroundExecutor())
                .whenCompleteAsync((draft, error) -> {
                    working = false;
                    // A newer file was chosen meanwhile; start over for it.
                    if (selection != generation) {
                        // A selection cleared by a multi-file drop starts nothing.
                        if (file != null) prepare();
                        return;
                    }
                    if (error != null) {
                        // Clearing file returns the preview to its drop prompt; images over the
                        // size limits get their own message.
                        file = null;
                        notice = COPY.get(error.getCause() instanceof MapArtImage.TooLarge
                                ? "limits" : "invalid");
                        return;
                    }

                    // Cached before the layout check so a re-render skips decoding.
                    image = draft.source();
                    // The layout changed while rendering; render again with the decoded image.
                    if (cols != columns || rows != metres || crop != fill) prepare();
                    else {
                        tiles = draft.tiles();
                        uploadPreview();
                        refresh();
                    }
                }, screenExecutor);
    }

    /**
     * Tiles are cleared with the texture so the two never disagree.
     */
    private void releasePreview() {
        if (preview != null) minecraft.getTextureManager().release(preview);
        preview = null;
        tiles = null;
    }

    /**
     * Builds one cols * 128 by rows * 128 image. With cols 3, tile 4 lands at left 128, top 128.
     * Masking with 255 turns the signed byte into a packed id from 0 to 255.
     */
    private void uploadPreview() {
        NativeImage pixels = new NativeImage(cols * 128, rows * 128, false);
        for (int index = 0; index < tiles.length; index++) {
            int left = index % cols * 128;
            int top = index / cols * 128;
            byte[] colours = tiles[index];
            for (int pixel = 0; pixel < colours.length; pixel++)
                pixels.setPixelRGBA(left + pixel % 128, top + pixel / 128,
                        MapColor.getColorFromPackedId(colours[pixel] & 255));
        }
        // The returned location is what drawPreview blits and releasePreview frees.
        preview = minecraft.getTextureManager().register("calmefen_map_art", new DynamicTexture(pixels));
    }

    /**
     * Rechecks every print condition right before sending. The job id is set, and widgets rebuilt
     * as disabled, before any tile goes out. Each tile is its own packet tagged with menu, job,
     * layout and index so the server can put the grid together.
     */
    private void print() {
        if (job != null || !valid()) return;
        refresh();
        if (!print.active) return;
        job = UUID.randomUUID();
        rebuildWidgets();
        for (int index = 0; index < tiles.length; index++)
            PacketDistributor.sendToServer(new MapArt.Tile(menu.containerId, job, cols, rows, index, tiles[index]));
    }

    /**
     * Called with the server's answer; results for another screen, menu or job are dropped.
     * Success reports and closes the table, while failure clears the job, shows the text and
     * rebuilds the widgets so they work again.
     */
    public static void result(MapArt.Result result) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!(minecraft.screen instanceof MapArtScreen screen)
                || screen.menu.containerId != result.menu()
                || !result.job().equals(screen.job)
                || !screen.valid()) return;
        if (result.success()) {
            minecraft.player.displayClientMessage(Component.literal(result.text()), true);
            screen.closeTable();
            return;
        }

        screen.job = null;
        screen.notice = result.text();
        screen.rebuildWidgets();
    }

    /**
     * Every button starts disabled during a print or pick; refresh later sets the print button's
     * own state.
     */
    private Paper.Key button(int left, int top, int width, String label, int colour,
            Runnable action) {
        Paper.Key button = addRenderableWidget(
                new Paper.Key(left, top, width, 20, label, colour, action));
        button.active = job == null && !picking;
        return button;
    }

    /**
     * Places a button in the given row of option columns that split CONTROLS into count equal
     * slots; the selected choice gets the dark fill.
     */
    private void option(int row, int count, int index, String text, boolean active, Runnable action) {
        button(controls + Paper.colX(CONTROLS, count, 4, index), y + 41 + row * step,
                Paper.colW(CONTROLS, count, 4, index), text,
                active ? Paper.TEAL : Paper.CREAM, action);
    }

    /**
     * With a 480 by 270 window: side = min(212, 292, 162) = 162, x = 71, y = 8, controls = 261,
     * step = 35. Reserving 176 wide and 92 high leaves room for the controls, header and footer.
     */
    @Override
    protected void init() {
        side = Math.min(212, Math.min(width - 188, height - 108));
        x = (width - side - 176) / 2;
        y = (height - side - 92) / 2;
        controls = x + side + 28;
        callExclusion = new CallLayout.Bounds(controls, y + 41,
                controls + CONTROLS, y + side + 76);
        step = (side - 22) / 4;
        resolution = COPY.format("resolution", cols * 128, rows * 128);

        button(controls, y + 41, CONTROLS, COPY.get("choose"), Paper.WALNUT, this::choose);
        for (int index = 0; index < 4; index++) {
            int value = index + 1;
            option(1, 4, index, COPY.format("columns", value), value == cols,
                    () -> layout(value, rows, crop));
            option(2, 4, index, COPY.format("rows", value), value == rows,
                    () -> layout(cols, value, crop));
        }
        option(3, 2, 0, COPY.get("fit"), !crop, () -> layout(cols, rows, false));
        option(3, 2, 1, COPY.get("crop"), crop, () -> layout(cols, rows, true));

        button(controls + CONTROLS - 80, y + 13, 80, COPY.get("back"),
                Paper.CREAM, this::onClose);
        print = button(controls + CONTROLS - 96, y + side + 56, 96, COPY.get("print"),
                Paper.TEAL, this::print);
        // Forces refresh to rebuild the cost texts for the current layout.
        cost = null;
        refresh();
    }

    /**
     * Draws the frame, preview, selection marks, counts and status line under the widgets. Status
     * priority is printing, then notice, occupied table and shortage, falling back to a hint; any
     * status other than printing is shown in red.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, width, height, 0x64201512, 0xAA120E07);
        Paper.frame(graphics, x, y, side + 176, side + 92);
        int left = x + 16;
        int right = controls + CONTROLS;
        Paper.fox(graphics, left, y + 18, 1);
        graphics.drawString(font, title, left + 18, y + 18, Paper.RUST, false);
        Paper.right(graphics, resolution, right - 90, y + 18, Paper.SUB);
        graphics.hLine(left, right - 1, y + 36, Paper.RULE);
        drawPreview(graphics, left, callExclusion.top());
        mark(graphics, 1, 4, cols - 1);
        mark(graphics, 2, 4, rows - 1);
        mark(graphics, 3, 2, crop ? 1 : 0);
        int line = y + 41 + step * 4;
        Paper.center(graphics, cost, controls + 66, line, Paper.INK, 1);
        Paper.center(graphics, available, controls + 66, line + 13,
                shortage.isEmpty() ? Paper.TEAL : Paper.RUST, 1);
        graphics.hLine(left, right - 1, y + side + 49, Paper.RULE);
        String status = job != null
                ? COPY.get("printing")
                : !notice.isEmpty() ? notice : occupied() ? COPY.get("occupied") : shortage;
        graphics.drawString(font,
                Paper.fit(status.isEmpty() ? COPY.get("hint") : status, right - left - 104),
                left, y + side + 62, !status.isEmpty() && job == null ? Paper.RUST : Paper.SUB, false);
    }

    /**
     * Draws a short bar centred under the selected option, 22 pixels below the row's top, just
     * beneath its 20-high button.
     */
    private void mark(GuiGraphics graphics, int row, int count, int selected) {
        int center = controls + Paper.colX(CONTROLS, count, 4, selected)
                + Paper.colW(CONTROLS, count, 4, selected) / 2;
        int top = y + 63 + row * step;
        graphics.fill(center - 5, top, center + 5, top + 2, Paper.RUST);
    }

    /**
     * If the call HUD overlaps the preview, the square shrinks into the larger gap. With side 162,
     * top 49 and the HUD from 100 to 150, above = 47 and below = 57, so span 57 sits at top 154,
     * ending at 211 like the full square, and moves right by 52.
     */
    private void drawPreview(GuiGraphics graphics, int preferredLeft, int preferredTop) {
        int preferredRight = preferredLeft + side;
        int preferredBottom = preferredTop + side;
        CallLayout.Bounds call = CallHud.paintedBounds();
        int left = preferredLeft;
        int top = preferredTop;
        int span = side;
        // Shrink the preview into the larger free gap above or below the call HUD.
        if (call != null && call.left() < preferredRight && call.right() > left
                && call.top() < preferredBottom && call.bottom() > top) {
            int above = call.top() - top - 4;
            int below = top + side - call.bottom() - 4;
            span = Math.max(above, below);
            if (below > above) top += side - span;
            left += (side - span) / 2;
        }
        graphics.fillGradient(left, top, left + span, top + span, Paper.TEAL, Paper.NIGHT);
        graphics.renderOutline(left, top, span, span, Paper.INK);
        if (preview == null) {
            Paper.filigree(graphics, left + 4, top + 4, span - 8, span - 8, Paper.GOLD);
            Paper.center(graphics, COPY.get(file != null ? "preparing" : "drop"), left + span / 2,
                    top + span / 2 - 11, Paper.CREAM, 1);
            Paper.center(graphics, COPY.get("formats"), left + span / 2,
                    top + span / 2 + 5, Paper.GOLD, 1);
            return;
        }

        // Fits the grid by its larger dimension: span 162 with 3 by 2 tiles gives metre 52, an
        // image 156 by 104, centred.
        int metre = (span - 4) / Math.max(cols, rows);
        int width = metre * cols;
        int height = metre * rows;
        int imageLeft = left + (span - width) / 2;
        int imageTop = top + (span - height) / 2;
        graphics.blit(preview, imageLeft, imageTop, width, height, 0, 0,
                cols * 128, rows * 128, cols * 128, rows * 128);
        // Small ticks outside the image edges mark the borders between maps without covering the
        // picture.
        for (int column = 1; column < cols; column++) {
            graphics.fill(imageLeft + metre * column, imageTop - 2,
                    imageLeft + metre * column + 1, imageTop, Paper.GOLD);
            graphics.fill(imageLeft + metre * column, imageTop + height,
                    imageLeft + metre * column + 1, imageTop + height + 2, Paper.GOLD);
        }
        for (int row = 1; row < rows; row++) {
            graphics.fill(imageLeft - 2, imageTop + metre * row,
                    imageLeft, imageTop + metre * row + 1, Paper.GOLD);
            graphics.fill(imageLeft + width, imageTop + metre * row,
                    imageLeft + width + 2, imageTop + metre * row + 1, Paper.GOLD);
        }
    }
}
