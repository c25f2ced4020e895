package com.zenbenex.radio.adapters;

import android.support.annotation.NonNull;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable ListAdapter, that able to show content, sorted by groups
 * Data from model firstly converted to GroupedChild, that can return Group
 */
public abstract class ExpandableListAdapter<G, C> extends BaseExpandableListAdapter {

    public List<Group<G>> groups = new ArrayList<>(); //because we do not receive all data simultaneously, we have to save groups of different levels
    public List<List<GroupedChild<G, C>>> childs = new ArrayList<>(); //and containers for suitable children objects, so to access to child (level 2) data we need pair indices:
    //group and position in fit group

    /**
     * appends data to internal grouped structure
     */
    public void append(List<C> data) {
        for (int i = 0; i < data.size(); i++) {
            final C item = data.get(i);
            final GroupedChild<G, C> groupedChild = createGroupedChild(item);
            if (isChildAccepted(groupedChild)) {
                final Group<G> group = groupedChild.getGroup();
                if (group != null) {//"null" means that group is not used inside this adapter
                    // Only the last group is compared, so input must arrive sorted by group.
                    // Sequence A,A,B,A yields groups A,B,A.
                    if (isNewGroup(group)) {
                        groups.add(group);// add new group in list
                        childs.add(groups.size() - 1, new ArrayList<GroupedChild<G, C>>()); //and container for this group
                        // Called after both lists have grown, with the index of the new group.
                        onAddGroup(groups.size() - 1); //notify sub class about new group!
                    }
                } else {
                    //we create fake group that is invisible
                    if (childs.size() == groups.size()) {
                        childs.add(new ArrayList<GroupedChild<G, C>>());
                    }
                }

                if (childs.size() > 0) {//always true, but (make IDE happy)
                    // A grouped child goes into the container of the last group; a groupless child
                    // goes into the single trailing fake container, kept after all group containers.
                    childs.get(group != null ? groups.size() - 1 : childs.size() - 1).add(groupedChild);
                }
            }
        }
        // One notification per appended batch, not per item.
        this.notifyDataSetChanged();
    }

    /**
     * clears all data from internal structure
     */
    public void clear() {
        // Does not notify observers; callers must refresh the view themselves.
        groups.clear();
        childs.clear();
    }

    protected abstract void onAddGroup(int newGroupIndex);

    private boolean isChildAccepted(GroupedChild<G, C> child) {
        return true;
    }

    //check whether given group differs from the last added one
    private boolean isNewGroup(Group<G> group) {
        int size = groups.size();//check only last element
        if (size != 0) {
            return !groups.get(size - 1).equals(group); //uses Group's own equals implementation
        } else {
            return true;
        }
    }


    /**
     * obtain suitable group
     */
    public Group<G> getGroupItpem(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * get grouped child for access data from both levels of hierarchy
     */
    public GroupedChild<G, C> getGroupedChild(int groupPosition, int childPosititon) {
        return childs.get(groupPosition).get(childPosititon);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                               OVERRIDE
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected abstract GroupedChild<G, C> createGroupedChild(final C item);

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition).getGroupData();
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition).getChildData();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        long id = 0;
        // Flat position across groups: with group sizes 3 and 2, group 1 child 1 gets id 4. Ids
        // shift when an earlier group grows, matching hasStableIds false.
        for (int i = 0; i < groupPosition; i++) {
            id += getChildrenCount(i);
        }
        id += childPosition;
        return id;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    public int getTotalItemCount() {
        final int groupCount = getGroupCount();
        int childCount = 0;

        // Sums only over groups.size() containers; a container without a groups entry beyond that
        // is not counted.
        for (int i = 0; i < groupCount; i++) {
            childCount += getChildrenCount(i);
        }

        return childCount;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition; //trivial case
    }

    @Override
    public boolean hasStableIds() {
        return false; //no need
    }

    /**
     * behaviour is custom by Expandable list settings
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * special class that "hide" inside itself all constructional and logical details of group.
     * it must be the one-level object because we use him for comparison two groups - by their data
     */
    public static class Group<G> {

        private final G groupData;

        public Group(@NonNull G groupData) {
            this.groupData = groupData;
        }

        public G getGroupData() {
            return groupData;
        }


        @Override
        public boolean equals(Object o) {
            if (o instanceof Group) {
                final Group<?> otherGroup = (Group<?>) o;
                final Object otherGroupData = otherGroup.getGroupData();
                // Equal only when both hold equal data. Null data on the other side never matches,
                // and this.groupData must be non-null.
                return otherGroupData != null && this.groupData.equals(otherGroupData);
            }
            // For a non-Group argument this is identity equality, which is always false here.
            return super.equals(o);
        }
    }

    /*inside class*/

    public abstract static class GroupedChild<G, C> {

        //contains the data
        private final C childData;


        /*constructor*/
        public GroupedChild(@NonNull C childData) {
            this.childData = childData;
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //                                               GETTER/SETTER
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////

        public Group<G> getGroup() {
            // Grouping is left entirely to the subclass; null means no group.
            return getGroup(childData);
        }

        public C getChildData() {
            return childData;
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        //                                               ABSTRACT
        ////////////////////////////////////////////////////////////////////////////////////////////////////////

        /**
         * Make subclasses to choice how wants sort his data
         * return null if this grouped child does not have group
         */
        public abstract Group<G> getGroup(C childData);

    }
}
