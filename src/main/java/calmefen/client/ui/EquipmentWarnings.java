/*
 * Every fifth client tick, scans the player's active Curios slots, armor and both hands, and,
 * while warnings exist, the rest of the inventory, tracking damageable items at or below about a
 * tenth of their durability. Last scan's warnings (previous) are matched to this scan's stacks
 * first by object identity, then by an equal item with the same remaining durability, and finally,
 * for equipped items, by the nearest remaining value. Matches move into current, and the two lists
 * swap at the end of each scan. Newly low or newly critical equipped items are queued in notices
 * and shown together in one system toast.
 */
package calmefen.client.ui;

import calmefen.content.Content;
import calmefen.content.Messages;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Client-only toast notices for damageable equipment close to breaking. */
@EventBusSubscriber(modid = "calmefen_spawn", value = Dist.CLIENT)
public final class EquipmentWarnings {
    private static final Messages COPY = Content.CLIENT.text("ui/equipment_warnings");
    /**
     * The toast stays up for 4000 ms. Logging out uses this id to hide it.
     */
    private static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId(4_000L);
    /**
     * previous and current form a double buffer that is swapped after each scan to reuse the
     * lists.
     */
    private static ArrayList<Warning> previous = new ArrayList<>();
    private static ArrayList<Warning> current = new ArrayList<>();
    private static final ArrayList<Warning> notices = new ArrayList<>();
    /**
     * Holds damaged stacks that had no identical warning from the last scan. They are resolved
     * only after every identity match has claimed its warning.
     */
    private static final ArrayList<ItemStack> unmatched = new ArrayList<>();

    private EquipmentWarnings() {
    }

    private record Warning(ItemStack stack, int remaining, boolean critical) {
        /**
         * Durability is left out of the match, so a worn item is still recognised after losing
         * more durability.
         */
        boolean matches(ItemStack other) {
            return ItemStack.isSameItem(stack, other)
                    && stack.getMaxDamage() == other.getMaxDamage()
                    && Objects.equals(stack.get(DataComponents.CUSTOM_NAME), other.get(DataComponents.CUSTOM_NAME))
                    && stack.getEnchantments().equals(other.getEnchantments());
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // After a scan current is always empty, so clearing previous drops every tracked warning.
        previous.clear();
        SystemToast.forceHide(Minecraft.getInstance().getToasts(), TOAST);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || !player.isAlive() || player.isSpectator() || minecraft.isPaused()
                || minecraft.screen instanceof AbstractContainerScreen || player.tickCount % 5 != 0) {
            return;
        }

        Inventory inventory = player.getInventory();
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElse(null);
        if (curios != null) {
            for (Map.Entry<String, ICurioStacksHandler> group : curios.getCurios().entrySet()) {
                IDynamicStackHandler stacks = group.getValue().getStacks();
                for (int slot = 0; slot < stacks.getSlots(); slot++) {
                    if (curios.isSlotActive(group.getKey(), slot)) {
                        inspect(stacks.getStackInSlot(slot), true);
                    }
                }
            }
        }
        for (ItemStack stack : inventory.armor) {
            inspect(stack, true);
        }
        inspect(player.getMainHandItem(), true);
        inspect(player.getOffhandItem(), true);

        // Entries added so far came from equipped slots; anything added after this index comes
        // from the main inventory.
        int deferredUnknowns = unmatched.size();
        // Unequipped items only keep existing warnings, so the inventory is skipped once nothing
        // is tracked. The selected slot is skipped because the main hand was already inspected.
        for (int slot = 0; slot < inventory.items.size() && !previous.isEmpty(); slot++) {
            if (slot != inventory.selected) {
                inspect(inventory.items.get(slot), false);
            }
        }
        // Stacks without a tracked warning first try to take over an exact match; equipped ones that found none
        // then fall back to the closest remaining warning of the same item.
        int waiting = 0;
        for (int i = 0; i < unmatched.size(); i++) {
            // Equipped stacks are always resolved, inventory stacks only while warnings remain.
            // Equipped stacks that found no exact match are compacted to the front for a second
            // pass.
            if (i < deferredUnknowns || !previous.isEmpty()) {
                ItemStack stack = unmatched.get(i);
                if (!resolve(stack, i < deferredUnknowns, -1, false)) {
                    unmatched.set(waiting++, stack);
                }
            }
        }
        // The second pass allows the nearest-durability match. If there is still none, a fresh
        // warning is created.
        for (int i = 0; i < waiting; i++) {
            resolve(unmatched.get(i), true, -1, true);
        }
        unmatched.clear();

        // Warnings left in previous belonged to stacks that vanished or changed, so they are
        // discarded.
        previous.clear();
        ArrayList<Warning> recycled = previous;
        previous = current;
        current = recycled;
        if (!notices.isEmpty()) {
            show(minecraft);
            notices.clear();
        }
    }

    private static void inspect(ItemStack stack, boolean equipped) {
        if (stack.isEmpty() || !stack.isDamageableItem()) {
            return;
        }
        for (int i = 0; i < previous.size(); i++) {
            // Identity comparison recognises the very same stack object seen in the last scan.
            if (previous.get(i).stack == stack) {
                if (stack.isDamaged()) {
                    resolve(stack, equipped, i, false);
                } else {
                    // A fully repaired item loses its warning.
                    previous.remove(i);
                }
                return;
            }
        }
        if (!stack.isDamaged()) {
            return;
        }
        // With nothing tracked there is nothing to match against, so the stack is resolved at
        // once.
        if (previous.isEmpty()) {
            resolve(stack, equipped, -1, false);
        } else {
            unmatched.add(stack);
        }
    }

    private static boolean resolve(ItemStack stack, boolean equipped, int exact, boolean allowDistance) {
        // Elytra count one less usable point. For example, max 432 gives usable 431, warnAt max(2,
        // 43) = 43 and criticalAt max(1, 12) = 12.
        int usableDurability = stack.getMaxDamage() - (stack.getItem() instanceof ElytraItem ? 1 : 0);
        int remaining = Math.max(0, usableDurability - stack.getDamageValue());
        int warnAt = Math.max(2, usableDurability / 10);
        if (remaining > warnAt) {
            if (exact >= 0) {
                previous.remove(exact);
            }
            return true;
        }

        long criticalAt = Math.max(1L, usableDurability * 3L / 100L);
        boolean critical = remaining <= criticalAt;
        int index = exact;
        if (index < 0 && !previous.isEmpty()) {
            index = replacement(stack, remaining, allowDistance);
            // Returning false defers an equipped stack with no equal-remaining match to the
            // nearest-match pass.
            if (index < 0 && equipped && !allowDistance) {
                return false;
            }
        }
        Warning old = index >= 0 ? previous.remove(index) : null;
        if (!equipped && old == null) {
            return true; // Unequipped items only keep warnings they already had.
        }
        // A toast is queued only for equipped items that are newly warned or have just turned
        // critical. For unequipped items, old is always non-null here, and critical persists only
        // if the warning was already critical.
        boolean notice = equipped && (old == null || critical && !old.critical);
        boolean escalated = equipped ? critical : critical && old.critical;
        Warning warning = old;
        // The old record is reused when nothing changed, and is otherwise replaced.
        if (warning == null || warning.stack != stack || warning.remaining != remaining || warning.critical != escalated) {
            warning = new Warning(stack, remaining, escalated);
        }
        current.add(warning);
        if (notice) {
            // Critical notices go first so they are not cut off in the toast.
            if (critical) {
                notices.addFirst(warning);
            } else {
                notices.add(warning);
            }
        }
        return true;
    }

    /**
     * An equal remaining value wins immediately. Otherwise the closest value is returned only when
     * nearest is true, and ties keep the earlier warning.
     */
    private static int replacement(ItemStack stack, int remaining, boolean nearest) {
        int best = -1;
        for (int i = 0; i < previous.size(); i++) {
            Warning warning = previous.get(i);
            if (!warning.matches(stack)) {
                continue;
            }
            if (warning.remaining == remaining) {
                return i;
            }
            if (nearest && (best < 0 || Math.abs(warning.remaining - remaining)
                    < Math.abs(previous.get(best).remaining - remaining))) {
                best = i;
            }
        }
        return best;
    }

    private static void show(Minecraft minecraft) {
        MutableComponent body = Component.empty();
        boolean critical = false;
        // At most nine items get their own line, and the rest are summarised by the "more" count.
        int limit = Math.min(9, notices.size());
        for (int i = 0; i < limit; i++) {
            Warning warning = notices.get(i);
            if (i > 0) {
                body.append("\n");
            }
            // Keep long item names from stretching the toast.
            String displayName = Paper.fit(warning.stack.getHoverName().getString().replace('\n', ' '), 126);
            body.append(Component.literal(COPY.format("remaining", displayName, warning.remaining))
                    .withStyle(warning.critical ? ChatFormatting.RED : ChatFormatting.WHITE));
            critical |= warning.critical;
        }
        if (notices.size() > limit) {
            body.append("\n").append(COPY.format("more", notices.size() - limit));
        }
        // The title turns red and urgent if any listed warning is critical.
        MutableComponent title = Component.literal(COPY.get(critical ? "urgent" : "low"))
                .withStyle(critical ? ChatFormatting.RED : ChatFormatting.GOLD);
        minecraft.getToasts().addToast(SystemToast.multiline(minecraft, TOAST, title, body));
    }
}
