/*
 * Client mod entry point. The constructor records the mod timing mark and stops mod loading when
 * the launcher sync check fails. It then registers the phone item, the call HUD and the protocol's
 * own handlers on the mod event bus. Each PlayProtocol callback passes the received view or state
 * straight to the matching screen or HUD.
 */
package calmefen.client;

import calmefen.client.art.MapArtScreen;
import calmefen.client.dialogue.DialogueScreen;
import calmefen.client.mail.DeskScreen;
import calmefen.client.phone.CallHud;
import calmefen.client.phone.PhoneScreen;
import calmefen.client.wallet.CounterScreen;
import calmefen.protocol.CallBanner;
import calmefen.protocol.DeskView;
import calmefen.protocol.DialoguePackets;
import calmefen.protocol.MapArt;
import calmefen.protocol.PlayProtocol;
import calmefen.protocol.TradePackets;
import calmefen.protocol.YaliPhone;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingException;
import net.neoforged.fml.ModLoadingIssue;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

@Mod("calmefen_spawn")
public final class FoxClient implements PlayProtocol {
    public FoxClient(IEventBus bus) {
        StartupTimings.Phase.MOD.mark();
        // The sync check runs before any registration, so a failed check leaves nothing
        // registered; the error asks the user to check the PCL pre-launch command and wait option,
        // then read CalmeFen/sync.log.
        if (!PclSync.allowLaunch(FMLPaths.GAMEDIR.get())) {
            throw new ModLoadingException(ModLoadingIssue.error(
                    "CalmeFen 同步未完成。请按 PCL 包内安装说明检查启动前命令和等待选项，"
                            + "查看 CalmeFen/sync.log 后重新启动。"));
        }
        // On the client the phone is registered with an empty callback for the player and hand.
        YaliPhone.register(bus, (player, hand) -> { });
        CallHud.register(bus);
        register(bus);
    }

    @Override
    public void dialogue(DialoguePackets.View v) {
        DialogueScreen.show(v);
    }

    @Override
    public void desk(DeskView v) {
        DeskScreen.show(v);
    }

    @Override
    public void wallet(TradePackets.View v) {
        CounterScreen.show(v);
    }

    @Override
    public void phone(YaliPhone.View v) {
        PhoneScreen.show(v);
    }

    @Override
    public void callBanner(CallBanner.State s) {
        CallHud.update(s);
    }

    @Override
    public void printResult(MapArt.Result r) {
        MapArtScreen.result(r);
    }
}
