package com.bitmovin.player.ads;

import java.util.Comparator;

/**
 * Class used to compare two elements for order
 */
class  AdScheduleItemTimeComparator implements Comparator<AdScheduleItem> {
    /**
     * Playback time passed to getTimeAt, so that relative positions such as percentages or "post"
     * resolve against it.
     */
    private double position;

    public AdScheduleItemTimeComparator(double position) {
        this.position = position;
    }

    /**
     * Compares its two arguments for order
     * @param lhs the first ad and can be null
     * @param rhs the second ad and can be null
     * @return negative integer if lhs is less than the second, zero if they are equal or a positive integer of lhs is greater than rhs
     */
    @Override
    public int compare(AdScheduleItem lhs, AdScheduleItem rhs) {
        // Nulls sort before all non-null items.
        if(lhs == null && rhs == null) {
            return 0;
        }
        if(lhs == null) {
            return -1;
        }
        if(rhs == null) {
            return 1;
        }
        // Scaled to milliseconds before the cast, so gaps below 1 ms count as equal. For example,
        // 10.5 s vs 10 s gives 500.
        return (int) ((lhs.getTimeAt(position) - rhs.getTimeAt(position)) * 1000);
    }

    /**
     * Updates the current position as specified by the parameter new position
     * @param newPosition the updated position as given
     */
    public void setPosition(double newPosition) {
        position = newPosition;
    }

    /**
     * Retrieves the current position
     * @return position as a double
     */
    public double getPosition() {
        return this.position;
    }
}
