package com.nordaren.core.model;

import java.util.HashMap;

/**
 * A camera's tip-sound switches and volumes. A map may hold only the entries being set.
 */
public class XmVolume {
    /** The events a camera plays a tip sound for: the stream opening, the network connecting. */
    public enum TipVolumeType {StreamType, NetConnect}

    /** The camera's volumes, 0 to 100. */
    public enum VolumeValueType {IntercomVolume, TipVolume, MicVolume}

    public final HashMap<TipVolumeType, Boolean> switches;
    public final HashMap<VolumeValueType, Integer> values;

    public XmVolume(HashMap<TipVolumeType, Boolean> switches, HashMap<VolumeValueType, Integer> values) {
        this.switches = switches != null ? switches : new HashMap<TipVolumeType, Boolean>();
        this.values = values != null ? values : new HashMap<VolumeValueType, Integer>();
    }
}
