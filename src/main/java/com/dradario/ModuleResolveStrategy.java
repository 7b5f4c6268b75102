package com.dradario;

/**
 * What a module output validator decides; anything but PASS rejects the output.
 */
public enum ModuleResolveStrategy {
    PASS
}
