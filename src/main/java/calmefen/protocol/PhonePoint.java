/*
 * Holds a dimension and a block position that the phone remembers, builds its display text from
 * localised copy, and round-trips the point through an NBT tag with Dimension, X, Y and Z keys.
 */
package calmefen.protocol;

import calmefen.content.Content;
import calmefen.content.Messages;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** One remembered point sent to the phone as plain data. */
public record PhonePoint(ResourceKey<Level> dimension, BlockPos pos) {
	/**
	 * Loaded once when the class initialises; the second argument is true only on the physical
	 * client.
	 */
	private static final Messages COPY = Content.commonText("phone_point", FMLEnvironment.dist == Dist.CLIENT);

	public PhonePoint(Player player) {
		this(player.level().dimension(), player.blockPosition());
	}

	/** The dimension and the coordinates, for the row on the phone. */
	public String label() {
		// Only the overworld, the nether and the end get localised names; any other dimension
		// shows its registry path. For example, a nether point at 10, 64, -5 shows the nether
		// copy, two spaces and "10, 64, -5".
		return (dimension == Level.OVERWORLD ? COPY.get("overworld") : dimension == Level.NETHER
				? COPY.get("nether") : dimension == Level.END ? COPY.get("end")
				: dimension.location().getPath()) + "  " + pos.toShortString();
	}

	/** Which way to go and how far along each axis. */
	public String bearing(Player player) {
		if (player.level().dimension() != dimension) {
			return COPY.get("otherDimension");
		}
		// Offsets run from the player to the point: positive x is east, positive z south and
		// positive y up. A point at (10, 70, -5) seen from (4, 64, 0) gives east 6, north 5 and up
		// 6, each copy followed by its number.
		int x = pos.getX() - player.getBlockX();
		int z = pos.getZ() - player.getBlockZ();
		int y = pos.getY() - player.getBlockY();
		if (x == 0 && z == 0 && y == 0) {
			return COPY.get("arrived");
		}
		return (x == 0 ? "" : (x > 0 ? COPY.get("east") : COPY.get("west")) + Math.abs(x) + " ")
				+ (z == 0 ? "" : (z > 0 ? COPY.get("south") : COPY.get("north")) + Math.abs(z) + " ")
				+ (y == 0 ? "" : (y > 0 ? COPY.get("up") : COPY.get("down")) + Math.abs(y));
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Dimension", dimension.location().toString());
		tag.putInt("X", pos.getX());
		tag.putInt("Y", pos.getY());
		tag.putInt("Z", pos.getZ());
		return tag;
	}

	public static PhonePoint read(CompoundTag tag) {
		ResourceLocation id = ResourceLocation.tryParse(tag.getString("Dimension"));
		// An unparsable dimension, or a coordinate that is missing or not stored as an int, yields
		// null rather than a point, so callers must check for null.
		if (id == null || !tag.contains("X", Tag.TAG_INT) || !tag.contains("Y", Tag.TAG_INT)
				|| !tag.contains("Z", Tag.TAG_INT)) {
			return null;
		}
		return new PhonePoint(ResourceKey.create(Registries.DIMENSION, id),
				new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z")));
	}
}
