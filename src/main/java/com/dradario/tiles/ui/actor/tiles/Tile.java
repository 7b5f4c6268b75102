/*
 * A scene2d group that draws one tile. When its slot spans more than one tile height, it also
 * draws a column that fills as the tile moves after a touch. setData must run before drawing: it
 * sizes the group from the slot height and attaches one tap listener, or for DOUBLE slots a top
 * and a bottom listener, the bottom one on a second image two tile widths to the right. It also
 * builds the decorations. Each listener records its press, reports to the TileListener, then stops
 * its image taking hits. For tall tiles, draw advances the fill by stage movement since the
 * previous frame, and act advances decorations per whole tile height moved since touch-down.
 */
package com.dradario.tiles.ui.actor.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import unnamed.ActorUtils;
import unnamed.GameConfig;
import unnamed.ParticleEffectActor;
import unnamed.ParticleGroup;
import unnamed.TileDecoration;
import unnamed.TileGridController;
import unnamed.TileListener;
import unnamed.TileSlot;

public final class Tile extends Group {
    /**
     * highlighted dims the bottom column in drawColumn. clicked, set by lockTile, stops
     * setAutoPlay from changing touchability and decides whether draw or drawColumn restores the
     * batch alpha.
     */
    public boolean  highlighted,
            clicked,
            touched,
            selected,
            disabled,
            pressed;

    public long timestamp;

    public TileGridController context;

    public TileSlot data;

    // start fn() and variables for column scrolling
    private int             topProgress = -1,
            bottomProgress = -1;

    /**
     * sliceRegions copies this region four times, so it must be set first; the bottom cap is taken
     * fullHeight - capHeight rows below its top edge, so the region is expected to be at least
     * fullHeight tall.
     */
    public TextureRegion    sourceRegion;

    /**
     * Set by a touch-down on a tall tile and cleared only by startTimerThread; while set, act
     * advances decorations every frame.
     */
    private boolean topScrolling,
            bottomScrolling;

    /**
     * Stage Y of the tile origin at touch-down. drawColumn never moves it, unlike
     * topAnchor/bottomAnchor, so act measures the total movement since the press.
     */
    private float   topAnchorY,
            bottomAnchorY;

    /**
     * Stage position of the tile origin at the previous drawColumn call; each call adds the Y
     * distance from it to the progress and then replaces it.
     */
    private Vector2 topAnchor = new Vector2(),
            bottomAnchor = new Vector2();
    // end fn() and variables for column scrolling

    public Image  mainImage,
            pressImage,
            bombCoreImage,
            bombOuterImage,
            bombInnerImage;

    /**
     * Created by setData only for DOUBLE slots and null otherwise, which is why lockTile checks it
     * before use.
     */
    private Image secondaryImage;

    public ParticleGroup  animator;
    /**
     * Each is started at most once, by startTimerThread and startAnimationThread; starting the
     * timer first interrupts a still running animation thread.
     */
    public Thread   timerThread,
            animationThread;
    /**
     * Source for decorations: each entry gives the two drawables passed to TileDecoration. When
     * null, setData builds no decorations.
     */
    public Array<TextureRegionDrawable[]>  drawableSets;
    /**
     * Four regions per column, filled by sliceRegions: 0 bottom cap, 1 and 2 the resized middle
     * parts, 3 top cap. They must be sliced before a tall tile is drawn.
     */
    public TextureRegion[]  topRegions,
            bottomRegions;
    public TileListener listener;

    public boolean hidden;

    /**
     * fullHeight is the configured tile height cut to an int, and capHeight is 20% of it, e.g. 150
     * gives 30. Both are fixed at construction, so later config changes do not reach them.
     */
    private int     fullHeight,
            capHeight;

    /**
     * Every listener attached by setData goes here, and updateDragListeners scans them for held
     * touches; each setData call appends more.
     */
    public ArrayList<BaseDragListener> dragListeners = new ArrayList<>();

    /**
     * Picked from a numeric code by tilesTypeFromCode; BOMB removes the hit margin and DOUBLE adds
     * a second column.
     */
    public enum TilesType {
        STANDARD, BOMB, DOUBLE
    }

    /**
     * Only the main image is built here; data stays null, so setData must run before any hit test
     * or draw.
     */
    public Tile(TileGridController context) {
        this.context = context;
        this.mainImage = new Image() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // Widens the hit box so near misses still count. With tileWidth 100 and tileHeight
                // 150, a STANDARD tile accepts x from -25 to width+25 and y from -22.5 to
                // height+22.5; DOUBLE keeps only the vertical margin and BOMB none. data is read
                // at hit time, so the current slot decides.
                final Actor a = mainImage;
                final float d = GameConfig.getInstance().tileWidth;
                final float h = GameConfig.getInstance().tileHeight;
                final boolean isCircle = data.tilesType == TilesType.BOMB;
                final boolean isDouble = data.tilesType == TilesType.DOUBLE;
                final float dX = d * (isCircle || isDouble ? 0 : .25f);
                final float dY = h * (isCircle ? 0 : .15f);
                return x <= a.getWidth() + dX && x >= -dX && y <= a.getHeight() + dY && y >= -dY
                      ? a : null;
            }
        };
        this.addActor(this.mainImage);

        this.fullHeight = (int) GameConfig.getInstance().tileHeight;
        this.capHeight = (int) (this.fullHeight * .2f);

        // The arrays exist from construction, but their entries stay null until sliceRegions fills
        // them.
        this.topRegions = new TextureRegion[4];
        this.bottomRegions = new TextureRegion[4];
    }

    @Override
    public void setX(float x) {
        super.setX(x);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    /**
     * Each particle the animator still holds is reported finished through the animator's listener
     * before the tile detaches; the animator itself is only removed by removeAnimator.
     */
    @Override
    public boolean remove() {
        if (this.animator != null) {
            ParticleGroup animator = this.animator;
            if (animator.particles.size() > 0) {
                for (ParticleEffectActor effect : animator.particles)
                    animator.listener.onParticleFinished(effect);
            }
        }
        return super.remove();
    }

    public void sliceRegions(TextureRegion[] dest) {
        /*
         dest[0] is the bottom cap, dest[3] is the top cap (both capHeight high),
         dest[1] and dest[2] are the middle parts, which are adjusted while the column is drawn
         */
        dest[0] = new TextureRegion(this.sourceRegion);
        // Texture Y grows downward, so the bottom cap starts fullHeight - capHeight below the
        // region top; fullHeight 100 gives regionY + 80 and height 20.
        dest[0].setRegionY(dest[0].getRegionY() + this.fullHeight - this.capHeight);
        dest[0].setRegionHeight(this.capHeight);

        // The middle regions start as full copies; drawColumn rewrites their Y and height on every
        // draw.
        dest[1] = new TextureRegion(this.sourceRegion);

        dest[2] = new TextureRegion(this.sourceRegion);

        dest[3] = new TextureRegion(this.sourceRegion);
        // The top cap keeps the source regionY, so it is the first capHeight rows.
        dest[3].setRegionHeight(this.capHeight);
    }

    public void lockTile() {
        this.mainImage.setTouchable(Touchable.disabled);
        if (this.secondaryImage != null) this.secondaryImage.setTouchable(Touchable.disabled);
        // data.y > 1 covers every tall slot, not only DOUBLE; those jump to 30% alpha at once and
        // skip the press image.
        final boolean isDouble = data.y > 1;
        this.addAction(Actions.alpha(.3f, isDouble ? 0 : .2f));
        if (!isDouble && pressImage != null) {
            // addActor moves pressImage under this tile, and toBack puts it below the main image
            // before it fades out over 0.2 s.
            this.addActor(pressImage);
            this.pressImage.toBack();
            this.pressImage.addAction(Actions.alpha(0, .2f));
        }
        // From here on setAutoPlay no longer changes touchability, and draw restores the batch
        // alpha after the decorations.
        this.clicked = true;
    }

    @Override
    public void act(float delta) {
        if (this.topScrolling) {
            Vector2 v = this.localToStageCoordinates(new Vector2());
            // Whole tile heights moved since touch-down: 250 px with tileHeight 100 gives 2, so
            // decorations 0 and 1 get advance(1). The anchor is not updated, so this repeats every
            // frame until startTimerThread clears the flag.
            int times = (int) (Math.abs(v.y - this.topAnchorY) / GameConfig.getInstance().tileHeight);
            // The index check stops at the list end when the tile moved more heights than there
            // are decorations.
            for (int i = 0; i < times; i++)
                if (i < topDecorations.size())
                    topDecorations.get(i).advance(1);
        }
        if (this.bottomScrolling) {
            Vector2 v = this.localToStageCoordinates(new Vector2());
            int times = (int) (Math.abs(v.y - this.bottomAnchorY) / GameConfig.getInstance().tileHeight);
            for (int i = 0; i < times; i++)
                if (i < bottomDecorations.size())
                    bottomDecorations.get(i).advance(1);
        }
        super.act(delta);
    }

    public void updateDragListeners() {
        // Runs the actor's positionChanged hook before the listeners are checked.
        super.positionChanged();
        for (BaseDragListener listener : this.dragListeners) {
            float stageX = listener.stageX, stageY = listener.stageY;
            // A -1 pair means no touch is held, since BaseDragListener resets it on touch-up, so
            // only listeners between down and up are checked.
            if (stageX != -1f || stageY != -1f) {
                if (!this.hasParent()) continue;
                // Bounds add only the parent's offset, the same space touchDown used to record the
                // point.
                float ptrX = getParent().getX() + getX(), ptrY = getParent().getY() + getY();
                // True while the recorded press point still lies inside the tile's current bounds;
                // the point stays fixed as the tile moves, so it drops out once the tile slides
                // past.
                boolean touchedUp = !(stageX < ptrX
                        || stageX > ptrX + this.getWidth()
                        || stageY < ptrY
                        || stageY > this.getHeight() + ptrY);
                if (!touchedUp) {
                    // fake touch up event once the touch point is outside the tile
                    InputEvent pretendingEvent = new InputEvent();
                    // None of the listeners' touchUp methods read the event, only the arguments
                    // passed with it.
                    pretendingEvent.setType(InputEvent.Type.keyUp);
                    // y is the tile height, so the drag is measured as height minus the down Y:
                    // down at 40 on a 300-high tile gives 260, sent as 87%. touchUp resets the
                    // point to -1, so this fires once per press.
                    listener.touchUp(pretendingEvent, listener.localX, this.getHeight(),
                            listener.pointer, listener.button);
                }
            }
        }
    }

    public void removeAnimator() {
        if (this.animator != null)
            this.animator.remove();
    }

    /**
     * While the teacher plays, a tile not yet played takes no touches.
     */
    public void setAutoPlay(boolean autoPlay) {
        // Clicked tiles are left alone. Passing false sets enabled, which replaces the
        // childrenOnly value set by setData.
        if (!clicked) setTouchable(autoPlay ? Touchable.disabled : Touchable.enabled);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.setVisible(!this.hidden);
    }

    /**
     * Empty and final, so clearActions on this tile leaves its actions running, such as the
     * lockTile fade.
     */
    @Deprecated
    @Override
    public final void clearActions() {

    }

    public synchronized void setData(TileSlot data) {
        this.data = data;

        this.setHidden(false);
        this.setTouchable(Touchable.childrenOnly);

        final float d = GameConfig.getInstance().tileWidth, h = GameConfig.getInstance().tileHeight;

        // Height follows the slot: data.y = 3 with tileHeight 100 gives a 300-high tile, which
        // draw and the listeners treat as tall.
        this.setSize(d, this.data.y * h);
        this.setOrigin(Align.center);

        // The main image covers the group and is never moved, so listener y values run from 0 at
        // the tile bottom up to its height.
        if (this.mainImage != null) this.mainImage.setFillParent(true);

        if (this.data.tilesType == TilesType.DOUBLE) {
            // Shares the main image's current drawable; draw clears both for tall tiles, so this
            // image then only takes hits.
            this.secondaryImage = new Image(mainImage != null ? mainImage.getDrawable() : null) {
                @Override
                public Actor hit(float x, float y, boolean touchable) {
                    final Actor a = this;
                    final float d = GameConfig.getInstance().tileWidth;
                    final float h = GameConfig.getInstance().tileHeight;
                    final boolean isCircle = data.tilesType == TilesType.BOMB;
                    final boolean isDouble = data.tilesType == TilesType.DOUBLE;
                    final float dX = d * (isCircle || isDouble ? 0 : .25f);
                    final float dY = h * (isCircle ? 0 : .15f);
                    return x <= a.getWidth() + dX && x >= -dX && y <= a.getHeight() + dY && y >= -dY
                            ? a : null;
                }
            };
            this.secondaryImage.setOriginX(GameConfig.getInstance().tileWidth / 2);
            this.secondaryImage.setSize(GameConfig.getInstance().tileWidth, this.data.y * GameConfig.getInstance().tileHeight);
            // Two tile widths to the right, where drawColumn draws the bottom column and the
            // bottom decorations are placed.
            this.secondaryImage.setX(GameConfig.getInstance().tileWidth * 2);
            this.secondaryImage.setTouchable(Touchable.enabled);
            this.addActor(this.secondaryImage);

            // The top listener drives topProgress on the main image and the bottom one drives
            // bottomProgress on this image; both are also tracked for updateDragListeners.
            DoubleTopListener topListener = new DoubleTopListener();
            DoubleBottomListener bottomListener = new DoubleBottomListener();
            this.mainImage.addListener(topListener);
            this.secondaryImage.addListener(bottomListener);
            this.dragListeners.add(topListener);
            this.dragListeners.add(bottomListener);
        } else {
            // Every non-DOUBLE slot gets one tap listener, tall ones included, and it still drives
            // topProgress when data.y > 1.
            SingleTapListener listener = new SingleTapListener();
            this.mainImage.addListener(listener);
            this.dragListeners.add(listener);

        }

        if (this.data.tilesType == TilesType.BOMB) {
            // The bomb images must already be assigned before setData gets a BOMB slot.
            ActorUtils.centerIn(this.bombOuterImage, this);
            ActorUtils.centerIn(this.bombInnerImage, this);
            ActorUtils.centerIn(this.bombCoreImage, this);
        }

        if (drawableSets != null) {
            this.topDecorations = new ArrayList<>();
            this.bottomDecorations = new ArrayList<>();
            // One decoration per tile-height step above the bottom: data.y = 3 gives two, at y = h
            // and y = 2h.
            for (int i = 1; i < this.data.y; i++) {
                TextureRegionDrawable[] d2 = this.drawableSets.random();
                TileDecoration topDecoration = new TileDecoration(d2[0], d2[1]);
                topDecoration.setTouchable(Touchable.disabled);
                topDecoration.setOrigin(Align.center);
                // The offset is 1.3% of the width. A mirrored tile (scaleX -1) also mirrors the
                // decoration and, unless DOUBLE, uses 4.3%.
                float ox = this.getWidth() * .013f;
                if (this.getScaleX() == -1f) {
                    topDecoration.setScaleX(-1f);
                    if (this.data.tilesType != TilesType.DOUBLE) ox = this.getWidth() * .043f;
                }
                topDecoration.setPosition(ox, i * h);
                this.topDecorations.add(topDecoration);
                if (this.secondaryImage != null) {
                    // Bottom decorations reuse the same drawable pair and sit 2.043 widths to the
                    // right, over the second column.
                    TileDecoration bottomDecoration = new TileDecoration(d2[0], d2[1]);
                    bottomDecoration.setPosition(this.getWidth() * 2.043f, i * h);
                    bottomDecoration.setTouchable(Touchable.disabled);
                    this.bottomDecorations.add(bottomDecoration);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Every tall slot counts here, not only DOUBLE; such tiles draw columns instead of their
        // images.
        final boolean isDouble = data.y > 1;

        if (isDouble) {
            // With the drawables cleared, super.draw renders no image under the column; the images
            // keep their size, so hit tests still work.
            if (this.mainImage != null && this.mainImage.getDrawable() != null)
                this.mainImage.setDrawable(null);
            if (this.secondaryImage != null && this.secondaryImage.getDrawable() != null)
                this.secondaryImage.setDrawable(null);
        }

        super.draw(batch, parentAlpha);

        if (isDouble) {
            this.drawColumn(true, this.topRegions, batch, parentAlpha);

            // Only DOUBLE slots have a second column; other tall slots draw just the top one.
            if (this.data.tilesType == TilesType.DOUBLE)
                this.drawColumn(false, this.bottomRegions, batch, parentAlpha);
        }

        // Drawn after the columns so the decorations sit on top.
        drawDecorations(topDecorations, batch);
        drawDecorations(bottomDecorations, batch);

        // drawColumn leaves a reduced alpha in place when clicked, so it is restored here, after
        // the decorations have been drawn with it.
        if (isDouble && this.clicked) setBatchAlpha(batch, parentAlpha);
    }

    /**
     * Decorations are not children of the group, so each is drawn by hand at the tile's position
     * plus its own.
     */
    private void drawDecorations(ArrayList<TileDecoration> decorations, Batch batch) {
        if (decorations != null && decorations.size() > 0) {
            // end then begin flushes what the batch holds, so decorations go out in their own
            // flush, apart from the column sprites.
            batch.end();
            batch.begin();

            for (TileDecoration decoration : decorations) {
                decoration.getDrawable().draw(
                        batch, this.getX() + decoration.getX(), this.getY() + decoration.getY(),
                        decoration.getWidth(), decoration.getHeight());
            }

            batch.end();
            batch.begin();
        }
    }

    private void drawColumn(boolean topOne, TextureRegion[] currentRegions, Batch batch, float parentAlpha) {
        // progress is -1 while the column is not touched
        int progress = topOne ? topProgress : bottomProgress;
        // h is the on-screen height (data.y tile heights), while fullHeight is the source texture
        // height of one tile.
        final int h = (int) this.getHeight();
        // Both flags use the progress from before this frame's advance; above means the fill has
        // reached the top cap.
        final boolean above  = progress >= h - this.capHeight,
                touched = progress > 0;

        // if action performed (touched)
        if (progress >= 0) {
            // anchor is the stage Y coordinate of the tile at the previous update
            float anchorY = topOne ? this.topAnchor.y : this.bottomAnchor.y;
            // tile origin in stage coordinates
            Vector2 v = this.localToStageCoordinates(new Vector2(0, 0));

            // advance progress by the distance the tile moved since the previous update
            progress += Math.abs(v.y - anchorY);

            // store the new anchor and limit progress to the tile height
            if (topOne) {
                // progress is an int, so the += above cuts off the fraction: 40 plus a 12.7 move
                // gives 52. Only the stored value is capped at h; the clamp below bounds the local
                // one.
                this.topAnchor = v;
                this.topProgress = Math.min(progress, h);
            }
            else {
                this.bottomAnchor = v;
                this.bottomProgress = Math.min(progress, h);
            }
        }

        // Keeps the fill line between the caps; an untouched column (-1) clamps to capHeight and
        // shows no fill.
        float clampedProgressY = MathUtils.clamp(progress, this.capHeight, h - this.capHeight);
        final int  desH2 = h - this.capHeight * 2,
                desH = this.fullHeight - this.capHeight * 2;
        // Source rows for the upper middle part shrink as the fill rises. With fullHeight 100 (cap
        // 20) and h 300, desH2 is 260 and desH is 60. Progress 150 gives round((1 - 130/260) * 60)
        // = 30, so both middle regions take 30 rows; progress -1 gives 60 and 0.
        int  middleRegionSourceH = MathUtils.round((1 - (clampedProgressY - this.capHeight) / desH2) * desH);

        // set new progress y
        currentRegions[2].setRegionY(currentRegions[3].getRegionY() + this.capHeight);
        // set new drawable part height
        currentRegions[2].setRegionHeight(middleRegionSourceH);

        // recalculate progress bar Y
        currentRegions[1].setRegionY(currentRegions[2].getRegionY() + middleRegionSourceH);
        currentRegions[1].setRegionHeight(desH - middleRegionSourceH); // keep constant sum of both parts next to capes

        // dim the upper part once progress reached the top, or for the bottom column while highlighted
        if ((above || this.highlighted && !topOne)) setBatchAlpha(batch, .3f);
        // column x offset plus current tile x position
        float realX = (int) (this.getX() + (topOne ? 0 : this.getWidth() * 2));
        // top cap
        batch.draw(currentRegions[3], realX, this.getY() + this.getHeight() - currentRegions[3].getRegionHeight());
        // draw progress part of top
        batch.draw(currentRegions[2], realX, this.getY() + clampedProgressY, currentRegions[2].getRegionWidth(), Math.max(h - clampedProgressY - this.capHeight, 0));
        // dim the rest once touched
        if (!above && touched) setBatchAlpha(batch, .3f);
        // draw non-progress part of top
        batch.draw(currentRegions[1], realX, this.getY() + this.capHeight, currentRegions[1]
                .getRegionWidth(), Math.min(clampedProgressY, h - this.capHeight) - this.capHeight);

        // bottom cap
        batch.draw(currentRegions[0], realX, this.getY());

        // restore batch alpha
        if (!this.clicked) setBatchAlpha(batch, parentAlpha);
    }

    /**
     * Only the alpha changes; the batch's RGB tint is kept.
     */
    private static void setBatchAlpha(Batch b, float alpha) {
        Color c = b.getColor();
        c.a = alpha;
        b.setColor(c);
    }

    public void notifyListener() {
        if (this.listener != null)
            this.listener.onTileFall(this);
    }

    /**
     * Only codes 26 and 28 map to special types; any other value, negative included, gives
     * STANDARD.
     */
    public static TilesType tilesTypeFromCode(int code) {
        switch (code) {
            case 26:
                return TilesType.DOUBLE;
            case 28:
                return TilesType.BOMB;
            default:
                return TilesType.STANDARD;
        }
    }

    private synchronized void stopAnimationThread() {
        // interrupt only asks the thread to stop; the thread's own code must react to it.
        if (this.animationThread != null && this.animationThread.isAlive())
            this.animationThread.interrupt();
    }

    /**
     * A Java thread can be started only once, so these flags keep a second call from starting the
     * same thread again.
     */
    private boolean timerStarted, queueStarted;

    public synchronized void startTimerThread() {
        // Clearing the scroll flags stops act from advancing decorations, even when no thread gets
        // started.
        this.topScrolling = this.bottomScrolling = false;
        if (this.timerThread != null && !this.timerThread.isAlive() && !timerStarted) {
            this.stopAnimationThread();
            this.timerThread.start();
            timerStarted = true;
        }
    }

    public synchronized void startAnimationThread() {
        if (this.animationThread != null && !this.animationThread.isAlive() && !queueStarted) {
            this.animationThread.start();
            queueStarted = true;
        }
    }

    public String toString() {
        return "Tile{" +
               "x=" + getX() +
               "y=" + getY() +
               "mIsClicked=" + clicked +
               ", mIsTouched=" + touched +
               '}';
    }

    /**
     * Press tracking shared by the three listeners: touchDown records the point and pointer,
     * touchUp resets them, and updateDragListeners reads them in between.
     */
    class BaseDragListener extends DragListener {
        /**
         * -1 marks no held touch. The stage values add only the parent's and tile's offsets to the
         * local point.
         */
        private float stageX = -1, stageY = -1, localX = -1, localY = -1;
        private int pointer, button;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Without a parent nothing is recorded, so the fields stay -1 and updateDragListeners
            // skips this listener.
            if (Tile.this.hasParent()) {
                try {
                    this.stageX = Tile.this.getParent().getX() + Tile.this.getX() + x;
                    this.stageY = Tile.this.getParent().getY() + Tile.this.getY() + y;
                    this.localX = x;
                    this.localY = y;
                    this.pointer = pointer;
                    this.button = button;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Returning true makes scene2d send the matching touchUp to this listener.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            this.stageX = this.stageY = this.localX = this.localY = -1;
        }
    }

    final class DoubleTopListener extends BaseDragListener {
        float downY;
        /**
         * done lets only the first touch-up after a press act, so a real release after the
         * synthetic one from updateDragListeners is ignored.
         */
        boolean done;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Cleared on every press so the next release is handled.
            this.done = false;
            super.touchDown(event, x, y, pointer, button);

            if (listener != null)
                Tile.this.listener.onTileRelease(Tile.this, Tile.this.getWidth() * .5f, y, true);

            // The fill starts at the press height, so a press at y = 40 begins with the first 40
            // pixels already counted.
            if (data.y > 1) {
                float progress = y;
                Tile.this.topProgress = (int) progress;
                // localToStageCoordinates resolves to the tile's method, so both anchors hold the
                // tile origin in stage space.
                Tile.this.topAnchor = localToStageCoordinates(new Vector2(0, 0));
                float progressY = localToStageCoordinates(new Vector2()).y;
                Tile.this.topScrolling = true;
                Tile.this.topAnchorY = progressY;
            }

            this.downY = y;

            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (this.done) return;
            this.done = true;
            super.touchUp(event, x, y, pointer, button);

            if (listener != null)
                Tile.this.listener.onTileDrag(Tile.this, x, y);

            if (data.y > 1 && hasParent()) {
                // Back to -1, so drawColumn stops advancing and draws the column unfilled again.
                Tile.this.topProgress = -1;
                float progress = y;
                // Percent of the tile height covered: |up y - down y| * 100 / height, rounded.
                progress = Math.abs(progress - this.downY);
                if (listener != null)
                    Tile.this.listener.onTileDragEnd(Tile.this, Tile.this.data.y, Math
                            .round(progress * 100 / getHeight()), true);
            }

            // The main image stops taking hits, so this column is played only once.
            Tile.this.mainImage.setTouchable(Touchable.disabled);
        }

    }

    final class DoubleBottomListener extends BaseDragListener {
        float downY;
        boolean done;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            this.done = false;
            super.touchDown(event, x, y, pointer, button);

            // Same tracking as the top listener, but for bottomProgress; here it is set before
            // onTileRelease is called.
            if (data.y > 1) {
                float progressY = localToStageCoordinates(new Vector2()).y;
                Tile.this.bottomScrolling = true;
                Tile.this.bottomAnchorY = progressY;
                float progress = y;
                Tile.this.bottomProgress = (int) progress;
                Tile.this.bottomAnchor = localToStageCoordinates(new Vector2(0, 0));
            }

            if (listener != null)
                listener.onTileRelease(Tile.this, Tile.this.getWidth() * .5f, y, false);

            this.downY = y;

            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (this.done) return;
            this.done = true;
            super.touchUp(event, x, y, pointer, button);

            if (listener != null)
                listener.onTileDrag(Tile.this, x, y);

            if (data.y > 1 && hasParent()) {
                Tile.this.bottomProgress = -1;
                float progress = y;
                progress = Math.abs(progress - this.downY);
                if (listener != null)
                    Tile.this.listener.onTileDragEnd(Tile.this, Tile.this.data.y, Math
                            .round(progress * 100 / getHeight()), false);
            }

            // Only the second image is disabled, so the main column can still be played.
            Tile.this.secondaryImage.setTouchable(Touchable.disabled);
        }

    }

    final class SingleTapListener extends BaseDragListener {
        float downY;
        /**
         * done is set on the first handled touch-up and never cleared, so later touch-ups on this
         * listener do nothing.
         */
        boolean done;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            super.touchDown(event, x, y, pointer, button);

            if (Tile.this.data.y > 1) {
                float progress = y;
                Tile.this.topProgress = (int) progress;
                Tile.this.topAnchor = localToStageCoordinates(new Vector2(0, 0));
                float progressY = localToStageCoordinates(new Vector2()).y;
                Tile.this.topScrolling = true;
                Tile.this.topAnchorY = progressY;
            }

            // A quick press to 97%, then down to 80% over 0.2 s; nothing scales it back on
            // release.
            if (pressImage != null)
                Tile.this.pressImage.addAction(Actions.sequence(Actions
                                .scaleTo(.97f, .97f, .05f, Interpolation.pow4Out), Actions.scaleTo(.8f, .8f, .2f, Interpolation.fade)
                ));

            if (listener != null)
                Tile.this.listener.onTileTouch(Tile.this, Tile.this.getWidth() * .5f, y);

            this.downY = y;

            return true;
        }

        @Override
        public float getTapSquareSize() {
            return super.getTapSquareSize();
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (!this.done) {
                super.touchUp(event, x, y, pointer, button);

                if (listener != null)
                    Tile.this.listener.onTileDrag(Tile.this, x, y);

                // Bomb burst: the outer ring scales to 4x over 0.2 s and fades in its last 0.04 s.
                // The inner one starts 0.08 s later, turns 40 degrees, scales to 2x elastically
                // and fades the same way. toFront lifts both above the main image.
                if (data.tilesType == TilesType.BOMB) {
                    Tile.this.bombOuterImage.toFront();
                    Tile.this.bombInnerImage.toFront();
                    final float o = .2f;
                    Tile.this.bombOuterImage.addAction(Actions.parallel(
                            Actions.delay(o * .8f, Actions.fadeOut(o * .2f)),
                            Actions.scaleTo(4, 4, o, Interpolation.pow4Out)
                    ));
                    Tile.this.bombInnerImage.addAction(Actions.delay(o * .4f, Actions.parallel(
                            Actions.delay(o * .8f, Actions.fadeOut(o * .2f)),
                            Actions.rotateBy(40, o),
                            Actions.scaleTo(2, 2, o, Interpolation.elastic)
                    )));
                }

                // Tall non-DOUBLE tiles report a swipe percent, computed as in the double
                // listeners, but topProgress is not reset here.
                if (Tile.this.data.y > 1 && hasParent()) {
                    float progress = y;
                    progress = Math.abs(progress - this.downY);
                    if (listener != null)
                        Tile.this.listener.onTileSwipe(Tile.this, Math.round(progress * 100 / getHeight()));
                }

                Tile.this.mainImage.setTouchable(Touchable.disabled);

                this.done = true;
            }
        }
    }

    // start decorations
    private ArrayList<TileDecoration> topDecorations, bottomDecorations;


}
