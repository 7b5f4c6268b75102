/*
 * Builds the popup background group: a transparent black piece sized from the world, a teacher
 * image and the popup background, added in that order. The teacher sits on top of the background,
 * and the group's size comes from both images. addCard puts a gift icon behind the teacher, and
 * hideTeacher removes only the teacher image.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class TeacherPopup extends Group {
    Image teacherImage;
    Image popupBg;
    Image blackPiece;
    private final TextureAtlas atlas;
    private final int teacherIndex;

    PulsingGiftIcon card;

    public TeacherPopup(TextureAtlas atlas, int teacherIndex) {
        this.atlas = atlas;
        this.teacherIndex = teacherIndex;
        teacherImage = new Image(teacherDrawable(this.teacherIndex));
        popupBg = new Image(this.atlas.findRegion("popup_bg"));
        blackPiece = new Image(this.atlas.findRegion("black_piece"));
        // Covers the world width and twice its height. The alpha action makes it start fully
        // transparent.
        blackPiece.setSize(GameConfig.getInstance().worldWidth,
                GameConfig.getInstance().worldHeight * 2);
        blackPiece.addAction(Actions.alpha(0));

        layoutTeacher();


        // Width comes from the background only. Height is the teacher's height plus 85% of the
        // background's height.
        setSize(popupBg.getWidth(),
                teacherImage.getHeight() + popupBg.getHeight() * 0.85f);

        addActor(blackPiece);
        addActor(teacherImage);
        // The background is added last, so it draws over the bottom of the teacher image, which
        // starts at 88% of the background's height.
        addActor(popupBg);
    }

    Drawable teacherDrawable(int teacherIndex) {
        // The region name is built from the index. For example, index 4 looks up "teacher_4_".
        return new TextureRegionDrawable(atlas.findRegion("teacher_" + teacherIndex + "_"));
    }

    void layoutTeacher() {
        teacherImage.setX((popupBg.getWidth() - teacherImage.getWidth()) / 2);
        teacherImage.setY(popupBg.getHeight() * 0.88f);
    }

    public void addCard(PulsingGiftIcon card) {
        card.setScale(1.f);
        // The scale is reset first, so the centring uses the card's full width. The card's bottom
        // lines up with the teacher's bottom.
        card.setPosition((getWidth() - card.getWidth() * card.getScaleX()) * 0.5f, teacherImage.getY());
        addActor(card);
        card.toBack();
        // After both calls the drawing order is black piece, card, teacher, background, so the
        // card stays behind the teacher.
        blackPiece.toBack();
        this.card = card;
    }


    public void hideTeacher() {
        // The group's size is left unchanged, and layoutTeacher is not run again.
        teacherImage.remove();
    }
}
