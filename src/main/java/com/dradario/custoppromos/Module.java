/*
 * Defines one processing step that turns the JSON and payload of a ModuleData into a new payload.
 * Subclasses supply process() and a factory for their own dependency type. with() wraps a step as
 * an Rx function: it builds the dependencies on an IO thread, runs call() on the main thread, then
 * checks the output with every registered validator. An error on the input, or any validator
 * result other than PASS, ends the stream with an error.
 */
package com.dradario.custoppromos;

import com.dradario.ModuleResolveStrategy;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.exceptions.ModuleOutputNotValidated;
import com.dradario.custoppromos.logger.Logger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import rx.internal.util.ScalarSynchronousObservable;

import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class Module<I, O, D extends ModuleDependencies> implements Func2<D, ModuleData<I>, ModuleData<O>> {

    private static final String TAG = "Module";

    /**
     * A HashSet keeps equal validators only once and runs them in no fixed order.
     */
    private Set<ModuleOutputValidator<O, D>> mValidators = new HashSet<ModuleOutputValidator<O, D>>();

    public abstract O process(JSONObject json, D dependencies, I extra);

    public abstract Func0<D> mapDependencies
            (Func0<DependenciesProvider> provider);

    /**
     * Rejects an errored input by throwing, which errors the surrounding stream. Otherwise the new
     * payload is paired with the same response, keeping its source.
     */
    @Override
    public ModuleData<O> call(D dependencies, final ModuleData<I> extra) {
        final Logger logger = dependencies.getUpper().getLogger();
        if (extra.hasError()) {
            logger.v(TAG, "input contains error : " + extra.getError());
            throw new RuntimeException(extra.getError());
        }
        logger.v(TAG, "call method input : " + extra);
        JSONObject json = extra.getJSON();
        O out = process(json, dependencies, extra.payload);
        ModuleData<O> data = new ModuleData<O>(out, extra.getResponse());
        return data;
    }

    public Module<I, O, D> validateWith(ModuleOutputValidator<O, D> validator) {
        mValidators.add(validator);
        return this;
    }

    /**
     * The dependency factory is called off the main thread, so dependency construction may block.
     * Processing and validation then move to the main thread. The first non-PASS strategy stops
     * the loop, and Exceptions.propagate turns the failure into a stream error.
     */
    public Func1<ModuleData<I>, Observable<ModuleData<O>>> with(final Func0<DependenciesProvider> provider) {
        return new Func1<ModuleData<I>, Observable<ModuleData<O>>>() {
            @Override
            public Observable<ModuleData<O>> call(final ModuleData<I> data) {
                return ScalarSynchronousObservable.create(mapDependencies(provider))
                        .observeOn(Schedulers.io())
                        .map(new Func1<Func0<D>, D>() {
                            @Override
                            public D call(Func0<D> factory) {
                                return factory.call();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<D, ModuleData<O>>() {
                            @Override
                            public ModuleData<O> call(D deps) {
                                ModuleData<O> out = Module.this.call(deps, data);
                                for (ModuleOutputValidator<O, D> validator : mValidators) {
                                    final ModuleResolveStrategy strategy = validator.validateOutput(out.payload, deps);
                                    if (strategy != ModuleResolveStrategy.PASS) {
                                        throw Exceptions.propagate(new ModuleOutputNotValidated(validator.getClass(), strategy));
                                    }
                                }
                                return out;
                            }
                        });
            }
        };
    }
}
