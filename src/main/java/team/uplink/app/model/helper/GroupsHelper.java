package team.uplink.app.model.helper;

import team.uplink.app.model.objects.Group;

public class GroupsHelper {

    /** A group without a title shows as an empty one. */
    public static String getGroupTitle(Group group) {
        return group.getTitle() != null ? group.getTitle() : "";
    }
}
