/*
 * An immutable title and group type. The title may be null, which GroupsHelper shows as an empty
 * string.
 */
package team.uplink.app.model.objects;

import team.uplink.app.mqtt.objects.enums.GroupType;

public class Group {

    private final String title;
    private final GroupType groupType;

    public Group(String title, GroupType groupType) {
        this.title = title;
        this.groupType = groupType;
    }

    public String getTitle() {
        return title;
    }

    public GroupType getGroupType() {
        return groupType;
    }
}
