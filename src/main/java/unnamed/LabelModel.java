/*
 * Layout data for a label: font name, face and size, with fontSize 0 when the layout gives none.
 */
package unnamed;

public final class LabelModel extends ActorModel {
    public String fontName;
    public String fontFace;
    public int fontSize;
    public LabelModel(){

    }

    @Override
    public final String toString() {
        return "LabelModel{" +
                "fontName='" + fontName + '\'' +
                ", fontFace='" + fontFace + '\'' +
                ", fontSize=" + fontSize +
                '}';
    }
}
