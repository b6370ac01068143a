// Stand-in for VoxelMap's WaypointManager: the waypoints of the current world, saved to its points file.
package com.mamiyaotaru.voxelmap;

import com.mamiyaotaru.voxelmap.util.Waypoint;
import com.mamiyaotaru.voxelmap.util.WaypointDataStore;
import java.util.ArrayList;

public class WaypointManager {
    private final WaypointDataStore dataStore;
    private final ArrayList<Waypoint> waypoints = new ArrayList<>();
    public String worldName = "";
    public String subworld = "";
    public boolean multiworld;

    public WaypointManager(WaypointDataStore dataStore) {
        this.dataStore = dataStore;
    }

    public String getCurrentWorldName() {
        return worldName;
    }

    public String getCurrentSubworldDescriptor(boolean withCodes) {
        return subworld;
    }

    public boolean isMultiworld() {
        return multiworld;
    }

    public ArrayList<Waypoint> getWaypoints() {
        return waypoints;
    }

    public void addWaypoint(Waypoint waypoint) {
        waypoints.add(waypoint);
        dataStore.save(waypoints);
    }
}
