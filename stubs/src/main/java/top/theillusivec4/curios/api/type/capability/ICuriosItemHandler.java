// Stand-in for Curios's ICuriosItemHandler: a player's curio slot groups by name.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    boolean isSlotActive(String identifier, int slot);
}
