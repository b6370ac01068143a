// Stand-in for Minecraft's Entity: a thing in the world with an id, a place and a life.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final Level level;
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    public double x;
    public double y;
    public double z;
    public boolean alive = true;
    public boolean removed;
    public int tickCount;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    /**
     * The alive flag must also hold here; the game's Entity checks only removal, and living
     * entities add a health check.
     */
    public boolean isAlive() {
        return alive && !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /** Whether nothing blocks the view; the stand-in world has no blocks, so only distance counts. */
    public boolean hasLineOfSight(Entity other) {
        return other.level == level && distanceToSqr(other) < 128 * 128;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
