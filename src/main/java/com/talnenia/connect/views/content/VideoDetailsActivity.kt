/*
 * Shows the lecture videos of one class and plays the selected one with ExoPlayer, guarding the
 * screen against capture and refusing to load while a VPN or rooted device is detected. onCreate
 * wires the player controls and dialogs, then fetchVideoDetails loads the list and hands the first
 * lecture's encrypted URL to logEvent. logEvent records the visit and, only on a 200, decrypts
 * that URL and passes it to the extractor, while a 426 sets hasExceeded. playSingleVideo prepares
 * a source at a given start position, and the fullscreen activity receives the position, quality
 * and resolutionMap under request code 101, with the returned position sought back in
 * onActivityResult. isYtbPlaying decides whether the lifecycle methods act on the ExoPlayer or on
 * the YoutubePlayerView.
 */
package com.talnenia.connect.views.content

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YtFile
import com.connect.talnenia.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.jaedongchicken.ytplayer.YoutubePlayerView
import com.jaedongchicken.ytplayer.model.YTParams
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.model.content.ReqLogStudentVisit
import com.talnenia.connect.model.content.RespLogStudentVisit
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.CryptLib
import com.talnenia.connect.utils.SecurityUtils

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps all playback state in fields shared by the click listeners, the network callbacks and the
 * lifecycle methods, so player, pbPlayer and dataSourceFactory must be set in onCreate before any
 * of them runs.
 */
class VideoDetailsActivity : AppCompatActivity() {

    /**
     * Made visible by the listener in playSingleVideo while the player is loading or buffering,
     * and hidden otherwise.
     */
    lateinit var pbPlayer: ProgressBar
    val userService = ApiUtils.getUserService()
    /**
     * Comes from the "cid" extra, and the !! in onCreate throws if the extra is missing, so the
     * screen cannot open without it.
     */
    var cid: String = ""
    var prevposition = 0
    /**
     * Holds the still-encrypted video URL, set only after logEvent gets a 200, so a fullscreen tap
     * before that sends an empty string as "videoId".
     */
    var url = ""
    lateinit var player: SimpleExoPlayer
    lateinit var videoTitleAdapter: VideoTitleAdapter
    /**
     * Index shared by both arrays in setSpeed, and 2 points at "Normal", which is 1x, so the speed
     * dialog first opens with normal speed checked.
     */
    var selectedIndex = 2
    /**
     * Sent to FullScreenVideoActivity as a Serializable extra together with selectedResolution.
     */
    var resolutionMap : HashMap<String, String> = HashMap()
    /**
     * Passed with the encrypted URL to decryptCipherTextWithRandomIV in logEvent.
     */
    val key = "videoLibrary"
    val cryptLib: CryptLib = CryptLib()
    /**
     * Handed to VideosSortDialog as the current section filter, and its start value of 1 matches
     * the first fetchVideoDetails(cid, 1).
     */
    var filterValue = 1
    /**
     * While false, onPause, onStop and onDestroy act on the ExoPlayer, and while true they act on
     * the YoutubePlayerView instead.
     */
    var isYtbPlaying = false
    /**
     * Set to true by a 426 from logStudentVisit and cleared by a 200.
     */
    var hasExceeded = false
    /**
     * Records whether the description is expanded, which picks the direction the expand arrow
     * rotates.
     */
    var isCheck: Boolean = false
    private var controlView: PlaybackControlView? = null
    private var mExoPlayerView: SimpleExoPlayerView? = null
    var fullscreenButton : ImageView? = null
    var videoQualityButton: CircularTextView? = null
    var aspect_ratio: ImageView? = null
    lateinit var dataSourceFactory: DefaultDataSourceFactory
    /**
     * Playback position in milliseconds, captured before opening fullscreen and replaced by the
     * value that comes back in onActivityResult.
     */
    var currentVideoPlaybackPosition: Long = 0
    /**
     * Label of the stream now playing, set by playSingleVideo and passed to both the quality
     * dialog and the fullscreen activity.
     */
    var selectedResolution = ""
    /**
     * Index into the FIT, FILL and ZOOM list, so the aspect dialog reopens with the last choice
     * checked.
     */
    var selectedAspectRatio : Int = 0
    // Runs the user id blink of showUserID until onDestroy removes it.
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*Screen Capturing prevention*/
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        /*Screen Capturing prevention*/
        setContentView(R.layout.activity_video_details)
        pbPlayer = findViewById(R.id.pbPlayer)
        cid = intent.getStringExtra("cid")!!
        mExoPlayerView = findViewById(R.id.exoPlayer)
        // These controls live in the player's controller layout, so they are looked up inside
        // mExoPlayerView rather than in the activity.
        fullscreenButton = mExoPlayerView!!.findViewById(R.id.exo_fullscreen_icon)
        videoQualityButton = mExoPlayerView!!.findViewById(R.id.exo_quality)
        aspect_ratio = mExoPlayerView!!.findViewById(R.id.aspect_ratio)
        fullscreenButton!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand))

        videoQualityButton!!.setOnClickListener {
            val myDialog = QualitySelectionDialog(
                    this, selectedResolution,
                    QualityChapterListener(this@VideoDetailsActivity)
            )
            myDialog.show(supportFragmentManager, "Quality selection fragment")
            myDialog.isCancelable = true
        }

        aspect_ratio!!.setOnClickListener {

            // The order of these labels must match the when branches below, because the checked
            // index is used directly as the resize mode choice.
            val singleItems = arrayOf<CharSequence>("FIT", "FILL", "ZOOM")

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select aspect ratio")
                    .setSingleChoiceItems(singleItems, selectedAspectRatio) { dialog, which ->
                        selectedAspectRatio = which
                        // For example, tapping "FILL" gives which = 1, which sets RESIZE_MODE_FILL
                        // and stores 1 so the dialog preselects FILL next time.
                        when(selectedAspectRatio) {
                            0 -> {
                                mExoPlayerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                            }

                            1 -> {
                                mExoPlayerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                            }

                            2 -> {
                                mExoPlayerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            }
                        }
                        dialog.dismiss()
                    }.show()
        }

        // The blink loop starts here and only stops when onDestroy clears the handler.
        showUserID()
        val trackSelector: TrackSelector = DefaultTrackSelector()
        // The player exists from here on, and pausePlayer, setSpeed, onActivityResult and the
        // lifecycle methods all depend on it.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        // playSingleVideo builds every media source from this factory, so it must exist before any
        // video is played.
        dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "androidwave"))

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Content Video"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {super.onBackPressed()}
        // Empty listeners make the header areas clickable, so taps stop there and do not reach the
        // views underneath.
        findViewById<RelativeLayout>(R.id.rlHeader).setOnClickListener {}
        findViewById<RelativeLayout>(R.id.rlRight).setOnClickListener{}

        findViewById<CircularTextView>(R.id.sort).setOnClickListener {
            val videosSortDialog = VideosSortDialog(VideoSortListener(this@VideoDetailsActivity), filterValue)
            videosSortDialog.showDialog(this@VideoDetailsActivity)
        }
        // This path sends only the URL and is not started for a result, so the playback position
        // is neither handed over nor restored.
        findViewById<ImageView>(R.id.imgFullScreen).setOnClickListener{
            val intent = Intent(this, FullScreenVideoActivity::class.java)
            intent.putExtra("videoId",url)
            startActivity(intent)
        }

        // Snapshots the position, quality and resolution map, then starts fullscreen with request
        // code 101, which onActivityResult matches to seek back.
        fullscreenButton!!.setOnClickListener {
            val intent = Intent(this, FullScreenVideoActivity::class.java)
            intent.putExtra("videoId",url)

            currentVideoPlaybackPosition = player.currentPosition

            intent.putExtra("playback seek", currentVideoPlaybackPosition)
            intent.putExtra("video_quality", selectedResolution)
            intent.putExtra("resolutionMap", resolutionMap)
            startActivityForResult(intent, 101)
        }

        // When a VPN or root is detected, only a toast appears and the list is never fetched, and
        // onResume then closes the screen.
        if (SecurityUtils.vpnActive(this@VideoDetailsActivity) || SecurityUtils.isRootedDevice(this@VideoDetailsActivity)) {
            Toast.makeText(this@VideoDetailsActivity, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()
        } else {
            fetchVideoDetails(cid, 1)
        }

        // Each tap rotates the arrow by 180 degrees and animates maxLines between 2 and the full
        // line count.
        findViewById<ImageButton>(R.id.ibExpandDesc).setOnClickListener {
            if (!isCheck) {
                isCheck = true
                findViewById<ImageButton>(R.id.ibExpandDesc).animate().rotationBy(180F).setDuration(200).start()
            } else {
                isCheck = false
                findViewById<ImageButton>(R.id.ibExpandDesc).animate().rotationBy(-180F).setDuration(200).start()
            }

            // For example, a six-line description at maxLines 2 animates to 6 lines, and the next
            // tap brings it back to 2.
            val animation = ObjectAnimator.ofInt(
                findViewById<TextView>(R.id.tvDesc),
                "maxLines", if (findViewById<TextView>(R.id.tvDesc).maxLines == 2) {
                    findViewById<TextView>(R.id.tvDesc).lineCount
                } else {
                    2
                }
            )
            animation.duration = 200
            animation.start()

        }

        findViewById<ImageButton>(R.id.exo_speed).setOnClickListener {
            setSpeed()
        }
    }

    /**
     * Clearing playWhenReady keeps the player prepared at its current position, so playback can
     * resume without reloading.
     */
    private fun pausePlayer() {
        player.playWhenReady = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The position comes back under the same "playback seek" key that was sent, and the
        // current position is kept if the key is absent.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // A RESULT_OK is expected to carry data, and the !! throws if it does not.
            currentVideoPlaybackPosition = data!!.getLongExtra("playback seek", currentVideoPlaybackPosition)
            player.seekTo(currentVideoPlaybackPosition)
        }
    }

    /*Play Video*/
    fun playSingleVideo(mp4VideoUri: Uri, type: String, duration: Long) {
        // Set before preparing, so the quality dialog and fullscreen activity see the label of the
        // new stream.
        selectedResolution = type

        //This is the MediaSource representing the media to be played.
        val videoSource: MediaSource = ExtractorMediaSource(mp4VideoUri,
            dataSourceFactory,
            DefaultExtractorsFactory(),
            null,
            null
        )
        player.prepare(videoSource)
        // The duration argument is used as the start position, so switching quality at 90000 ms
        // resumes the new source at 90000 ms.
        player.seekTo(duration)
        // Each new source starts at 1x speed and normal pitch, whatever speed was chosen before.
        val playbackParameters = PlaybackParameters(1f, 1f)
        player.playbackParameters = playbackParameters
        player.playWhenReady = true
        player.addListener(object : Player.EventListener {
            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
            override fun onLoadingChanged(isLoading: Boolean) {
                if (isLoading) {
                    pbPlayer.visibility = View.VISIBLE
                } else {
                    pbPlayer.visibility = View.GONE
                }
            }

            // Only STATE_BUFFERING shows the spinner, and the ready, ended and idle states all
            // hide it.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_BUFFERING) {
                    pbPlayer.visibility = View.VISIBLE
                } else {
                    pbPlayer.visibility = View.GONE
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {}
            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
            override fun onPlayerError(error: ExoPlaybackException) {
                Toast.makeText(this@VideoDetailsActivity, error.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            override fun onPositionDiscontinuity(reason: Int) {}
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
            override fun onSeekProcessed() {}
        })

        // The player is attached to the view only after preparation, so the view shows this source
        // from its start position.
        findViewById<SimpleExoPlayerView>(R.id.exoPlayer).player = player
    }

    /**
     * Pauses playback while the dialog is open, and the two arrays are read by the same index.
     */
    private fun setSpeed() {
        player.playWhenReady = false
        val videoSpeeds = arrayOf("0.25x", "0.5x", "Normal", "1.5x", "2x")
        val videoSpeed = arrayOf(0.25f, 0.5f, 1f, 1.5f, 2f)
        var selectedSpeed = 0.0F

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select Video Speed")
            .setSingleChoiceItems(videoSpeeds, selectedIndex) { dialog, which ->
                selectedIndex = which
                // For example, which = 3 picks "1.5x" and 1.5f, applied with the pitch kept at 1.
                selectedSpeed = videoSpeed[which]

                val playbackParameters = PlaybackParameters(selectedSpeed, 1F)
                player.playbackParameters = playbackParameters
                player.playWhenReady = true

                dialog.dismiss()
            }.setOnDismissListener { player.playWhenReady = true }.show()
    }

    /**
     * A value of 0 hides the user id overlay and any other value shows it, always on the UI
     * thread.
     */
    private fun viewToggle(v : Int) {
        runOnUiThread {
            if (v == 0) {
                findViewById<TextView>(R.id.tvVideoUserID).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvVideoUserID).visibility = View.VISIBLE
            }
        }
    }

    private fun showUserID() {
        // Shows the stored "user_id", or "User ID" when none is stored.
        findViewById<TextView>(R.id.tvVideoUserID).text = Prefs.getString("user_id", "User ID")
        var elapsed = 0
        var shown = false
        var mCustomRunnable: Runnable? = null
        // Toggles the user id overlay every 3 seconds
        mCustomRunnable = Runnable {
            // The runnable re-posts itself first, so it keeps ticking every 1000 ms. elapsed adds
            // 1000 per tick and the overlay flips when it reaches 3000, so the overlay is shown for
            // 3 s, then hidden for 3 s.
            mCustomRunnable?.let { handler.postDelayed(it, 1000) }
            elapsed += 1000
            if (elapsed == 3000) {
                if (shown) {
                    viewToggle(0)
                } else {
                    viewToggle(1)
                }
                shown = !shown
                elapsed = 0
            }
        }
        // The first tick runs at once, so elapsed reaches 3000 on the third tick, at about 2 s.
        // That first flip makes the overlay visible, since shown starts false.
        mCustomRunnable.let { handler.postDelayed(it, 0) }
    }

    /**
     * A null or blank URL produces a toast instead of an extraction, and any exception while
     * building or starting the extractor is caught and shown as a toast.
     */
    private fun extractYoutubeUrl(youtubeUrl: String?) {
        try {
            @SuppressLint("StaticFieldLeak")
            val objExtractor = object : YoutubeUrlExtractor(this, youtubeUrl) {
                override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, vMeta: VideoMeta?) {
                }
            }

            if (youtubeUrl != null) {
                if (!youtubeUrl.isBlank()) {
                    objExtractor.extract(youtubeUrl, true, true)
                } else {
                    Toast.makeText(this, "empty 2", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "empty 1", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            Toast.makeText(this, "exception  ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Sends the lecture id and organization with the stored token, falling back to a single space
     * as the token.
     */
    fun logEvent(id : String, videoUrl: String) {
        val bearer = "Bearer ${Prefs.getString("token", " ")}"
        val reqStudentVisit = ReqLogStudentVisit()
        reqStudentVisit.lectureId = id
        reqStudentVisit.orgId = Prefs.getString("my_organization", "")
        userService.logStudentVisit(bearer, reqStudentVisit).enqueue(object : Callback<RespLogStudentVisit> {
            override fun onFailure(call: Call<RespLogStudentVisit>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespLogStudentVisit>, response: Response<RespLogStudentVisit>) {
                // Codes other than 200 and 426 change nothing and are only logged.
                when(response.code()) {
                    200 -> {
                        hasExceeded = false
                        // videoUrl arrives encrypted and is decrypted only here, while url keeps
                        // the encrypted form.
                        val decryptedUrl = cryptLib.decryptCipherTextWithRandomIV(videoUrl, key)
                        extractYoutubeUrl(decryptedUrl)
                        url = videoUrl
                    }
                    426 -> {
                        hasExceeded = true
                        Toast.makeText(this@VideoDetailsActivity, "You have reached maximum limit to view this video.", Toast.LENGTH_LONG).show()
                    }
                }
                Log.i("Success", "success")
            }
        })
    }

    /**
     * Requests the lectures for classId, narrowed by sectionFilter, and reacts only to a 200,
     * since other codes and failures leave the screen unchanged.
     */
    fun fetchVideoDetails(cId: String, filter: Int) {
        val bearer = "Bearer ${Prefs.getString("token", " ")}"
        val reqVideoDetails = ReqVideoDetails()
        reqVideoDetails.classId = cId
        reqVideoDetails.sectionFilter = filter
        val call = userService.fetchEncryptedVideoDetails(bearer, reqVideoDetails)
        call.enqueue(object : Callback<List<RespVideoDetails>> {
            override fun onResponse(call: Call<List<RespVideoDetails>>, response: Response<List<RespVideoDetails>>) {
                if (response.code() == 200) {
                    // The body is a list of sections, and only the first lecture of the first
                    // section is logged and started automatically.
                    val videoDetailsList = response.body()

                    if (videoDetailsList != null) {
                        if (videoDetailsList.isNotEmpty()) {
                            if (videoDetailsList[0].lectures != null) {
                                if (videoDetailsList[0].lectures!!.isNotEmpty()) {
                                    if (videoDetailsList[0].lectures!![0]!!.videoUrl != null) {
                                        if (SecurityUtils.vpnActive(this@VideoDetailsActivity) && SecurityUtils.isRootedDevice(
                                                this@VideoDetailsActivity
                                            )
                                        ) {
                                            Toast.makeText(
                                                this@VideoDetailsActivity,
                                                "Turn off VPN to continue",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        } else {
                                            logEvent(
                                                videoDetailsList[0].lectures!![0]!!._id!!,
                                                videoDetailsList[0].lectures!![0]!!.videoUrl!!
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The adapter receives the whole list, and the !! here throws if a 200 came
                    // with an empty body.
                    findViewById<RecyclerView>(R.id.rvVideoTitleList).layoutManager = LinearLayoutManager(this@VideoDetailsActivity)
                    videoTitleAdapter  = VideoTitleAdapter(
                            this@VideoDetailsActivity,
                            videoDetailsList!!,
                            VideoListListener(this@VideoDetailsActivity, videoDetailsList)
                    )
                    findViewById<RecyclerView>(R.id.rvVideoTitleList).adapter = videoTitleAdapter

                    // Saves the first lecture's name under "firstvideo" and shows its description,
                    // but only when that lecture has a non-blank URL.
                    if (videoDetailsList.isNotEmpty()) {
                        if (!videoDetailsList[0].lectures.isNullOrEmpty()) {
                            if (videoDetailsList[0].lectures!![0]!!.videoUrl != null && videoDetailsList[0].lectures!![0]!!.videoUrl!!.isNotBlank()) {
                                Prefs.putString("firstvideo", videoDetailsList[0].lectures!![0]!!.name)
                                findViewById<TextView>(R.id.tvDesc).text = videoDetailsList[0].lectures?.get(0)?.description ?: ""
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<RespVideoDetails>>, t: Throwable) {
            }
        })
    }

    /**
     * Loads the id into the YoutubePlayerView with autohide on and starts playing once the view
     * reports it is ready.
     */
    fun playOnYTBplayer(videoId: String) {
        val params = YTParams()
        params.setAutohide(1)    // 1 is true, 0 is false.

        findViewById<YoutubePlayerView>(R.id.youtubePlayerView).initialize(videoId, params, object : YoutubePlayerView.YouTubeListener {
            override fun onReady() {
                findViewById<YoutubePlayerView>(R.id.youtubePlayerView).play()
            }

            override fun onStateChange(state: YoutubePlayerView.STATE) {
            }

            override fun onPlaybackQualityChange(arg: String) {

            }

            override fun onPlaybackRateChange(arg: String) {

            }

            override fun onError(error: String) {
            }

            override fun onApiChange(arg: String) {}

            override fun onCurrentSecond(second: Double) {
            }

            override fun onDuration(duration: Double) {}

            override fun logs(log: String) {}

        })
    }

    /**
     * Rechecks on every resume, and when a VPN or root is found it releases the player and leaves
     * the screen.
     */
    override fun onResume() {
        super.onResume()

        if (SecurityUtils.vpnActive(this@VideoDetailsActivity) || SecurityUtils.isRootedDevice(this@VideoDetailsActivity)) {
            Toast.makeText(this@VideoDetailsActivity, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()
            player.release()
            super.onBackPressed()
        }
    }

    /**
     * Pauses whichever player isYtbPlaying selects, keeping its position for later.
     */
    override fun onPause() {
        super.onPause()
        if (!isYtbPlaying) {
            pausePlayer()
        } else {
            findViewById<YoutubePlayerView>(R.id.youtubePlayerView).pause()
        }
    }

    /**
     * Repeats the pause on stop, so the player stays paused when the activity goes fully into the
     * background.
     */
    override fun onStop() {
        super.onStop()

        if (!isYtbPlaying) {
            player.playWhenReady = false
        } else {
            findViewById<YoutubePlayerView>(R.id.youtubePlayerView).pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing with null drops every pending message, which ends the self-reposting runnable
        // from showUserID.
        handler.removeCallbacksAndMessages(null)
        if (!isYtbPlaying) {
            // Frees the player that isYtbPlaying selects, and the other one is left as it is.
            player.release()
        } else {
            findViewById<YoutubePlayerView>(R.id.youtubePlayerView).destroy()
        }
    }
}
