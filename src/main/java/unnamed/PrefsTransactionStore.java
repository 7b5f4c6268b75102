/*
 * Persists uncommitted currency transactions with Gson as a set of JSON strings under one key in
 * the piano_tiles shared preferences. Every operation reads the whole set, changes it in memory
 * and writes it all back, so put and remove each cost a full read and rewrite.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.tiles.currency.BaseTransaction;
import com.dradario.tiles.currency.CurrencyTransaction;
import com.dradario.tiles.currency.stores.TransactionStore;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public final class PrefsTransactionStore implements TransactionStore {
    /**
     * The TypeToken gives Gson the concrete CurrencyTransaction type to deserialize into.
     */
    private static final Type TRANSACTION_TYPE = new TypeToken<CurrencyTransaction>() {
    }.getType();

    private SharedPreferences prefs;
    private Gson serializer;

    public PrefsTransactionStore(Context context, Gson serializer) {
        prefs = context.getSharedPreferences("piano_tiles", Context.MODE_PRIVATE);
        this.serializer = serializer;
    }

    @Override
    public final Set<CurrencyTransaction> getUncommitted() {
        // A missing key yields an empty set. Each stored string becomes one transaction, and
        // strings that decode to equal transactions collapse into one entry.
        Set<String> uncommittedSet = prefs.getStringSet("Uncommitted_Transactions_HashSet", new HashSet<>());

        Set<CurrencyTransaction> result = new HashSet<>();
        for (String uncommitted : uncommittedSet) {
            result.add((CurrencyTransaction) serializer.fromJson(uncommitted, TRANSACTION_TYPE));
        }

        return result;
    }

    @Override
    @Deprecated
    public final void put(CurrencyTransaction transaction) {
        Set<CurrencyTransaction> uncommitted = getUncommitted();

        // replace an already stored equal transaction with the given one
        if (!uncommitted.add(transaction)) {
            // Matching uses equality, so remove followed by add stores the new instance with its
            // current field values.
            uncommitted.remove(transaction);
            uncommitted.add(transaction);
        }

        putAll(uncommitted);
    }

    @Override
    public final void putAll(Set<CurrencyTransaction> snapshotTransactionSet) {
        Set<String> uncommitted = new HashSet<>();
        for (BaseTransaction transaction : snapshotTransactionSet) {
            uncommitted.add(serializer.toJson(transaction));
        }

        // commit writes synchronously, and the given set replaces the stored one entirely; passing
        // an empty set clears every stored transaction.
        prefs.edit().putStringSet("Uncommitted_Transactions_HashSet", uncommitted).commit();
    }

    @Override
    @Deprecated
    public final void remove(CurrencyTransaction committedTransaction) {
        Set<CurrencyTransaction> uncommitted = getUncommitted();
        // Removing a transaction that is not present still rewrites the unchanged set.
        uncommitted.remove(committedTransaction);
        putAll(uncommitted);
    }
}
