/*
 * Wires a BehaviorSubject input to a BehaviorSubject completion through an RxJava chain that
 * starts lazily, once, on the first call() or getCompletion(). Each module's non-null output is
 * also stored by module class, so getModuleOutput() can read the latest one.
 */
package com.dradario.custoppromos;

import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * Runs each config pushed by call() through the modules in order: the first gets the response
 * headers, each later one the output before it. The last output comes out of getCompletion(). The
 * latest config is replayed, so the error policy can push a fallback before the pipe resubscribes;
 * when the policy gives up, the error comes out as a ModuleData that has the error.
 */
public class ModulesPipe implements Action1<ConfigResponse> {

    /**
     * Has no modules, so run() emits only the headers ModuleData for each config.
     */
    public static final ModulesPipe EMPTY = new ModulesPipe();

    private final List<Module<?, ?, ?>> mModules;
    /**
     * Holds the latest non-null output per module class; a module that emits null keeps its
     * previous entry.
     */
    private final Map<Class<?>, Object> mOutputs = new ConcurrentHashMap<>();
    private final BehaviorSubject<ConfigResponse> mInput = BehaviorSubject.create();
    private final BehaviorSubject<ModuleData<?>> mCompletion = BehaviorSubject.create();
    /**
     * The default policy never retries, so the first error goes straight to onErrorResumeNext.
     */
    private Func2<Integer, Throwable, Boolean> mErrorPolicy = new Func2<Integer, Throwable, Boolean>() {
        @Override
        public Boolean call(Integer attempt, Throwable error) {
            return false;
        }
    };
    private Func0<DependenciesProvider> mDependencies;
    /**
     * Read and written only inside synchronized start(), so two concurrent first callers subscribe
     * the chain once.
     */
    private boolean mStarted;

    public ModulesPipe(Module<?, ?, ?>... modules) {
        mModules = Arrays.asList(modules);
    }

    public void setErrorPolicy(Func2<Integer, Throwable, Boolean> policy) {
        mErrorPolicy = policy;
    }

    public void setDependenciesImpl(Func0<DependenciesProvider> dependencies) {
        mDependencies = dependencies;
    }

    @Override
    public void call(ConfigResponse response) {
        // Subscribing first means every pushed config reaches the chain, not only the latest one
        // that a late subscriber would get replayed.
        start();
        mInput.onNext(response);
    }

    public Observable<ModuleData<?>> getCompletion() {
        start();
        return mCompletion.asObservable();
    }

    @SuppressWarnings("unchecked")
    public <O> O getModuleOutput(Class<? extends Module> moduleClass) throws ModuleNotFoundException {
        for (Module<?, ?, ?> module : mModules) {
            if (module.getClass() == moduleClass) {
                return (O) mOutputs.get(moduleClass);
            }
        }
        throw new ModuleNotFoundException(moduleClass);
    }

    private synchronized void start() {
        if (mStarted) return;
        mStarted = true;
        pipe(false).subscribe(mCompletion);
    }

    private Observable<ModuleData<?>> pipe(boolean skipReplayed) {
        // A one-element array lets the deferred block clear the flag, so only the first
        // subscription skips. Retries subscribe again with the flag cleared and get the latest
        // config replayed, which the error policy may have replaced through call(). After a final
        // error, pipe(true) drops the replayed config that failed, so it is not run again in a
        // loop.
        final boolean[] skip = {skipReplayed};
        return Observable.defer(new Func0<Observable<ConfigResponse>>() {
            @Override
            public Observable<ConfigResponse> call() {
                if (skip[0]) {
                    skip[0] = false;
                    return mInput.skip(1);
                }
                return mInput;
            }
        }).concatMap(new Func1<ConfigResponse, Observable<ModuleData<?>>>() {
            @Override
            public Observable<ModuleData<?>> call(ConfigResponse response) {
                return run(response);
            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer attempt, Throwable error) {
                return mErrorPolicy.call(attempt, error);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ModuleData<?>>>() {
            @Override
            public Observable<ModuleData<?>> call(Throwable error) {
                // The error is tagged with Source.DEFAULT and sets hasError().
                // concatWith(pipe(true)) keeps the pipe listening for later configs, adding one
                // nested pipe per final failure.
                return Observable.<ModuleData<?>>just(new ModuleData<Object>(null, ConfigResponse.withError(ConfigResponse.Source.DEFAULT, error)))
                        .concatWith(pipe(true));
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Observable<ModuleData<?>> run(ConfigResponse response) {
        // The first module receives a ModuleData whose payload is the response headers map.
        Observable<ModuleData> chain = Observable.<ModuleData>just(new ModuleData<Map<String, String>>(response.getHeaders(), response));
        for (final Module module : mModules) {
            // Modules chain in constructor order, each fed through concatMap by the one before it,
            // and every output is recorded after its module.
            chain = chain.concatMap(module.with(mDependencies)).doOnNext(new Action1<ModuleData>() {
                @Override
                public void call(ModuleData data) {
                    // The null check is needed because ConcurrentHashMap rejects null values.
                    if (data.payload != null) mOutputs.put(module.getClass(), data.payload);
                }
            });
        }
        return (Observable) chain;
    }
}
