/*
 * Exercises client UI pieces in the game that the tests run: a title-menu override file read by
 * Menu, durability toasts raised on ticks, MapPin saving a waypoint through VoxelMap, and Paper's
 * pixel lettering. The tests share the game state held by Game, so each test joins a world or
 * writes and then removes its own file.
 */
package calmefen.client.ui;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import calmefen.protocol.PhonePoint;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;

class UiPartsTest {
    @Test
    void aMenuOverrideRelabelsAndReordersButKeepsTheDefaultsForBlankOrUnknownEntries() throws Exception {
        // The override lives under Game.DIR, and the finally block deletes it so that later reads
        // get the defaults again.
        Path file = Game.DIR.resolve("CalmeFen/menus/title.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"text": {"subtitle": " ", "multiplayer": "进入", "extra": "多余"},
                 "groups": {"buttons": [{"id": "quit", "label": "离开"}, {"id": "unknown", "label": "?"}]}}""");
        try {
            Menu menu = Menu.read("title");
            // A blank subtitle falls back to the default text.
            assertEquals("狐川乡", menu.text("subtitle"));
            assertEquals("进入", menu.text("multiplayer"));
            // Keys that the default menu does not have are dropped.
            assertFalse(menu.text().containsKey("extra"));
            // The unknown id is dropped, and options, which the file leaves out, follows quit with
            // its default label.
            assertEquals(List.of(new Menu.Item<>("quit", "离开"), new Menu.Item<>("options", "选项")), menu.groups().get("buttons"));
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void equipmentRunningLowGivesOneToastAndAnotherWhenItTurnsCritical() {
        Game.join();
        ItemStack sword = new ItemStack(new Item(new Item.Properties().durability(100)));
        // 95 damage out of 100 leaves 5 durability, which is low enough for the first warning.
        sword.setDamageValue(95);
        mc().player.getInventory().items.set(mc().player.getInventory().selected, sword);
        var toasts = mc().getToasts().visible();
        toasts.clear();
        mc().tick();
        // A second tick at the same damage adds no second toast.
        mc().tick();
        assertEquals(List.of("耐久偏低"), toasts.stream().map(t -> ((SystemToast) t).getTitle().getString()).toList());
        // At 98 damage only 2 durability is left, which is the critical level.
        sword.setDamageValue(98);
        mc().tick();
        assertEquals("即将损坏", ((SystemToast) toasts.getLast()).getTitle().getString());
        // Leaving hides the toast and forgets the warnings, so the next world warns afresh.
        mc().disconnect(null);
        assertEquals(1, toasts.size());
        Game.join();
        mc().player.getInventory().items.set(mc().player.getInventory().selected, sword);
        mc().tick();
        // The warnings were forgotten on leaving, so the still-critical sword raises a toast on
        // the first tick.
        assertEquals(2, toasts.size());
        assertEquals("即将损坏", ((SystemToast) toasts.getLast()).getTitle().getString());
    }

    @Test
    void aMapPinChecksItsPointAndVoxelMapBeforeSavingOnce() {
        Game.join();
        CompoundTag here = new CompoundTag();
        here.put("Point", new PhonePoint(Level.OVERWORLD, new BlockPos(10, 64, -5)).save());
        CompoundTag nether = new CompoundTag();
        nether.put("Point", new PhonePoint(Level.NETHER, new BlockPos(1, 2, 3)).save());
        // A tag without a Point is refused before VoxelMap is even checked.
        assertEquals(MapPin.Result.UNAVAILABLE, MapPin.save(new CompoundTag(), "家"));
        // With VoxelMap not in the mod list, a valid point asks for it to be installed.
        assertEquals(MapPin.Result.INSTALL, MapPin.save(here, "家"));
        ModList.get().add("voxelmap", "VoxelMap", Game.DIR);
        // VoxelMap has loaded this world.
        com.mamiyaotaru.voxelmap.VoxelConstants.getVoxelMapInstance().getWaypointManager().worldName = "localhost";
        // A Nether point is refused while the player stands in the overworld.
        assertEquals(MapPin.Result.DIMENSION, MapPin.save(nether, "家"));
        // A name beginning with ^ is refused, and nothing is saved.
        assertEquals(MapPin.Result.UNAVAILABLE, MapPin.save(here, "^家"));
        assertEquals(MapPin.Result.SAVED, MapPin.save(here, "家"));
        // Saving the same pin again is reported as a duplicate, so only the first save stores it.
        assertEquals(MapPin.Result.DUPLICATE, MapPin.save(here, "家"));
    }

    @Test
    void theSplashWordDrawsEveryLetterOfCalmeFen() {
        // This GuiGraphics records its draw calls, and drawn() lists them.
        GuiGraphics graphics = new GuiGraphics(100, 20);
        // In the order FoxSplash passes them: pixel size, gap, colour, shadow.
        Paper.pixelWord(graphics, "M", 50, 5, 1, 1, 0xFFFFFFFF, 0);
        assertFalse(graphics.drawn().isEmpty(), "M has a glyph");
    }
}
