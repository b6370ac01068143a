package calmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.title.FoxTitle;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoxClientTest {
    @TempDir
    Path game;

    @Test
    void loadedByTheHostItOpensTheFoxTitleWithItsMenu() throws Exception {
        Main.start(game);
        Minecraft mc = Minecraft.getInstance();
        assertEquals(FoxTitle.class, mc.screen.getClass());
        var texts = mc.render(0, 0, 0).texts();
        assertTrue(texts.contains("Play"), texts.toString());
        assertTrue(texts.contains("Quit"), texts.toString());
    }
}
