// Stand-in for the Zoom meeting SDK: joins a meeting by keeping its number and status (no call is made).
package us.zoom.sdk;

import android.content.Context;

public class MeetingService {
    private final ZoomSDK sdk;
    private MeetingStatus meetingStatus = MeetingStatus.MEETING_STATUS_IDLE;
    private String meetingNo;

    MeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    /** Joins when the SDK is initialised and the meeting number is 9 to 11 digits. */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params) {
        if (!sdk.isInitialized()) {
            return MeetingError.MEETING_ERROR_NOT_INITIALIZED;
        }
        if (params == null || params.meetingNo == null || !params.meetingNo.matches("[0-9]{9,11}")) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        meetingNo = params.meetingNo;
        meetingStatus = MeetingStatus.MEETING_STATUS_INMEETING;
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    public MeetingStatus getMeetingStatus() {
        return meetingStatus;
    }

    /** The number of the joined meeting, or null. */
    public String getMeetingNumber() {
        return meetingNo;
    }
}
