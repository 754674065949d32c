// Stand-in for the Zoom meeting SDK: results of MeetingService.joinMeetingWithParams.
package us.zoom.sdk;

public final class MeetingError {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_NOT_INITIALIZED = 98;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    private MeetingError() {
    }
}
