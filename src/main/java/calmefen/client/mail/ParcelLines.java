/*
 * Lays out a slice of a parcel item list as fixed text rows, shortening each entry to fit and
 * keeping the full text for a hover tooltip. The constructor measures and places every row once;
 * draw repaints them each frame and reads the mouse on its own. preview builds a separate tooltip
 * for one item.
 */
package calmefen.client.mail;

import com.mojang.blaze3d.platform.Window;

import calmefen.client.ui.Paper;
import calmefen.protocol.ItemText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

public final class ParcelLines {
	private record Line(int x, int y, String visible, String full) {}
	private static String description(CompoundTag item) {
		String name = Paper.itemName(item);
		// Detail text is added after two spaces only when the tag has it.
		return item.contains("Detail") ? name + "  " + ItemText.display(item.getString("Detail")) : name;
	}
	public static Tooltip preview(String state, long posted, CompoundTag item) {
		return Tooltip.create(Component.literal(state + "  " + Paper.time(posted) + "\n" +
			description(item) + " ×" + item.getInt("Count")));
	}
	private final Line[] lines; private final int width;
	public ParcelLines(ListTag entries, int first, int limit, int columns, int left, int top, int wide) {
		// The row count is clamped, so a first past the end of the list gives no rows.
		width = wide; lines = new Line[Math.clamp(entries.size() - first, 0, limit)];
		Font font = Minecraft.getInstance().font;
		for (int index = 0; index < lines.length; index++) {
			CompoundTag item = entries.getCompound(first + index);
			// Numbers are dropped below 120 wide and count from 1 across the whole list.
			String label = wide < 120 ? "" : (first + index + 1) + ". ";
			String count = " ×" + item.getInt("Count");
			String full = description(item);
			String visible = Paper.fit(full, wide - 4 - font.width(label) - font.width(count));
			// Rows fill each column top to bottom: with columns 4, index 5 goes to the second
			// column (x + wide + 6) and the second row (top + 11); full is kept only when fit
			// shortened the text.
			lines[index] = new Line(left + index / columns * (wide + 6), top + index % columns * 11,
				label + visible + count, visible.equals(full) ? null : label + full + count);
		}
	}
	public void draw(GuiGraphics graphics) {
		Minecraft minecraft = Minecraft.getInstance();
		Window window = minecraft.getWindow();
		// Window pixels are scaled to GUI coordinates, since draw receives no mouse position.
		int mx = (int) (minecraft.mouseHandler.xpos() *
			window.getGuiScaledWidth() / window.getScreenWidth());
		int my = (int) (minecraft.mouseHandler.ypos() *
			window.getGuiScaledHeight() / window.getScreenHeight());
		for (int index = 0; index < lines.length; index++) {
			Line line = lines[index];
			if (index % 2 == 0) graphics.fill(line.x, line.y - 1, line.x + width, line.y + 9, 0x22B4854C);
			graphics.drawString(minecraft.font, line.visible, line.x + 2, line.y, Paper.INK, false);
			// Only shortened rows get a tooltip, wrapped at 165 pixels.
			if (
				line.full != null &&
				mx >= line.x && mx < line.x + width && my >= line.y - 1 && my < line.y + 10
			) minecraft.screen.setTooltipForNextRenderPass(minecraft.font.split(
				Component.literal(line.full), 165
			));
		}
	}
}
