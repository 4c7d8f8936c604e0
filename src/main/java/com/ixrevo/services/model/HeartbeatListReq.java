/*
 * Batches heartbeats into one body. The list starts empty, and addHeartbeatsItem appends in call
 * order and returns this for chaining.
 */
package com.ixrevo.services.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatListReq {
    private List<HeartbeatDTO> heartbeats = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so edits made through it change the batch.
     */
    public List<HeartbeatDTO> getHeartbeats() { return heartbeats; }

    public HeartbeatListReq addHeartbeatsItem(HeartbeatDTO item) {
        heartbeats.add(item);
        return this;
    }

    @Override
    public String toString() { return new Gson().toJson(this); }
}
