/*
 * Builds CurrencyManager over a preferences-backed transaction store and a currency store seeded
 * with 50 soft and 7 hard, then checks balances through that store. Calling startApp twice in one
 * test acts as a restart over the same preferences, which is how a transaction left uncommitted is
 * checked. setUp installs GdxPrefsHost and takes the Robolectric application as context before any
 * store is built, and tearDown clears Analyst for the next test.
 */
package com.dradario.tiles.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradario.tiles.android.AndroidHost;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.Analyst;
import unnamed.GdxPrefsHost;
import unnamed.PrefsCurrencyStore;
import unnamed.PrefsCurrencyStoreTest;
import unnamed.PrefsTransactionStore;

@RunWith(AndroidHost.Host.class)
public class CurrencyManagerTest {
    private Context context;
    private PrefsCurrencyStore store;

    /** Built as TilesApplication builds it. */
    private CurrencyManager startApp() {
        // Reassigned on each call, so the assertions read the store of the latest start.
        store = new PrefsCurrencyStore(context, PrefsCurrencyStoreTest.source(50, 7));
        return new CurrencyManager(new PrefsTransactionStore(context, new Gson()), store);
    }

    @Before
    public void setUp() {
        GdxPrefsHost.install();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // TilesApplication allows one Analyst a process; the next test's application makes its own.
        Analyst.instance = null;
    }

    @Test
    public void transactionChangesBalanceAndSurvivesRestart() throws InterruptedException {
        CurrencyManager currency = startApp();
        currency.addSoftCurrency(30);
        assertEquals(80, store.getCurrency(CurrencyType.SOFT));

        // A transaction begun but not committed when the app stops (written after 100 ms).
        currency.beginTransaction(CurrencyType.HARD).addCurrency(5);
        // Half a second is past the 100 ms write delay, so the pending transaction is stored
        // before the restart.
        Thread.sleep(500);

        // On the restart the uncommitted +5 hard is applied, 7 + 5 = 12, and the committed 80 soft
        // is kept.
        startApp();
        assertEquals(80, store.getCurrency(CurrencyType.SOFT));
        assertEquals(12, store.getCurrency(CurrencyType.HARD));
        // Waits again so that the restart's handling of the pending transaction is written before
        // the list is checked empty.
        Thread.sleep(500);
        assertTrue(new PrefsTransactionStore(context, new Gson()).getUncommitted().isEmpty());
    }

    @Test
    public void softShortfallIsCoveredByConvertingJustEnoughHard() {
        CurrencyManager currency = startApp();
        // Rate 100: 130 short takes 2 hard for 200 soft.
        assertTrue(currency.canBuyForSoft(180));
        // canBuyForSoft converts but does not spend: 50 + 200 = 250 soft and 7 - 2 = 5 hard.
        assertEquals(250, store.getCurrency(CurrencyType.SOFT));
        assertEquals(5, store.getCurrency(CurrencyType.HARD));

        // 1000 is 750 short, which would take 8 hard when only 5 are held, so nothing is
        // converted.
        assertFalse(currency.canBuyForSoft(1000));
        assertEquals(250, store.getCurrency(CurrencyType.SOFT));
        assertEquals(5, store.getCurrency(CurrencyType.HARD));
    }

    @Test
    public void convertingAllSoftKeepsTheRemainder() {
        CurrencyManager currency = startApp();
        currency.addSoftCurrency(180);
        // 50 + 180 = 230 soft; 200 of it becomes 2 hard, giving 7 + 2 = 9, and the remaining 30
        // stays soft.
        currency.convertAllSoftCurrency(null);
        assertEquals(30, store.getCurrency(CurrencyType.SOFT));
        assertEquals(9, store.getCurrency(CurrencyType.HARD));
    }
}
