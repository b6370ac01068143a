/*
 * Puts the joined player at a cartography table holding one blank map, opens the map art screen
 * from the table's button and drops files on it. One image becomes a single tile payload carrying
 * the menu's container id, and the server's failure text is then shown. Two files, or a file that
 * is not an image, are refused with a message.
 */
package calmefen.client.art;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import calmefen.protocol.MapArt;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.screens.inventory.CartographyTableScreen;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapArtTest {
    @TempDir
    Path dir;
    /**
     * Container id 7 is what the sent tile carries and what the server's map_result must name.
     */
    CartographyTableMenu menu = new CartographyTableMenu(7);

    /** Ticks the game until the background work that the screen waits on has come back. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, sleeping 10 ms and ticking each time, so about two seconds,
        // before the final assertion fails and prints the screen's text.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            mc().tick();
        }
        assertTrue(done.getAsBoolean(), Game.texts().toString());
    }

    @BeforeEach
    void atTheCartographyTable() {
        Game.join();
        mc().player.containerMenu = menu;
        // The single map in slot 0 is what later shows as 可用 1.
        mc().player.getInventory().items.set(0, new ItemStack(Items.MAP, 1));
        mc().setScreen(new CartographyTableScreen(menu));
        Game.click("地图画");
        assertTrue(mc().screen instanceof MapArtScreen);
    }

    @Test
    void aDroppedImageIsPrintedAsOneTilePerBlankMap() throws Exception {
        Path png = dir.resolve("fox.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png.toFile());
        mc().screen.onFilesDrop(List.of(png));
        until(() -> Game.widget("印制").active);
        assertTrue(Game.texts().contains("可用 1"), Game.texts().toString());
        Game.click("印制");
        MapArt.Tile tile = Game.sent(MapArt.Tile.class);
        // A 64 by 64 picture yields a 1 by 1 grid: one tile at index 0 with MapArt.PIXELS colors,
        // sent for menu 7.
        assertEquals(List.of(7, 1, 1, 0, MapArt.PIXELS), List.of(tile.menu(), tile.cols(), tile.rows(), tile.index(), tile.colors().length));
        Game.receive("calmefen_spawn:map_result", "{\"menu\": 7, \"job\": \"" + tile.job() + "\", \"success\": false, \"text\": \"纸不够\"}");
        assertTrue(Game.texts().contains("纸不够"));
    }

    @Test
    void severalFilesOrANonImageAreRefused() throws Exception {
        Path text = Files.writeString(dir.resolve("fox.png"), "not a picture");
        mc().screen.onFilesDrop(List.of(text, text));
        assertTrue(Game.texts().contains("单张"), Game.texts().toString());
        mc().screen.onFilesDrop(List.of(text));
        until(() -> Game.texts().contains("图片无效"));
    }
}
