// Stand-in for VoxelMap's VoxelMap: the minimap with its settings, waypoints, dimensions and points file.
package com.mamiyaotaru.voxelmap;

import com.mamiyaotaru.voxelmap.util.DimensionManager;
import com.mamiyaotaru.voxelmap.util.WaypointDataStore;

public class VoxelMap {
    private final MapSettingsManager mapOptions = new MapSettingsManager();
    private final WaypointDataStore dataStore = new WaypointDataStore();
    private final WaypointManager waypointManager = new WaypointManager(dataStore);
    private final DimensionManager dimensionManager = new DimensionManager();

    public MapSettingsManager getMapOptions() {
        return mapOptions;
    }

    public WaypointManager getWaypointManager() {
        return waypointManager;
    }

    public DimensionManager getDimensionManager() {
        return dimensionManager;
    }

    public WaypointDataStore getDataStore() {
        return dataStore;
    }
}
