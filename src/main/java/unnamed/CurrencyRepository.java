/*
 * Exposes soft currency, hard currency and the exchange rate as observables backed by
 * BehaviorSubjects. Values are read from the piano_tiles shared preferences only once the game
 * config reports ready. Until then subscribers receive nothing; afterwards each new subscriber
 * gets the latest value at once.
 */
package unnamed;

import rx.subjects.BehaviorSubject;
import rx.Observable;
import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.tiles.currency.CurrencyType;

public final class CurrencyRepository implements PrefsCurrencyStore.CurrencySource {
    BehaviorSubject<Integer> softCurrency = BehaviorSubject.create();
    BehaviorSubject<Integer> hardCurrency = BehaviorSubject.create();
    BehaviorSubject<Integer> exchangeRate = BehaviorSubject.create();

    SharedPreferences prefs;

    public CurrencyRepository(Context context) {
        prefs = context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE);

        GameConfig.addListener(new GameConfig.ReadyListener() {
            @Override
            public final void onConfigReady() {
                // When a key is absent, the exchange rate defaults to 100 and both balances
                // default to 0.
                int exchangeRateValue = prefs.getInt("CURRENCY_EXCHANGE_RATE", 100);
                exchangeRate.onNext(exchangeRateValue);

                int startSoftCurrency = prefs.getInt("START_SOFT_CURRENCY_KEY", 0);
                softCurrency.onNext(startSoftCurrency);

                int startHardCurrency = prefs.getInt("START_HARD_CURRENCY_KEY", 0);
                hardCurrency.onNext(startHardCurrency);
            }
        });
    }

    @Override
    public final Observable<Integer> getCurrencyObservable(CurrencyType currencyType) {
        BehaviorSubject<Integer> currencyPublisher;
        // Any type other than SOFT maps to hard currency.
        switch (currencyType) {
            case SOFT:
                currencyPublisher = softCurrency;
                break;
            default:
                currencyPublisher = hardCurrency;
        }
        // asObservable hides the subject, so callers cannot push values into it.
        return currencyPublisher.asObservable();
    }

    @Override
    public final Observable<Integer> getRateObservable() {
        return exchangeRate.asObservable();
    }
}
