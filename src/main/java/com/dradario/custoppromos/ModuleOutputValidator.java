/*
 * Subclasses judge a module's output, returning a resolve strategy.
 */
package com.dradario.custoppromos;

import com.dradario.ModuleResolveStrategy;

public abstract class ModuleOutputValidator<O, D> {

    public abstract ModuleResolveStrategy validateOutput(O output, D dependencies);

}
