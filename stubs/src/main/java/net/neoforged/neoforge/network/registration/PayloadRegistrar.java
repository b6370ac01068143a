// Stand-in for NeoForge's PayloadRegistrar: keeps each registered type, codec, handler and
// direction so that the host can decode a payload by its id and hand it to the handler.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayloadRegistrar {
    /** One registered channel. */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        /** Host side: decodes a payload from BUFFER and hands it to the handler. */
        public T receive(FriendlyByteBuf buffer, IPayloadContext context) {
            T payload = codec.decode(buffer);
            handler.handle(payload, context);
            return payload;
        }
    }

    private final String version;
    private final Map<ResourceLocation, Entry<?>> entries = new LinkedHashMap<>();

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public Map<ResourceLocation, Entry<?>> entries() {
        return entries;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        entries.put(type.id(), new Entry<>(type, codec, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        entries.put(type.id(), new Entry<>(type, codec, handler, false));
        return this;
    }
}
