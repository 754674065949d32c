/*
 * Shows a list of Videos as rows, each with an embedded YouTube player, and reports a row's link
 * through onClick when the row is tapped. When a row is bound, the ViewHolder stores the item's
 * link and cues the video id, which is the text after the last '=' in that link. The player on
 * each row is initialized only once. That first initialize creates a listener, and later binds of
 * the recycled row call that listener's onReady directly to cue the newly stored link.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener
import com.talnenia.connect.data.model.practice.Videos

import kotlinx.android.extensions.LayoutContainer

class ContentVideosAdapter
    (
    private val videos: List<Videos>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<ContentVideosAdapter.ViewHolder>() {



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item's videoType is the value bindData treats as the video link.
        holder.bindData(videos[position].videoType)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_content_videos, parent, false),onClick
        )
    }


    class ViewHolder(override val containerView: View,private val onClick: (String) -> Unit) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        // The link now bound, and the listener that cues it on the row's one player.
        private var link = ""
        private var ready: YouTubePlayerListener? = null

        /**
         * The new link is stored before the listener fires because onReady reads the field, not
         * its argument.
         */
        fun bindData(videoLink: String) {
            link = videoLink
            containerView.findViewById<YouTubePlayerView>(R.id.youtube_player_view).playerUIController.showYouTubeButton(false)
            // The player is set up on the row's first bind only; a recycled row cues its new link.
            ready?.onReady() ?: containerView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
                .initialize({ youTubePlayer ->
                    ready = object : AbstractYouTubePlayerListener() {
                        override fun onReady() {
                            // For a link ending in "?v=abc", the id is "abc". If the link has no
                            // '=', lastIndexOf returns -1 and the whole link is used as the id.
                            val lastEqualsIndex = link.lastIndexOf('=')
                            val videoId = link.substring(lastEqualsIndex + 1, link.length)
                            youTubePlayer.cueVideo(videoId, 0.0f)
                        }
                    }
                    youTubePlayer.addListener(ready!!)
                }, true)
            val youTubePlayerView =
                containerView.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
            youTubePlayerView.playerUIController.showFullscreenButton(false)

            // A new listener is set on every bind, so a recycled row reports its current link
            // rather than an earlier one.
            containerView.setOnClickListener {onClick(videoLink)}

        }
    }


}
