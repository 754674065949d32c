// Stand-in for the Zoom meeting SDK: checks the app key and secret and keeps whether it is initialised (no meeting service is reached).
package us.zoom.sdk;

import android.content.Context;

public final class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private final MeetingService meetingService = new MeetingService(this);
    private boolean initialized;

    private ZoomSDK() {
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /** Answers the listener at once: success when key and secret are both non-blank. */
    public void initialize(Context context, String appKey, String appSecret, ZoomSDKInitializeListener listener) {
        initialized = appKey != null && !appKey.trim().isEmpty() && appSecret != null && !appSecret.trim().isEmpty();
        listener.onZoomSDKInitializeResult(
                initialized ? ZoomError.ZOOM_ERROR_SUCCESS : ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}
