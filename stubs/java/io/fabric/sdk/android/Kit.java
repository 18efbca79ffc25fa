/*
 * Small stand-in written for this project for Fabric's Kit (io.fabric.sdk.android, which no registry
 * serves): the type of the kits handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
