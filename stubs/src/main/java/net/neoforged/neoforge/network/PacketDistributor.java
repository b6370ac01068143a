// Stand-in for NeoForge's PacketDistributor: hands what the client sends to whoever listens in
// place of the server connection.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class PacketDistributor {
    /** Host side: receives every payload sent to the server. */
    public static final List<Consumer<CustomPacketPayload>> TO_SERVER = new CopyOnWriteArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        TO_SERVER.forEach(listener -> listener.accept(payload));
        for (CustomPacketPayload more : payloads) TO_SERVER.forEach(listener -> listener.accept(more));
    }
}
