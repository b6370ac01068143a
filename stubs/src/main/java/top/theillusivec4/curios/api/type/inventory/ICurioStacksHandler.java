// Stand-in for Curios's ICurioStacksHandler: one group of curio slots.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
