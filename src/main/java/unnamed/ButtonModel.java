/*
 * Layout data for a button: the inherited actor attributes plus one drawable source name for each
 * button state, which LayoutLoader reads from the up, down, over, checked, checkedOver and
 * disabled attributes.
 */
package unnamed;

public final class ButtonModel extends ActorModel {
    public String upSource;
    public String downSource;
    public String overSource;
    public String checkedSource;
    public String checkedOverSource;
    public String disabledSource;

    public ButtonModel(){

    }

    @Override
    public final String toString() {
        return "ButtonModel{" +
                "up='" + upSource + '\'' +
                ", down='" + downSource + '\'' +
                ", over='" + overSource + '\'' +
                ", checked='" + checkedSource + '\'' +
                ", checkedOver='" + checkedOverSource + '\'' +
                ", disabled='" + disabledSource + '\'' +
                '}';
    }

}
