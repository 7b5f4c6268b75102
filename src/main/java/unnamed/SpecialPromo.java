/*
 * Promo type with id special_promo that offers a special purchase through the game. show refuses
 * for gold users and takes the sku from the promo config, falling back to the default sku. It then
 * passes the close listener to the game wrapped as an Rx Action1. The result is what
 * offerSpecialPromo returns, or false for gold users.
 */
package unnamed;

import android.text.TextUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.dradario.custoppromos.promos.config.BasePromoConfig;

public final class SpecialPromo implements PromoType {

    private final String id;
    private final PianoTilesGame game;
    private final String defaultSku;

    @Override
    public final String getId() {
        return this.id;
    }

    public SpecialPromo(PianoTilesGame game, String defaultSku) {
        // Both arguments are checked at once, so a null fails here rather than later in show.
        Intrinsics.checkNotNullParameter(game, "game");
        Intrinsics.checkNotNullParameter(defaultSku, "defaultSku");
        this.game = game;
        this.defaultSku = defaultSku;
        this.id = "special_promo";
    }

    @Override
    public final boolean show(BasePromoConfig details, Function1<? super Boolean, Unit> closeListener) {
        Intrinsics.checkNotNullParameter(details, "details");
        Intrinsics.checkNotNullParameter(closeListener, "closeListener");

        // A new PlayerProfile is built on each call just to read the gold status.
        PlayerProfile currentUser = new PlayerProfile();
        if (currentUser.isGoldUser()) return false;

        String sku = details.optString("sku");
        // A missing (empty) sku in the promo config falls back to defaultSku.
        if (TextUtils.isEmpty(sku)) {
            sku = defaultSku;
        }

        return game.offerSpecialPromo(sku, details.getPromoName(), new PromoCloseCallback(closeListener));
    }

    /**
     * Companion has no members, and its byte argument is ignored.
     */
    public static final Companion COMPANION = new Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte defaultConstructorMarker) {
            this();
        }
    }
}
