package com.ixrevo.services.model;

/** No member of it is read or written by the app; it is passed on as it is. */
public class WeightReq {
}
