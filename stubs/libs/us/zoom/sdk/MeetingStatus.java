// Stand-in for the Zoom meeting SDK: whether a meeting is joined.
package us.zoom.sdk;

public enum MeetingStatus { MEETING_STATUS_IDLE, MEETING_STATUS_INMEETING }
