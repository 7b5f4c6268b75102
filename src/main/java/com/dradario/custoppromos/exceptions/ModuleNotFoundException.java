/*
 * Thrown by ModulesPipe.getModuleOutput when no piped module has exactly that class.
 */
package com.dradario.custoppromos.exceptions;

public class ModuleNotFoundException extends Exception {
    public ModuleNotFoundException(Class<?> moduleClass) {
        super("module not in the pipe : " + moduleClass.getName());
    }
}
