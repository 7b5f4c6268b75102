/*
 * Adds to ModuleDependencies what the configuration module needs: a function turning product ids
 * into an Observable of purchased ids, plus the SKU and purchase map finders.
 */
package com.dradario.custoppromos.configure;

import com.dradario.custoppromos.configure.finder.PurchaseMapFinder;
import com.dradario.custoppromos.configure.finder.SkuFinder;
import com.dradario.custoppromos.di.ModuleDependencies;

import java.util.Set;

import rx.functions.Func1;
import rx.Observable;

public interface ConfigurationDependencies extends ModuleDependencies {

    Func1<Set<String>, Observable<Set<String>>> getPurchasesProvider();

    SkuFinder getInAppSkuFinder();

    PurchaseMapFinder getPurchaseMapFinder();
}
