// Stand-in for Curios's IDynamicStackHandler: only the members this mod calls.
package top.theillusivec4.curios.api.type.inventory;

public interface IDynamicStackHandler {
}
