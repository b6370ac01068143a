// Stand-in for Curios's ICuriosItemHandler: only the members this mod calls.
package top.theillusivec4.curios.api.type.capability;

public interface ICuriosItemHandler {
}
