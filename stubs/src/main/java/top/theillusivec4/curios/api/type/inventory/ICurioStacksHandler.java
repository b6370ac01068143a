// Stand-in for Curios's ICurioStacksHandler: only the members this mod calls.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
}
