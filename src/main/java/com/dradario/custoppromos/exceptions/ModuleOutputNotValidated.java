/*
 * Exception for a module output that a validator rejected. It keeps the validator's class and the
 * strategy that validator returned, and the message names both.
 */
package com.dradario.custoppromos.exceptions;

import com.dradario.ModuleResolveStrategy;

public class ModuleOutputNotValidated extends Exception {
    private final Class<?> mValidator;
    private final ModuleResolveStrategy mStrategy;

    public ModuleOutputNotValidated(Class<?> validator, ModuleResolveStrategy strategy) {
        super("output rejected by " + validator.getName() + " : " + strategy);
        mValidator = validator;
        mStrategy = strategy;
    }

    public Class<?> getValidator() {
        return mValidator;
    }

    public ModuleResolveStrategy getStrategy() {
        return mStrategy;
    }
}
