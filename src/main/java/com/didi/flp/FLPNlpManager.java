package com.didi.flp;

import android.location.Location;

import com.didi.flp.data_structure.NetLocation;

import java.util.List;

/**
 * The network-location side of FLP: the embedding SDK hands in an INLPModel that performs the
 * requests, and the model reports back through the NLPResultListener it is given.
 */
public abstract class FLPNlpManager {

    public interface INLPModel {
        void requestNLPAsync(long timestamp, Location location);

        void setNLPResultListener(NLPResultListener listener);
    }

    public interface NLPResultListener {
        void onNLPErr(int errno);

        void onNLPResult(long timestamp, List<NetLocation> nlList);
    }

    public abstract void setNLPModel(INLPModel model);
}
