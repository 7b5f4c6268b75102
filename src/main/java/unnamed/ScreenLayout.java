/*
 * Lays out the screen's title, back button and card carousel, and the card heights, for the
 * viewport's world size, lowering the top elements by the viewport's y offset.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.List;

public final class ScreenLayout implements ViewportLayout {
    private final MoreAppsScreen screen;

    @Override
    public final void layout(AspectViewport viewport) {
        Intrinsics.checkNotNullParameter(viewport, "viewport");
        float width = viewport.getWorldWidth();
        float height = viewport.getWorldHeight();
        float yOff = viewport.getYOffset();
        Label titleLabel = this.screen.titleLabel;
        if(titleLabel != null) {
            // Centred horizontally, so width 720 and label width 200 give x 260; vertically, the
            // label's centre sits 35 below the top before the offset is applied.
            titleLabel.setPosition((width - titleLabel.getPrefWidth()) * 0.5f, height - (35.0f + titleLabel.getPrefHeight()*0.5f) - yOff);
        }
        Image icon = this.screen.backButton;
        if(icon != null) {
            // The icon's y is height - (70 - h/2) - yOff, so a 40-tall icon gives 1280 - (70 - 20)
            // - 0 = 1230.
            icon.setPosition(25.0f, height - (70.0f - icon.getHeight()*0.5f) - yOff);
        }

        CardCarousel carousel = this.screen.carousel;
        if(carousel != null) {
            // Takes its position from the screen's computed card position.
            carousel.setPosition(this.screen.getCardPosition().x, this.screen.getCardPosition().y);
        }

        CardCarousel cardsCarousel = this.screen.carousel;
        if(cardsCarousel != null) {
            List<PromoCard> cards = cardsCarousel.getCards();
            if(cards != null) {
                for(PromoCard promoCard : cards) {
                    // Widths stay the same; each card's height shrinks by half the offset, so a
                    // card height of 900 with an offset of 40 gives 880.
                    promoCard.setSize(promoCard.getWidth(), this.screen.getCardSize().y - yOff*0.5f);
                }
            }
        }
    }

    public ScreenLayout(MoreAppsScreen screen) {
        super();
        Intrinsics.checkNotNullParameter(screen, "screen");
        this.screen = screen;
    }
}
