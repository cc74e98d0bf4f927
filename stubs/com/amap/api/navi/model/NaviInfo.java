package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's NaviInfo: one guidance update (where on the path the
 * walker is and what comes next).
 */
public class NaviInfo {

    private int curStep;
    private int curLink;
    private int iconType;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int curStepRetainDistance;
    private String currentRoadName;
    private String nextRoadName;

    public NaviInfo(int curStep, int curLink, int iconType, int pathRetainDistance, int pathRetainTime,
                    int curStepRetainDistance, String currentRoadName, String nextRoadName) {
        this.curStep = curStep;
        this.curLink = curLink;
        this.iconType = iconType;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStepRetainDistance = curStepRetainDistance;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
    }

    public int getCurStep() {
        return curStep;
    }

    public int getCurLink() {
        return curLink;
    }

    /**
     * The manoeuvre at the end of the current step.
     */
    public int getIconType() {
        return iconType;
    }

    /**
     * Metres.
     */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /**
     * Seconds.
     */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    /**
     * Metres to the next manoeuvre.
     */
    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }
}
