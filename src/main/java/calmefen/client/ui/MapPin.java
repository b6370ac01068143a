/*
 * Offers a button that turns a phone map coordinate into a VoxelMap waypoint and draws it as a
 * small map card. The constructor parses the point once from the tag's Point compound. A press
 * runs savePoint, which checks the point and that the voxelmap mod is loaded, then hands off to
 * the nested VoxelPins class; the returned Result's message becomes the footer text. The static
 * save path does the same without a widget. VoxelPins checks client state, dimension, label,
 * VoxelMap readiness, duplicates and the points file before adding anything.
 */
package calmefen.client.ui;

import com.mamiyaotaru.voxelmap.VoxelConstants;
import com.mamiyaotaru.voxelmap.VoxelMap;
import com.mamiyaotaru.voxelmap.WaypointManager;
import com.mamiyaotaru.voxelmap.util.DimensionContainer;
import com.mamiyaotaru.voxelmap.util.Waypoint;
import com.mojang.logging.LogUtils;

import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneApp;
import calmefen.protocol.PhonePoint;

import java.io.File;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.fml.ModList;

/** A button that saves one phone map coordinate as a VoxelMap waypoint. */
public final class MapPin extends Paper.Key {
    private static final Messages COPY = Content.CLIENT.text("ui/map_pin");
    private final PhonePoint point;
    private final String name;
    private final String location;
    /**
     * Last save outcome shown in the footer; while it is empty the action caption is drawn
     * instead.
     */
    private String status = "";

    public MapPin(int x, int y, int width, int height, CompoundTag point, String label) {
        // The press callback handed to the superclass is empty because onPress is overridden below
        // to do the save.
        super(x, y, width, height, COPY.get("mark"), Paper.TEAL, () -> { });
        this.point = PhonePoint.read(point.getCompound("Point"));
        this.location = this.point == null ? COPY.get("unavailable") : this.point.label();
        this.name = label;
        // A tag without a readable point leaves the button inactive, so it is drawn in the grey
        // colour and presses do nothing.
        active = this.point != null;
    }

    /** Displays coordinates through the same validated parser used when saving. */
    public static String label(CompoundTag locationTag) {
        PhonePoint point = PhonePoint.read(locationTag);
        return point == null ? COPY.get("unavailable") : point.label();
    }

    /** Outcome of saving a pin, with the message shown for it. */
    public enum Result {
        SAVED("saved"),
        DUPLICATE("duplicate"),
        HIDDEN("hidden"),
        UNAVAILABLE("unavailable"),
        INSTALL("install"),
        FAILED("failed"),
        LOADING("loading"),
        DIMENSION("dimension");

        public final String message;

        Result(String key) {
            // Messages are looked up once, when the enum is initialised, so each constant holds
            // fixed text.
            message = COPY.get(key);
        }
    }

    public static Result save(CompoundTag tag, String label) {
        return savePoint(PhonePoint.read(tag.getCompound("Point")), label);
    }

    /**
     * Mod presence is checked before VoxelPins is touched, so the VoxelMap classes are only
     * reached when the mod is loaded. Any runtime or linkage error from them is logged and becomes
     * FAILED instead of reaching the screen.
     */
    private static Result savePoint(PhonePoint camera, String label) {
        if (camera == null) {
            return Result.UNAVAILABLE;
        }
        if (!ModList.get().isLoaded("voxelmap")) {
            return Result.INSTALL;
        }
        try {
            return VoxelPins.save(camera, label);
        } catch (RuntimeException | LinkageError exception) {
            LogUtils.getLogger().warn("[CalmeFen] Could not save map waypoint", exception);
            return Result.FAILED;
        }
    }

    @Override
    public void onPress() {
        if (!active) {
            return;
        }
        status = savePoint(point, name).message;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int px = getX();
        int py = getY();
        int width = getWidth();
        int height = getHeight();
        boolean visible = active && isHoveredOrFocused();
        boolean held = isPressedVisual();
        float hover = updateHover(visible);
        // A held button shifts every part down one pixel and drops the under-shadow.
        int press = held ? 1 : 0;
        int fill = active ? Paper.mix(Paper.TEAL, 0xFF2B6D67, hover) : 0xFF8D8473;
        int edge = active ? Paper.mix(Paper.TEAL, Paper.GOLD, hover) : 0xFF8D8473;
        // Cards at least 56 pixels tall get the grid, pivot mark and app icon, with the
        // coordinates centred. Shorter cards draw a small pin at the left and shift the text right
        // by 4 to clear it.
        boolean large = height >= 56;
        if (active && !held) {
            graphics.fill(px + 1, py + height, px + width, py + height + 1, 0x303B2110);
        }
        graphics.fill(px + 1, py + press, px + width - 1, py + height + press, edge);
        graphics.fill(px, py + 1 + press, px + width, py + height - 1 + press, edge);
        graphics.fillGradient(px + 1, py + 1 + press, px + width - 1, py + height - 1 + press,
                0xFFE4F4DC, 0xFFD1E8C7);
        // With a height of 60 the footer is 18 tall and starts at py + 42 (plus press); a 40-tall
        // card uses a 14 pixel footer starting at py + 26.
        int footer = large ? 18 : 14;
        int footerTop = py + height - footer + press;
        if (large) {
            for (int x = 7; x < width - 4; x += 13) {
                graphics.vLine(px + x, py + 1 + press, footerTop, 0x1D23574A);
            }
            for (int y = 6; y < height - footer; y += 12) {
                graphics.hLine(px + 1, px + width - 2, py + y + press, 0x1D23574A);
            }
            int pivotX = px + 7;
            int pivotY = py + 7 + press;
            graphics.hLine(pivotX - 2, pivotX + 2, pivotY, 0x88472D20);
            graphics.vLine(pivotX, pivotY - 2, pivotY + 2, 0x88472D20);
            graphics.fill(pivotX, pivotY - 3, pivotX + 1, pivotY - 1, Paper.RUST);
            AppIcons.draw(graphics, PhoneApp.PIN, px + width / 2 - 9, py + 5 + press,
                    Paper.INK, Paper.CREAM, Paper.RUST);
            Paper.center(graphics, Paper.fit(location, width - 8), px + width / 2,
                    py + (height - 4) / 2 + press, Paper.INK, 1.0F);
        } else {
            // Centres the 7 pixel pin vertically in the space above the footer; with height 40
            // that space is 26, so the pin starts (26 - 7) / 2 = 9 pixels down.
            int iconTop = py + press + (footerTop - (py + press) - 7) / 2;
            int iconX = px + 6;
            graphics.fill(iconX + 1, iconTop, iconX + 4, iconTop + 1, Paper.RUST);
            graphics.fill(iconX, iconTop + 1, iconX + 5, iconTop + 4, Paper.RUST);
            graphics.fill(iconX + 2, iconTop + 2, iconX + 3, iconTop + 3, Paper.CREAM);
            graphics.fill(iconX + 1, iconTop + 4, iconX + 4, iconTop + 5, Paper.RUST);
            graphics.fill(iconX + 2, iconTop + 5, iconX + 3, iconTop + 7, Paper.INK);
            Paper.center(graphics, Paper.fit(location, width - 22), px + width / 2 + 4,
                    py + press + (footerTop - (py + press) - 8) / 2, Paper.INK, 1.0F);
        }
        graphics.fillGradient(px + 1, footerTop, px + width - 1, py + height - 1 + press,
                fill, Paper.mix(fill, Paper.NIGHT, 0.28F));
        graphics.hLine(px + 1, px + width - 2, footerTop, Paper.mix(0x40FFF6D4, Paper.GOLD, hover));
        Paper.center(graphics, Paper.fit(status.isEmpty() ? COPY.get("action") : status, width - 8),
                px + width / 2, footerTop + (footer - 8) / 2, Paper.CREAM, 1.0F);
    }

    /** Holds the VoxelMap calls so its classes are only loaded when the mod is present. */
    private static final class VoxelPins {
        static Result save(PhonePoint camera, String label) {
            Minecraft minecraft = Minecraft.getInstance();
            // Saving needs the client thread and a loaded player and level; otherwise LOADING
            // tells the caller to try later.
            if (!minecraft.isSameThread() || minecraft.player == null || minecraft.level == null) {
                return Result.LOADING;
            }
            if (!minecraft.level.dimension().equals(camera.dimension())) {
                return Result.DIMENSION;
            }
            // Blank labels, labels starting with a caret after leading spaces, and labels holding
            // control characters are refused before any waypoint is built.
            if (label == null || label.isBlank() || label.stripLeading().startsWith("^")
                    || label.chars().anyMatch(Character::isISOControl)) {
                return Result.UNAVAILABLE;
            }
            VoxelMap map = VoxelConstants.getVoxelMapInstance();
            // VoxelMap must be tracking this same level object and must have a named world and a
            // subworld descriptor (non-blank when multiworld). It must also have a dimension
            // container whose identifier matches the point's dimension. Each gap reports LOADING.
            if (map == null || VoxelConstants.getClientWorld() != minecraft.level) {
                return Result.LOADING;
            }
            WaypointManager manager = map.getWaypointManager();
            if (manager == null || manager.getCurrentWorldName().isBlank()) {
                return Result.LOADING;
            }
            String subworld = manager.getCurrentSubworldDescriptor(false);
            if (subworld == null || (subworld.isBlank() && manager.isMultiworld())) {
                return Result.LOADING;
            }
            DimensionContainer dimension = map.getDimensionManager().getDimensionContainerByWorld(minecraft.level);
            if (dimension == null || !camera.dimension().location().equals(dimension.Identifier)) {
                return Result.LOADING;
            }

            BlockPos position = camera.pos();
            boolean disabled = false;
            // A waypoint at the same block, in this subworld or with no world set, and in this
            // dimension blocks the save. An enabled match returns DUPLICATE at once; disabled
            // matches give HIDDEN only after the whole list is scanned.
            for (Object existing : manager.getWaypoints()) {
                Waypoint point = (Waypoint) existing;
                if ((subworld.equals(point.world) || point.world.isEmpty())
                        && point.dimensions.contains(dimension)
                        && point.getX() == position.getX()
                        && point.getY() == position.getY()
                        && point.getZ() == position.getZ()) {
                    if (point.enabled) {
                        return Result.DUPLICATE;
                    }
                    disabled = true;
                }
            }
            if (disabled) {
                return Result.HIDDEN;
            }

            TreeSet<DimensionContainer> dimensions = new TreeSet<>();
            dimensions.add(dimension);
            // X and Z are passed as zero and set afterwards; if the setters do not keep the exact
            // coordinates, the pin is rejected as UNAVAILABLE. The label is stored without
            // surrounding whitespace.
            Waypoint pin = new Waypoint(label.strip(), 0, 0, position.getY(),
                    true, 1.0F, 0.72F, 0.22F, "", subworld, dimensions);
            pin.setX(position.getX());
            pin.setZ(position.getZ());
            if (pin.getX() != position.getX() || pin.getZ() != position.getZ()) {
                return Result.UNAVAILABLE;
            }

            // Refuse to add the waypoint when VoxelMap's points file could not be written.
            File target = map.getDataStore().getPointsFile();
            // An existing points file must be a writable regular file; when the file is missing,
            // its parent, if it exists, must be a writable directory.
            if (target.exists()) {
                if (!target.isFile() || !target.canWrite()) {
                    return Result.FAILED;
                }
            } else {
                File parent = target.getParentFile();
                if (parent != null && parent.exists() && (!parent.isDirectory() || !parent.canWrite())) {
                    return Result.FAILED;
                }
            }
            manager.addWaypoint(pin);
            return Result.SAVED;
        }
    }
}
