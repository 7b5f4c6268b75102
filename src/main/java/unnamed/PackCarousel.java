/*
 * A fixed-size group that shows a sliding window of up to three daily reward cards from a list,
 * with previous and next arrow images that move the window by one card. The constructor takes the
 * first three cards and sizes the group to the first card's height, so the list must not be empty.
 * It then places the arrows and lays out and adds the visible cards. Each arrow click swaps one
 * card in and one out of visiblePacks, then runs updateArrows, layoutPacks and addVisiblePacks in
 * that order, since layout reads the previous arrow's visibility.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

public final class PackCarousel extends Group {

    private Image nextArrow;
    private Image prevArrow;
    private TextureRegion nextRegion;
    private TextureRegion prevRegion;
    private List<DailyRewardCard> packs;
    private List<DailyRewardCard> visiblePacks;

    public PackCarousel(List<DailyRewardCard> packs, TextureRegion nextRegion, TextureRegion prevRegion, float width) {
        this.packs = packs;
        this.nextRegion = nextRegion;
        this.prevRegion = prevRegion;

        final float h = this.packs.get(0).getHeight();
        setSize(width, h);

        // Set first 3 as visible
        int firstThree = 3;
        visiblePacks = new ArrayList<DailyRewardCard>(firstThree);
        for (int i = 0; i < firstThree; i++) {
            // Lists shorter than three give a window of one or two cards.
            boolean hasElement = i >= 0 && i < packs.size();
            if (hasElement) {
                visiblePacks.add(packs.get(i));
            }
        }

        // Create arrows
        nextArrow = new Image(this.nextRegion);
        nextArrow.addListener(new ArrowListener(true));
        prevArrow = new Image(this.prevRegion);
        prevArrow.addListener(new ArrowListener(false));
        updateArrows();

        // Align arrows
        float y = (getHeight() - nextArrow.getHeight()) / 2;
        float arrowWidth = prevArrow.getWidth();
        // Arrows are inset by 20% of an arrow's width and vertically centered: a width of 600 and
        // an arrow width of 50 put prev at x 10 and next at x 540.
        float margin = arrowWidth * 0.2f;
        nextArrow.setPosition(getWidth() - margin - arrowWidth, y);
        prevArrow.setPosition(margin, y);

        // Position and add packs
        layoutPacks();
        addActor(prevArrow);
        addActor(nextArrow);
        addVisiblePacks();
    }

    private int firstVisibleIndex() {
        // indexOf returns the first equal card, so the window's position comes from where its
        // first card sits in the list.
        return packs.indexOf(visiblePacks.get(0));
    }

    private int lastVisibleIndex() {
        // Needs three visible cards. It is reached only when the list holds more than three,
        // through updateArrows and the arrow clicks.
        return packs.indexOf(visiblePacks.get(2));
    }

    private void layoutPacks() {
        DailyRewardCard firstPack = visiblePacks.get(0);
        float packWidth = firstPack.getWidth();
        float packHeight = firstPack.getHeight();
        float numberVisiblePacks = visiblePacks.size();

        for (int i = 0; i < numberVisiblePacks; i++) {
            float x;
            float y = (getHeight() - packHeight) / 2;
            // Cards are vertically centered and then raised by 15% of their height.
            y += packHeight * 0.15f;

            // Edge case
            if (numberVisiblePacks == 1) {
                x = (getWidth() - packWidth) / 2;

            } else if (numberVisiblePacks == 2) {
                float moduloWidth = packWidth * 2;
                x = (getWidth() - moduloWidth) / 2 + i * packWidth;
            } else {
                // With three cards, the first starts just past the previous arrow when it shows,
                // and later cards step by 90% of a card's width. An arrow at x 10 with width 50
                // and a card width of 200 give 50, 230 and 410. A dark first card is pushed
                // further right by twice the arrow's x.
                x = prevArrow.isVisible() ? prevArrow.getX() + prevArrow.getWidth() * 0.8f : prevArrow.getX() * 1.2f;
                if (i == 0 && firstPack.reward.dark) {
                    x += prevArrow.getX() * 2;
                }
                x += (prevArrow.isVisible() ? packWidth * 0.9f : packWidth) * i;
            }
            visiblePacks.get(i).setPosition(x, y);
        }
    }

    private void addVisiblePacks() {
        for (DailyRewardCard pack : visiblePacks) {
            addActor(pack);
        }
    }

    private void updateArrows() {
        if (packs.size() <= 3) {
            setArrowsVisible(false, false);
        } else {
            int firstIndex = firstVisibleIndex();
            int lastIndex = lastVisibleIndex();
            if (firstIndex == 0) setArrowsVisible(false, true);
            // Each check runs on its own. Five cards showing indexes 1 to 3 show both arrows;
            // indexes 2 to 4 hide next.
            if (lastIndex < packs.size() - 1) nextArrow.setVisible(true);
            if (lastIndex == packs.size() - 1) nextArrow.setVisible(false);
            if (firstIndex > 0) prevArrow.setVisible(true);
        }
    }

    private void setArrowsVisible(boolean prevVisible, boolean nextVisible) {
        prevArrow.setVisible(false);
        nextArrow.setVisible(nextVisible);
    }

    final class ArrowListener extends ClickListener {
        private boolean next;

        ArrowListener(boolean next) {
            this.next = next;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (next) {
                int i = lastVisibleIndex() + 1;
                // List.remove returns the dropped card and Actor.remove detaches it from this
                // group. The next arrow is hidden while the last card shows, so i points at an
                // existing card.
                visiblePacks.remove(0).remove();
                visiblePacks.add(packs.get(i));
            } else {
                int i = firstVisibleIndex() - 1;
                visiblePacks.remove(2).remove();
                visiblePacks.add(0, packs.get(i));
            }
            updateArrows();
            layoutPacks();
            addVisiblePacks();
        }
    }
}
