/*
 * Lays out promo cards in a horizontal strip that wraps around. Dragging moves every card
 * together, and a tap, fling or release snaps the card nearest the center to the middle. The
 * gesture and click listeners lead into scrollToCard, which starts equal moveBy actions on all
 * cards and raises the animating flag. While that flag is set, act wraps off-screen cards to the
 * far end and fades cards by their distance from the center. A delayed action clears the flag
 * after 0.4 seconds and reports the centered card's index to the CarouselListener; tapping a card
 * that is already centered reports a click instead.
 */
package unnamed

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

/**
 * A simple carousel of cards. This class can hold various cards and allows for
 * swiping/flinging horizontally to scroll left or right through the collection.
 * The tapped card is animated to center stage and a listener is called
 * upon selecting which can tract the selection.
 */
class CardCarousel internal constructor(private val config: CarouselConfig) : Group() {
    /**
     * Holds cards in insertion order; all index lookups and the wrap-around neighbour logic use
     * this order, not on-screen position.
     */
    val cards: MutableList<PromoCard> = arrayListOf()
    private val panListener: CardGestureListener = CardGestureListener()
    private val clickListener: CardClickListener = CardClickListener()
    private var selectionListener: CarouselListener? = null
    private val spacing: Float
    /**
     * Set by animateCard and cleared only by onScrollEnd; act does wrapping and fading only while
     * it is true.
     */
    private var animating = false

    init {
        setSize(config.designSize.x, config.designSize.y)
        setPosition(config.origin.x, config.origin.y)
        selectionListener = config.listener
        spacing = config.spacing
        addListener(panListener)
        addListener(clickListener)
        // Runs after setSize because addCards centers cards using the carousel width.
        addCards(config.cards)
    }

    override fun act(delta: Float) {
        super.act(delta)
        if (animating) {
            val totalCards = cards.size
            for (card in cards) {
                // Check left
                if (card.x < -card.width) {
                    // Shifts the card by the length of the whole strip, count × (card width +
                    // spacing), which assumes all cards share one width; for example, 3 cards 300
                    // wide with spacing 35 jump by 1005.
                    card.setX(card.x + (totalCards * card.width + totalCards * spacing))
                }
                // Check right
                else if (card.x > width) {
                    card.setX(card.x - (totalCards * card.width + totalCards * spacing))
                }
            }
            // Adjust opacity during scroll
            val centerScreen = width * 0.5f
            for (card in cards) {
                val centerCard = card.x + card.width * 0.5f
                val distance = Math.abs(centerScreen - centerCard)

                // The ratio centerScreen × 0.6 / distance is clamped to [0.6, 1] and eased between
                // 0.6 and 1. With width 1136 (center 568), distances up to 340.8 give full
                // opacity. From 568 outward the ratio clamps at 0.6, giving the floor of about
                // 0.77.
                var alpha = 1f
                // Skips the division when the card is exactly centered, leaving full opacity.
                if (distance != 0f)
                    alpha = Interpolation.sineIn.apply(0.6f, 1f,
                            MathUtils.clamp(centerScreen / distance * 0.6f, 0.6f, 1f))

                card.color.a = alpha
            }
        }
    }

    private fun addCards(list: List<PromoCard>) {
        for ((index, card) in list.withIndex()) {
            // The list's last card is placed specially so that the centered first card has a
            // neighbour on its left.
            val edgePosition = index == list.size - 1
            addActor(card)
            // Count of cards already added; it equals index here because addCards runs only once,
            // on an empty list.
            val size = cards.size
            val centerX = (width - card.width) * 0.5f
            // With width 1136 and three 300-wide cards at spacing 35, centerX is 418. Cards 0 and
            // 1 go to 418 and 753, and the last card goes one slot left of center, at 83. A single
            // card is centered, and with two cards the second goes right of center.
            if (edgePosition) {
                when {
                    size == 0 -> card.x = centerX
                    size == 1 -> card.x = centerX + card.width + spacing
                    else -> card.x = centerX - card.width - spacing
                }
            } else {
                card.x = size * (card.width + spacing) + centerX
            }
            cards.add(card)
        }
    }

    /** Animates the given card to middle stage. */
    fun scrollToCard(card: PromoCard) {
        // Offset that moves this card's center onto the carousel's center; every card moves by the
        // same amount, so spacing is kept.
        val target = width * 0.5f - card.x - card.width * 0.5f
        // Drops any pending onScrollEnd from an earlier scroll so only the latest one reports.
        clearActions()
        addAction(Actions.delay(0.4f, Actions.run { onScrollEnd() }))
        for (current in cards) {
            // Cancels in-flight moves so the new offset is applied from the cards' current
            // positions.
            current.clearActions()
            animateCard(current, target, interpolation = Interpolation.sineOut, duration = 0.4f)
        }
    }

    /**
     * Card whose center is nearest the carousel center. On a tie the earlier card in the list wins
     * because of the <= check, and the result is null only when there are no cards.
     */
    private val selected: PromoCard?
        get() {
            val distances: List<Pair<PromoCard, Float>> = cards.map {
                it to (it.x + it.width * 0.5f)
            }
            val min: Pair<PromoCard, Float>? = distances.fold(null) { acc: Pair<PromoCard, Float>?,
                                                                      pair: Pair<PromoCard, Float>
                ->
                acc?.takeIf {
                    val currentCenter = width * 0.5f
                    val minDistance = Math.abs(currentCenter - it.second)
                    val pairDistance = Math.abs(currentCenter - pair.second)
                    minDistance <= pairDistance
                } ?: pair
            }
            return min?.first
        }

    private fun scrollCarouselTo(card: PromoCard) {
        scrollToCard(card)
    }

    private fun scrollLeft() {
        val selected = selected
        if (selected != null) {
            // With just 2 cards, don't scroll left of the first card
            if (cards.size != 2 || cards.indexOf(selected) != 0) {
                val next = cards.indexOf(selected) - 1
                // Wraps to the end of the list; for example, from index 0 of 3 the previous card
                // is index 2.
                val card = if (next >= 0) cards[next] else cards[next + cards.size]
                // Places the target card directly left of the selected one first, so it slides in
                // from the neighbouring slot even if wrapping had put it elsewhere.
                card.setX(selected.x - spacing - card.width)
                scrollToCard(card)
            }
        }
    }

    private fun scrollRight() {
        val selected = selected
        if (selected != null) {
            // With just 2 cards, don't scroll right of the last card
            if (cards.size != 2 || cards.indexOf(selected) != 1) {
                val next = cards.indexOf(selected) + 1
                val card = if (next < cards.size) {
                    cards[next]
                } else {
                    cards[next - cards.size]
                }
                // Places the target directly right of the selected card before scrolling, for the
                // same reason as in scrollLeft.
                card.setX(selected.x + selected.width + spacing)
                scrollToCard(card)
            }
        }
    }

    private fun onScrollEnd() {
        animating = false
        // indexOf yields -1 when selected is null, which happens only when there are no cards.
        selectionListener?.onCardSelected(cards.indexOf(selected))
    }

    private fun animateCard(card: PromoCard, amountX: Float = 0f, amountY: Float = 0f, duration: Float = 0.1f, interpolation: Interpolation = Interpolation.linear) {
        // Raises the flag for every move, so wrapping and fading in act also run during pans.
        animating = true
        card.addAction(Actions.moveBy(amountX, amountY, duration, interpolation))
    }

    /** A click listener for the carousel. */
    inner class CardClickListener : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            // PromoCard.hit reports the card itself for touches on any of its children, so the
            // target is the card rather than an inner image or label.
            val target = event?.target
            val selected = selected
            if (target is PromoCard) {
                if (target == selected) {
                    // Tapping the card that is already centered reports a click instead of
                    // scrolling.
                    selectionListener?.let { it.onCardClicked(config.cards.indexOf(target)) }
                } else {
                    scrollCarouselTo(target)
                }
            }
        }
    }

    /** A gesture listener for the carousel. */
    inner class CardGestureListener : ActorGestureListener() {

        /**
         * Set by a fast fling and checked in touchUp, so the release that ends a fling does not
         * also snap or click.
         */
        private var flinging = false

        override fun pan(event: InputEvent?, x: Float, y: Float, deltaX: Float, deltaY: Float) {
            // Cancel click
            clickListener.cancel()

            // Animate carousel
            val animateCarousel = if (cards.size <= 1) {
                false // No reason to scroll if there's just 1 or less cards
            } else if (cards.size == 2) {
                val selected = selected

                if (selected != null) {
                    val selectedIndex = cards.indexOf(selected)
                    // Only scroll if there's no attempt to scroll past min max bounds
                    ((selectedIndex == 1 && deltaX < 0) || (selectedIndex  == 0 && deltaX > 0)).not()
                } else true
            } else {
                true
            }

            if (animateCarousel) {
                // Cancels a pending onScrollEnd so a finished scroll does not report while the
                // user drags.
                clearActions()
                for (card in cards) {
                    // Moves each card by the drag delta over 0.1 seconds rather than instantly.
                    animateCard(card, amountX = deltaX)
                }
            }
        }

        override fun fling(event: InputEvent?, velocityX: Float, velocityY: Float, button: Int) {
            if (cards.size > 1) {
                // A speed beyond 1000 px/s in either direction counts as a fling; a rightward
                // fling brings in the previous card and a leftward one the next.
                if (velocityX > 1000) {
                    flinging = true
                    scrollLeft()
                } else if (velocityX < -1000) {
                    flinging = true
                    scrollRight()
                }
            }
        }

        override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
            if (flinging) {
                flinging = false
                clickListener.cancel()
            } else if (!flinging && event?.target is PromoCard) {
                val selected = selected
                if (selected != null) {
                    // Snaps only when the nearest card is not exactly centered, so a release after
                    // a completed scroll does not start another.
                    if (selected.x + selected.width * 0.5f != width * 0.5f) {
                        scrollCarouselTo(selected)
                    }
                }
            }
        }
    }

    /** A class for creating a CardCarousel on the fly. */
    class CarouselConfig {
        /** A list of [PromoCard]s to be inserted into the [CardCarousel].*/
        val cards: MutableList<PromoCard> = arrayListOf()
        /**
         * Represents designer size of both carousel and cards.
         */
        val designSize: Vector2 = Vector2(1136f, 640f)
        /**
         * Represents the origin of the carousel so it can be repositioned in the screen.
         */
        val origin: Vector2 = Vector2(0f, 0f)
        /** A listener for the [CardCarousel]. */
        var listener: CarouselListener? = null
        /** How much spacing to apply between each card.*/
        var spacing: Float = 35f

        /**
         * Adapts two lambdas to CarouselListener, routing the selection and click indices to them.
         */
        class CarouselCallbacks(private val selectAction: (index: Int) -> Unit, private val clickAction: (index: Int) -> Unit) : CarouselListener {
            override fun onCardClicked(index: Int) {
                clickAction(index)
            }

            override fun onCardSelected(index: Int) {
                selectAction(index)
            }
        }
    }

    /** A listener for the carousel scrolling/clicking. */
    interface CarouselListener {
        fun onCardSelected(index: Int)
        fun onCardClicked(index: Int)
    }

    companion object {

    }
}
