package com.dradario.custoppromos.logger;

/**
 * The library's analytics hook, handed to the modules through DependenciesProvider.
 */
public interface Analytics {
    Analytics EMPTY_IMPL = new Analytics() {
    };
}
