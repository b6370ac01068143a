// Stand-in for Curios's CuriosApi: only the members this mod calls.
package top.theillusivec4.curios.api;

public class CuriosApi {
}
