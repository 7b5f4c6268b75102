/*
 * Keeps soft and hard currency balances in the "piano_tiles" SharedPreferences, writing each
 * change with commit and notifying listeners through the base store. A missing balance reads as
 * -1; when either balance is negative at construction, the first hard, soft and rate values from a
 * CurrencySource are zipped into a CurrencySnapshot, both balances are stored, and the new totals
 * are announced.
 */
package unnamed;

import rx.functions.Func3;
import rx.functions.Action1;
import rx.Observable;
import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.tiles.currency.CurrencyType;
import com.dradario.tiles.currency.stores.CurrencyStore;

import rx.internal.operators.OperatorZip;
import rx.internal.util.ScalarSynchronousObservable;

public final class PrefsCurrencyStore extends CurrencyStore {
    private SharedPreferences prefs;

    public PrefsCurrencyStore(Context context, CurrencySource currencySource) {
        prefs = context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE);
        // Runs on first use, when neither key exists, and also whenever a stored balance has gone
        // below zero.
        if (getCurrency(CurrencyType.SOFT) < 0 || getCurrency(CurrencyType.HARD) < 0) {
            // first() limits each source to one value, so the zip emits one snapshot and the
            // subscriber runs at most once.
            Observable<Integer> rateObservable = currencySource.getRateObservable().first();
            Observable<Integer> softObservable = currencySource.getCurrencyObservable(CurrencyType.SOFT).first();
            Func3 zipFunction = new Func3() {
                @Override
                public final Object call(Object hardValue, Object softValue, Object rateValue) {
                    Integer hard = (Integer) hardValue;
                    Integer soft = (Integer) softValue;
                    return new CurrencySnapshot(hard.intValue(), soft.intValue(), ((Integer) rateValue).intValue());
                }
            };
            // Array order fixes the argument order of zipFunction: hard, soft, then rate.
            ScalarSynchronousObservable.create(new Observable[]{currencySource.getCurrencyObservable(CurrencyType.HARD).first(), softObservable, rateObservable}).lift(new OperatorZip(zipFunction)).subscribe(new Action1() {
                @Override
                public final void call(Object o) {
                    CurrencySnapshot currencySnapshot = (CurrencySnapshot) o;
                    storeCurrency(CurrencyType.HARD, currencySnapshot.hardCurrency);
                    storeCurrency(CurrencyType.SOFT, currencySnapshot.softCurrency);
                    notifyChanged(CurrencyType.HARD, currencySnapshot.hardCurrency);
                    notifyChanged(CurrencyType.SOFT, currencySnapshot.softCurrency);
                }
            });
        }
    }

    public interface CurrencySource {
        Observable<Integer> getCurrencyObservable(CurrencyType currencyType);

        Observable<Integer> getRateObservable();
    }

    @Override
    public final void increaseCurrency(CurrencyType currencyType, int amount) {
        storeCurrency(currencyType, getCurrency(currencyType) + amount);
        notifyChanged(currencyType, amount);
    }

    @Override
    public final void decreaseCurrency(CurrencyType currencyType, int amount) {
        storeCurrency(currencyType, getCurrency(currencyType) - amount);
        notifyChanged(currencyType, -amount);
    }

    protected final void storeCurrency(CurrencyType currencyType, int amount) {
        // commit writes synchronously, so the value is saved before notifyChanged runs.
        prefs.edit().putInt(keyFor(currencyType), amount).commit();
    }

    private static String keyFor(CurrencyType currencyType) {
        String stringId;
        switch (currencyType) {
            case SOFT:
                stringId = "SOFT_CURRENCY_KEY";
                break;
            case HARD:
                stringId = "HARD_CURRENCY_KEY";
                break;
            // Any other type is reported, and the key becomes whatever reportAndReturn gives back.
            default:
                stringId = UnexpectedBehaviourHandler.getInstance().reportAndReturn("can't handle currencyType : " + currencyType, "");
                break;
        }
        return stringId;
    }

    @Override
    public final int getCurrency(CurrencyType currencyType) {
        return prefs.getInt(keyFor(currencyType), -1);
    }

    @Override
    public final int getExchangeRate() {
        return prefs.getInt("CURRENCY_EXCHANGE_RATE", 100);
    }

    /**
     * Carries the first values from the three sources; only the two balances are written to
     * preferences.
     */
    static final class CurrencySnapshot {
        public final int exchangeRate;
        public final int hardCurrency;
        public final int softCurrency;

        private CurrencySnapshot(int hardCurrency, int softCurrency, int exchangeRate) {
            this.hardCurrency = hardCurrency;
            this.softCurrency = softCurrency;
            this.exchangeRate = exchangeRate;
        }
    }
}
