package com.didi.flp.data_structure;

/**
 * A road segment made up from network locations (VirtualRoadNetMaker); eNode may be null, then
 * direction alone gives the way it runs.
 */
public class VirtualLink {
    public String linkId;
    public NetLocation sNode;
    public NetLocation eNode;
    public double direction;
    public long timeStamp;
}
