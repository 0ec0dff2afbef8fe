package com.dornedor.aroundcar.model;

/**
 * A module of the home page, sent with the system parameters (TagAndParam). The app keeps the
 * list and reads no field of it yet.
 */
public class IndexModule {
}
