/*
 * Defines the phone item and its two network payloads. register must run before item(), because it
 * creates the deferred entry and places it in the tools and utilities creative tab. A phone whose
 * custom data holds the SPARE key is a spare: it gets its own name and an expiry tooltip, cannot
 * be dropped or put in container items, and works on the server only while the player's stored
 * grant is unexpired and matches. Using a usable phone hands the player and hand to the service
 * callback on the server only.
 */
package calmefen.protocol;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class YaliPhone extends Item {
    public static final String SPARE = "CalmeFenSpare";
    private static final java.time.format.DateTimeFormatter CLOCK = java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss").withZone(java.time.ZoneId.systemDefault());
    private static DeferredItem<YaliPhone> device;
    private final java.util.function.BiConsumer<Player, InteractionHand> service;

    private YaliPhone(java.util.function.BiConsumer<Player, InteractionHand> service) {
        // stacksTo(1) keeps each phone, and its own custom data, in a separate stack.
        super(new Item.Properties().stacksTo(1));
        this.service = service;
    }

    /**
     * Throws NullPointerException if called before register has set device.
     */
    public static Item item() { return device.get(); }

    public static void register(IEventBus eventBus, java.util.function.BiConsumer<Player, InteractionHand> service) {
        var items = DeferredRegister.createItems("calmefen_spawn");
        device = items.register("yali_phone", () -> new YaliPhone(service));
        items.register(eventBus);
        eventBus.addListener((BuildCreativeModeTabContentsEvent event) -> {
            if (event.getTabKey().location().equals(ResourceLocation.withDefaultNamespace("tools_and_utilities"))) event.accept(item());
        });
    }

    public static boolean spare(ItemStack stack) {
        // Any stack of this item whose custom data holds the SPARE key counts, whatever that key's
        // value; getOrDefault avoids a null check.
        return stack.getItem() instanceof YaliPhone && stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).contains(SPARE);
    }

    public static boolean usable(ItemStack stack, Player player) {
        if (!(stack.getItem() instanceof YaliPhone)) return false;
        var custom = stack.get(DataComponents.CUSTOM_DATA);
        // Phones without spare data are always usable.
        if (custom == null || !custom.contains(SPARE)) return true;
        // Clients only check the owner id; the server checks the stored grant and its expiry.
        if (player.level().isClientSide()) {
            var client = custom.copyTag();
            return client.hasUUID(SPARE) && player.getUUID().equals(client.getUUID(SPARE));
        }
        // The grant lives in the player's persistent data under PlayerPersisted. When it is
        // absent, getCompound gives an empty tag whose Expires is 0, so the check below fails.
        var spare = player.getPersistentData().getCompound("PlayerPersisted").getCompound(SPARE);
        // Expires is wall-clock milliseconds; matchedBy requires the stack's custom data to
        // contain every entry of the stored grant.
        return spare.getLong("Expires") > System.currentTimeMillis() && custom.matchedBy(spare);
    }

    /**
     * Returning false keeps spare phones out of container items, and the next override cancels
     * dropping them.
     */
    @Override public boolean canFitInsideContainerItems(ItemStack stack) { return !spare(stack); }
    @Override public boolean onDroppedByPlayer(ItemStack stack, Player player) { return !spare(stack); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        if (!usable(stack, player)) return InteractionResultHolder.fail(stack);
        // The client still returns sided success but never runs service; only the server invokes
        // it.
        if (!level.isClientSide()) service.accept(player, hand);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public Component getName(ItemStack stack) {
        return spare(stack) ? Component.translatable("item.calmefen_spawn.yali_phone.spare") : super.getName(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> text, TooltipFlag flag) {
        if (spare(stack)) {
            // spare() has already shown that custom data exists. The expiry shows only the time of
            // day (HH:mm:ss) in the machine's default zone, with no date.
            var until = stack.get(DataComponents.CUSTOM_DATA).copyTag().getLong("Expires");
            text.add(Component.translatable("item.calmefen_spawn.yali_phone.expires", CLOCK.format(Instant.ofEpochMilli(until))).withColor(0x75cde8));
        } else text.add(Component.translatable("item.calmefen_spawn.yali_phone.tip").withColor(0xe5b359));
    }

    /**
     * Same wire layout as the wallet View but on its own channel, and its body is read as a
     * PhoneSnapshot.
     */
    public record View(UUID token, boolean open, CompoundTag data) implements CustomPacketPayload {
        public static final Type<View> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:phone_view"));
        public static final StreamCodec<FriendlyByteBuf, View> CODEC = StreamCodec.of(
            (buffer, view) -> { buffer.writeUUID(view.token); buffer.writeBoolean(view.open); buffer.writeNbt(view.data); },
            buffer -> new View(buffer.readUUID(), buffer.readBoolean(), buffer.readNbt())
        );
        public PhoneSnapshot snapshot() { return new PhoneSnapshot(data); }
        public Type<View> type() { return TYPE; }
    }

    public record Action(UUID token, PhoneOp op, UUID target, String text, List<ParcelPick> items) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(ResourceLocation.parse("calmefen_spawn:phone_action"));
        public static final StreamCodec<FriendlyByteBuf, Action> CODEC = StreamCodec.of(
            (buffer, action) -> {
                // The op id is capped at 16 characters and the text at 112; the reader uses the
                // same caps in the same order.
                buffer.writeUUID(action.token); buffer.writeUtf(action.op.id, 16);
                buffer.writeUUID(action.target); buffer.writeUtf(action.text, 112);
                ParcelPick.writeList(buffer, action.items);
            },
            buffer -> new Action(buffer.readUUID(), PhoneOp.parse(buffer.readUtf(16)), buffer.readUUID(), buffer.readUtf(112), ParcelPick.readList(buffer))
        );

        /**
         * Also runs for decoded packets, so more than 16 picks from the wire throws during
         * decoding. List.copyOf makes the list unmodifiable and rejects a null list or null
         * elements.
         */
        public Action {
            items = List.copyOf(items);
            if (items.size() > 16) throw new IllegalArgumentException("Too many parcel slots");
        }
        /**
         * Convenience form for ops that carry no parcel picks.
         */
        public Action(UUID token, PhoneOp op, UUID target, String text) { this(token, op, target, text, List.of()); }
        public Type<Action> type() { return TYPE; }
    }
}
