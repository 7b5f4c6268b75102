/*
 * Builds a card carousel: the given cards are copied into a fresh carousel config, the init
 * function then adjusts that config, and the carousel is built from it.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class CardSetBuilder {

    /**
     * Null arguments or null cards throw before anything is built; since cards are added first,
     * init sees them and can change them.
     */
    public static final CardCarousel build(List<PromoCard> cards, Function1<? super CardCarousel.CarouselConfig, Unit> function) {
        Intrinsics.checkNotNullParameter(cards, "cards");
        Intrinsics.checkNotNullParameter(function, "init");
        CardCarousel.CarouselConfig config = new CardCarousel.CarouselConfig();

        for (PromoCard card : cards) {
            Intrinsics.checkNotNullParameter(card, "card");
            config.getCards().add(card);
        }

        function.invoke(config);

        return new CardCarousel(config);
    }

}
