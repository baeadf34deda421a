/*
 * Orders groups for a share list. Among the listed types, PEER comes first, then USER and TAG
 * together as one bucket, then ONE_ON_ONE. Inside a bucket, titles from GroupsHelper are compared
 * lowercased. Types not named in the switch are compared by title alone.
 */
package team.uplink.app.ui;

import java.util.Comparator;

import team.uplink.app.model.helper.GroupsHelper;
import team.uplink.app.model.objects.Group;
import team.uplink.app.mqtt.objects.enums.GroupType;

public class GroupShareComparator implements Comparator<Group> {
    @Override
    public int compare(Group group, Group group2) {
        if (group.getGroupType() == group2.getGroupType()) {
            // Lowercasing makes the order case-insensitive, e.g. "alpha" sorts before "Beta"
            // because "alpha" is compared with "beta".
            return GroupsHelper.getGroupTitle(group).toLowerCase().compareTo(GroupsHelper.getGroupTitle(group2).toLowerCase());
        }

        switch (group.getGroupType()) {
            case USER:
            case TAG:
                if (group2.getGroupType() == GroupType.PEER)
                    return 1;
                else if (group2.getGroupType() == GroupType.TAG || group2.getGroupType() == GroupType.USER) {
                    return GroupsHelper.getGroupTitle(group).toLowerCase().compareTo(GroupsHelper.getGroupTitle(group2).toLowerCase());
                } else
                    return -1;
            case PEER:
                return -1;
            case ONE_ON_ONE:
                return 1;
            default:
                return GroupsHelper.getGroupTitle(group).toLowerCase().compareTo(GroupsHelper.getGroupTitle(group2).toLowerCase());

        }
    }
}
