/*
 * Registers six server-to-client and six client-to-server payloads under one protocol version, and
 * hands each decoded payload to a default hook that does nothing. Each side implements this
 * interface, overrides only the hooks it handles, and calls register on its mod event bus so the
 * listener is in place when payload registration fires. Client-bound payloads reach one-argument
 * hooks; server-bound ones also receive the sender.
 */
package calmefen.protocol;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Declares every play payload and routes each to a hook; implementations override the hooks they handle. */
public interface PlayProtocol {
	/**
	 * Passed to event.registrar as the channel version, which both sides must agree on.
	 */
	String VERSION = "16";

	/** The longest text line allowed, in characters. */
	int TEXT_LIMIT = 112;

	default void register(IEventBus bus) {
		bus.addListener((RegisterPayloadHandlersEvent event) -> {
			PayloadRegistrar registrar = event.registrar(VERSION);
			// These handlers pass the payload on and ignore the context.
			registrar.playToClient(DialoguePackets.View.TYPE, DialoguePackets.View.CODEC, (payload, context) -> dialogue(payload));
			registrar.playToClient(DeskView.TYPE, DeskView.CODEC, (payload, context) -> desk(payload));
			registrar.playToClient(TradePackets.View.TYPE, TradePackets.View.CODEC, (payload, context) -> wallet(payload));
			registrar.playToClient(YaliPhone.View.TYPE, YaliPhone.View.CODEC, (payload, context) -> phone(payload));
			registrar.playToClient(CallBanner.State.TYPE, CallBanner.State.CODEC, (payload, context) -> callBanner(payload));
			registrar.playToClient(MapArt.Result.TYPE, MapArt.Result.CODEC, (payload, context) -> printResult(payload));
			// For server-bound payloads, context.player() is the sending player, which the hook
			// receives as its first argument.
			registrar.playToServer(DialoguePackets.Select.TYPE, DialoguePackets.Select.CODEC, (payload, context) -> choose(context.player(), payload));
			registrar.playToServer(DeskAction.TYPE, DeskAction.CODEC, (payload, context) -> mail(context.player(), payload));
			registrar.playToServer(TradePackets.Action.TYPE, TradePackets.Action.CODEC, (payload, context) -> trade(context.player(), payload));
			registrar.playToServer(YaliPhone.Action.TYPE, YaliPhone.Action.CODEC, (payload, context) -> tap(context.player(), payload));
			registrar.playToServer(CallBanner.Command.TYPE, CallBanner.Command.CODEC, (payload, context) -> callCommand(context.player(), payload));
			registrar.playToServer(MapArt.Tile.TYPE, MapArt.Tile.CODEC, (payload, context) -> printTile(context.player(), payload));
		});
	}

	/**
	 * The empty defaults let each side ignore the payloads it never receives, such as the
	 * client-bound views on a server.
	 */
	default void dialogue(DialoguePackets.View view) {}

	default void desk(DeskView view) {}

	default void wallet(TradePackets.View view) {}

	default void phone(YaliPhone.View view) {}

	default void callBanner(CallBanner.State state) {}

	default void printResult(MapArt.Result result) {}

	default void choose(Player player, DialoguePackets.Select select) {}

	default void mail(Player player, DeskAction action) {}

	default void trade(Player player, TradePackets.Action action) {}

	default void tap(Player player, YaliPhone.Action action) {}

	default void callCommand(Player player, CallBanner.Command command) {}

	default void printTile(Player player, MapArt.Tile tile) {}

}
