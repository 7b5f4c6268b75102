package com.dradario.custoppromos.di;

/**
 * A module's own dependencies; the shared ones are reached through getUpper().
 */
public interface ModuleDependencies {
    DependenciesProvider getUpper();
}
