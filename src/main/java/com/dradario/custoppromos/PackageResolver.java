package com.dradario.custoppromos;

/**
 * Tells the library about the apps installed on the device.
 */
public interface PackageResolver {
}
