package calmefen.client.title;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

class TitleTest {
    static final UpdateChecker.Installed INSTALLED = new UpdateChecker.Installed("1.2.0", "1.21.1", "21.1.90");

    static UpdateChecker.Status status(String manifest) {
        return UpdateChecker.evaluate(manifest, INSTALLED, 3, null).status();
    }

    @Test
    void theTitleMenuLeadsToTheServerListAndTheOptions() {
        mc().disconnect(null);
        // The multiplayer warning comes first until the player has skipped it.
        Game.click("开始游戏");
        assertTrue(mc().screen instanceof SafetyScreen);
        mc().setScreen(null);
        mc().options.skipMultiplayerWarning = true;
        Game.click("开始游戏");
        assertTrue(mc().screen instanceof JoinMultiplayerScreen);
        mc().setScreen(null);
        Game.click("选项");
        assertTrue(mc().screen instanceof OptionsScreen);
    }

    @Test
    void launchSettingsAreCleanedAndOnlyHttpsPasses() {
        var config = new LaunchConfig("\u00a7a 狐川乡\u0007 ", "play.example.net/x", "http://example.net/m.json", "https://user@example.net/");
        assertEquals("a 狐川乡", config.cleanServerName());
        assertEquals("", config.cleanServerAddress());
        assertNull(config.manifestUri());
        assertNull(config.downloadUri());
        assertEquals("x".repeat(48), new LaunchConfig("x".repeat(60), "", "", "").cleanServerName());
        assertEquals("CalmeFen 狐川乡", new LaunchConfig(" ", "", "", "").cleanServerName());
        assertEquals(URI.create("https://example.net/m.json"), LaunchConfig.safeHttps(" https://example.net/m.json "));
        // The shipped file names no server, so nothing is added to the server list.
        assertEquals("", LaunchConfig.load().cleanServerAddress());
    }

    @Test
    void theManifestDecidesTheUpdateCardFromStrongestToWeakest() {
        assertEquals(UpdateChecker.Status.NEW_INSTANCE, status("{\"version\": \"1.3.0\", \"neoforge\": \"21.1.99\"}"));
        assertEquals(UpdateChecker.Status.REQUIRED, status("{\"version\": \"1.2.0\", \"protocol\": 4}"));
        assertEquals(UpdateChecker.Status.AVAILABLE, status("{\"version\": \"1.2.1\"}"));
        assertEquals(UpdateChecker.Status.ANNOUNCEMENT, status("{\"version\": \"1.2.0\", \"announcement\": \"周末维护\"}"));
        assertEquals(UpdateChecker.Status.UP_TO_DATE, status("{\"version\": \"1.2.0-rc1\"}"));
        assertEquals(UpdateChecker.Status.NONE, status("{\"schema\": 2, \"version\": \"9.0.0\"}"));
        assertTrue(UpdateChecker.compareVersions("1.10.0", "1.9.9") > 0);
        assertTrue(UpdateChecker.compareVersions("1.2.0-rc1", "1.2.0") < 0);
    }

    @Test
    void theReconnectButtonStandsBesideBackAndJoinsTheStoredServer() {
        mc().disconnect(null);
        Button back = Button.builder(Component.literal("back"), button -> { }).build();
        var row = (LinearLayout) new Reconnect(new ServerAddress(), new ServerData("狐川乡", "localhost", ServerData.Type.OTHER))
                .actions(new TitleScreen(), back);
        List<AbstractWidget> widgets = new ArrayList<>();
        row.visitWidgets(widgets::add);
        assertEquals(List.of("back", "重新连接"), widgets.stream().map(w -> w.getMessage().getString()).toList());
        ((Button) widgets.get(1)).onPress();
        assertTrue(mc().screen instanceof ConnectScreen);
    }

    @Test
    void thePauseMenuKeepsItsThreeRowsAndOffersTheTitle() {
        Game.join();
        mc().setScreen(new PauseScreen(true));
        var labels = mc().screen.renderables.stream().filter(Button.class::isInstance)
                .map(r -> ((Button) r).getMessage().getString()).toList();
        assertEquals(4, labels.size(), labels.toString());
        assertTrue(labels.contains("返回标题"), labels.toString());
        Game.click("返回标题");
        assertTrue(mc().screen instanceof TitleScreen || mc().screen instanceof FoxTitle, String.valueOf(mc().screen));
    }
}
