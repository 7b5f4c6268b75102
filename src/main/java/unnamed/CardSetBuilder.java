package unnamed;

import java.util.List;

public final class CardSetBuilder {

    /**
     * Copies the cards into a new config, and the init function adjusts it before the carousel is
     * built.
     */
    public static final CardCarousel build(List<PromoCard> cards, apm<? super CardCarousel.CarouselConfig, aoq> function) {
        Preconditions.checkParameterNotNull(cards, "cards");
        Preconditions.checkParameterNotNull(function, "init");
        CardCarousel.CarouselConfig config = new CardCarousel.CarouselConfig();

        for (PromoCard card : cards) {
            Preconditions.checkParameterNotNull(card, "card");
            config.cards.add(card);
        }

        function.a(config);

        return new CardCarousel(config, (byte) 0);
    }

}
