/*
 * Recolours item tooltips on the client. The subscriber leaves the event alone unless the current
 * screen is a CalmeFen screen, or a screen whose widgets get skinned, or the hovered stack is the
 * phone item. In any of those cases it sets fixed background and border gradients.
 */
package calmefen.client.ui;

import calmefen.client.title.FoxChrome;
import calmefen.protocol.YaliPhone;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

/** Gives tooltips the CalmeFen colours on CalmeFen screens and for the phone item. */
@EventBusSubscriber(modid = "calmefen_spawn", value = Dist.CLIENT)
public final class FoxTheme {
    private FoxTheme() {
    }

    @SubscribeEvent
    public static void tooltipColor(RenderTooltipEvent.Color event) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean fox = FoxChrome.isCalmeFenScreen(minecraft.screen) || FoxChrome.shouldSkinWidgets(minecraft.screen);
        boolean phone = !event.getItemStack().isEmpty()
                && event.getItemStack().is(YaliPhone.item());
        // Either condition is enough; the empty-stack check keeps an empty tooltip stack from
        // being tested against the phone item.
        if (!fox && !phone) {
            return;
        }
        event.setBackgroundStart(0xF2183A38);
        event.setBackgroundEnd(0xF4112627);
        event.setBorderStart(Paper.GOLD);
        event.setBorderEnd(0xFF9C6632);
    }
}
