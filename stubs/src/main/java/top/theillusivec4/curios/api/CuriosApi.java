// Stand-in for Curios's CuriosApi: a player's curio slots, when the player has any.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    private static final Map<Entity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    /**
     * Empty until setCuriosInventory is called, whereas Curios reads the entity's capability.
     */
    public static Optional<ICuriosItemHandler> getCuriosInventory(Entity entity) {
        return Optional.ofNullable(INVENTORIES.get(entity));
    }

    public static void setCuriosInventory(Entity entity, ICuriosItemHandler inventory) {
        INVENTORIES.put(entity, inventory);
    }
}
