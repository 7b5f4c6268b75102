/*
 * Backs ConfigurationDependencies with the upper DependenciesProvider. The purchase function is
 * passed straight through from it, and each finder is built from its logger.
 */
package com.dradario.custoppromos.configure;

import com.dradario.custoppromos.configure.finder.PurchaseMapFinder;
import com.dradario.custoppromos.configure.finder.PurchaseMapFinderImpl;
import com.dradario.custoppromos.configure.finder.SkuFinderImpl;
import com.dradario.custoppromos.di.DependenciesProvider;

import java.util.Set;

import rx.functions.Func1;
import rx.Observable;

public class ConfigurationDependenciesImpl implements ConfigurationDependencies {

    private DependenciesProvider mUpper;

    public ConfigurationDependenciesImpl(DependenciesProvider upper) {
        mUpper = upper;
    }

    @Override
    public DependenciesProvider getUpper() {
        return mUpper;
    }

    @Override
    public Func1<Set<String>, Observable<Set<String>>> getPurchasesProvider() {
        // Returns the same function instance the upper provider holds.
        return getUpper().getPurchasedProvider();
    }

    @Override
    public SkuFinderImpl getInAppSkuFinder() {
        // Builds a new finder on every call rather than sharing one. The return type narrows the
        // interface's SkuFinder to SkuFinderImpl.
        return new SkuFinderImpl(getUpper().getLogger());
    }

    @Override
    public PurchaseMapFinder getPurchaseMapFinder() {
        return new PurchaseMapFinderImpl(getUpper().getLogger());
    }
}
