/*
 * Slide-up popup panel put together through Builder. create takes the dimmed and plain background
 * regions and the message label; optional setters add a badge, a content button, a cost countdown
 * label and callbacks. build lays the panel out, adds its children and wires content clicks.
 * updateLayout stacks content, then icon and message, then a badge over the top edge, sizes the
 * group and parks it just below the screen. slideIn animates the panel upward and, when a cost
 * label exists, runs a countdown that fires the dismiss callback and hides the popup.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dradario.tiles.ui.actor.tiles.Tile;

public final class ResultPopup extends Group implements Lifecycle {
    private ActorButton content;
    Image icon;

    private int cost;
    private Image background;
    private Image dimmedBackground;
    private Image badge;
    private Label messageLabel;
    private Label costLabel;
    ClickCallback clickCallback;
    private DismissCallback dismissCallback;
    boolean closeOnClick;

    private ResultPopup() {
    }

    public static Builder create(TextureRegion dimmedBackground, TextureRegion background, Label message) {
        return new Builder(dimmedBackground, background, message);
    }

    @Override
    @Deprecated
    public final void buildScene() {
    }

    /**
     * Lays the panel out from the bottom up. Example with worldWidth 1000: width 950, padding 76.
     * With 200-high content, top is 352 and the content sits at y 76. Without an icon the message
     * is 798 wide; if its preferred height is 100, messageAreaTop becomes 528, the label is
     * centered in the 352–452 band, and the group is 950 by 528 before any badge.
     */
    @Override
    public final void updateLayout() {
        float worldWidth = GameConfig.getInstance().worldWidth;
        float width = worldWidth * 0.95f;
        float padding = width * 0.08f;
        float top = padding;
        if (content != null) {
            top = content.getHeight() + padding * 2;
            content.setPosition((width - content.getWidth()) * 0.5f, padding);
        }
        float left = padding;
        float messageAreaTop = 0f;

        if (icon != null) {
            icon.setPosition(padding, top);
            // The message begins at 90% of the icon's right edge, so it overlaps the icon
            // slightly.
            left = icon.getRight() * 0.9f;
            messageAreaTop = icon.getTop() * 1.2f;
        }
        messageLabel.setFontScale(0.75f);
        messageLabel.setWrap(true);
        messageLabel.setWidth(width - padding - left);
        messageLabel.setAlignment(Align.center, Align.center);
        float messageAreaHeight = messageLabel.getPrefHeight();
        // When the message needs more room than the icon gave, the area grows and the icon is
        // re-centered in the band between top and messageAreaTop minus padding.
        if (messageAreaTop < top + messageAreaHeight + padding) {
            messageAreaTop = top + messageAreaHeight + padding;
            if (icon != null) {
                icon.setY(((messageAreaTop - padding) - top - icon.getHeight()) * 0.5f + top);
            }
        }

        messageLabel.setPosition(
                left,
                top + ((messageAreaTop - padding) - top - messageLabel.getHeight()) * 0.5f
        );
        setSize(width, messageAreaTop);

        // Both backgrounds take the size set just above, before the badge raises the group height,
        // so they cover only up to messageAreaTop.
        ActorUtils.matchSize(dimmedBackground, this);
        ActorUtils.matchSize(background, this);
        if (badge != null) {
            // 17% of the badge height hangs below messageAreaTop and the rest sticks out above it;
            // the 1.3 factor shifts it left of center.
            badge.setPosition(
                    (getWidth() - badge.getWidth() * 1.3f) * 0.5f,
                    messageAreaTop - badge.getHeight() * 0.17f
            );

            setHeight(badge.getTop());

            if (costLabel != null) {
                // Centers the label on a point 23% across and 26% up the badge.
                costLabel.setPosition(
                        badge.getX() + badge.getWidth() * 0.23f - costLabel.getPrefWidth() * 0.5f,
                        badge.getY() + badge.getHeight() * 0.26f - costLabel.getHeight() * 0.5f
                );
                costLabel.setAlignment(Align.center);
                // Scales the font so its preferred height becomes 20% of the badge height.
                costLabel.setFontScale(badge.getHeight() * 0.2f / costLabel.getPrefHeight());
            }
        }

        // Setting y to minus the height puts the panel's top edge at the bottom of the screen,
        // ready for slideIn.
        setPosition(
                (worldWidth - width) * 0.5f,
                -getHeight()
        );
    }

    @Override
    public final void addRootActors() {
        addActor(dimmedBackground);
        addActor(background);
        addActor(messageLabel);
        if (badge != null) {
            addActor(badge);
        }
        if (icon != null) {
            addActor(icon);
        }
        if (content != null) {
            addActor(content);
        }
        if (costLabel != null) {
            addActor(costLabel);
        }
    }

    public final void showCentered() {
        // Example: worldHeight 800 and height 300 give a target y of 250.
        slideIn((GameConfig.getInstance().worldHeight - getHeight()) * 0.5f);
    }

    public final void slideIn(float targetY) {
        // Jumps back below the screen first, so each call replays the 0.2-second rise from the
        // same start.
        addAction(Actions.sequence(
                Actions.moveTo(getX(), -getHeight()),
                Actions.moveTo(getX(), targetY, 0.2f)
        ));

        if (costLabel != null) {
            // The countdown on costLabel starts from cost; when it ends, dismissCallback runs
            // before hide.
            Action countdownAction = TileActions.countdownAction(costLabel, cost, Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (ResultPopup.this.dismissCallback != null) {
                        ResultPopup.this.dismissCallback.onDismiss();
                    }
                    ResultPopup.this.hide();
                }
            }));
            costLabel.addAction(countdownAction);
        }
    }

    public final void hide() {
        addAction(TileActions.removeAction(this));
    }

    public interface ClickCallback {
        void onClick();
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * The private constructor and final class mean these three tokens are the only instances that
     * can exist.
     */
    public static final class ArgType<Arg> {
        public static final ArgType<Integer> intToken = new ArgType<Integer>();
        public static final ArgType<Void> voidToken = new ArgType<Void>();
        public static final ArgType<Tile> tileToken = new ArgType<Tile>();

        private ArgType() {
        }
    }

    public static final class Builder {
        ResultPopup popup = new ResultPopup();

        private Builder(TextureRegion dimmedBackground, TextureRegion background, Label message) {
            // The border is 40% of the background region height, applied to all four sides of both
            // nine-patches; a 100-pixel-high region gives 40.
            int border = (int)(0.4f * (float)background.getRegionHeight());
            NinePatch dimmedBackgroundPatch = new NinePatch(dimmedBackground, border, border, border, border);
            NinePatch backgroundPatch = new NinePatch(background, border, border, border, border);

            popup.dimmedBackground = new Image(dimmedBackgroundPatch);
            popup.background = new Image(backgroundPatch);
            popup.messageLabel = message;
            popup.dimmedBackground.getColor().a = 0.6f;
        }

        /**
         * Sets badge, not icon, so the image is placed over the top edge by updateLayout.
         */
        public final Builder setIcon(TextureRegion icon) {
            popup.badge = new Image(icon);
            return this;
        }

        public final Builder setContent(ActorButton actor, boolean closeOnClick) {
            popup.closeOnClick = closeOnClick;
            popup.content = actor;
            return this;
        }

        /**
         * Also sets the badge through setIcon, so whichever of setIcon and setCost is called last
         * decides the badge. cost becomes the starting value of the countdown in slideIn.
         */
        public final Builder setCost(TextureRegion costIcon, Label costLabel, int currentStock) {
            setIcon(costIcon);
            popup.costLabel = costLabel;
            popup.cost = 3;
            return this;
        }

        public final Builder setClickCallback(ClickCallback clickCallback) {
            popup.clickCallback = clickCallback;
            return this;
        }

        public final Builder setDismissCallback(DismissCallback dismissCallback) {
            popup.dismissCallback = dismissCallback;
            return this;
        }

        /**
         * Lays out before adding children and listeners; each builder holds a single popup, which
         * this returns.
         */
        public final ResultPopup build() {
            popup.updateLayout();
            popup.addRootActors();

            if (popup.content != null) {
                popup.content.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Hiding happens before clickCallback runs, so the callback sees a popup
                        // already set to be removed.
                        if (popup.closeOnClick) {
                            popup.hide();
                        }
                        if (popup.clickCallback != null) {
                            popup.clickCallback.onClick();
                        }
                    }
                });
            }

            return popup;
        }
    }
}
