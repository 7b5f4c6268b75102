/*
 * Layout data for a group, holding the child models LayoutLoader parsed between its start and end
 * tags.
 */
package unnamed;

import java.util.List;

public final class GroupModel extends ActorModel {
    public GroupModel(){
    }
    public List<ActorModel> children;

    @Override
    public final String toString(){
        return "GroupModel{" +
                "children=" + children +
                '}';
    }
}
