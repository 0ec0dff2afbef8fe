package com.dornedor.aroundcar.model;

/**
 * A store that sells new cars (the new-car order's store list). The app reads no field of it yet.
 */
public class NewCarStore {
}
