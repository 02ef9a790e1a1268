/*
 * Shows chat messages in a list with two row layouts, one for sent and one for received messages,
 * and reuses rows through a ViewHolder kept in each view's tag. Each bind resets the row's status,
 * name and content parts, then shows one body by media type: an image loaded with Glide, a voice
 * message played by a per-message MediaPlayer held in medias, or text with an optional delayed
 * translation from the view model. playingMessageId and preparingMessageId track the active and
 * still-preparing voice messages. playOrPause updates both and calls notifyDataSetChanged, so
 * every row redraws its play or pause icon from that shared state.
 */
package unnamed

import com.bumptech.glide.Glide
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ydrive.driver.R
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * The layout resource passed to ArrayAdapter is 0 because getView inflates its own layouts.
 * showNames adds the sender's name to every row, and imageClick receives the message whose image
 * was tapped.
 */
class MessagesAdapter(private val mContext: Context, val fragment: MessagesFragment, private val presenter: MessagesViewModel, private val showNames: Boolean, val imageClick: (ChatMessage) -> Unit) : ArrayAdapter<ChatMessage>(mContext, 0) {
    /**
     * Keyed by message id. A player is created the first time an audio row for that message is
     * bound and is kept until release, so later binds of the row reuse the same player.
     */
    private val medias = HashMap<String, MediaPlayer>()
    /**
     * Id of the last voice message played or paused. Only the row with this id reflects the
     * player's state; every other row is reset to the play icon and zero duration.
     */
    private var playingMessageId: String? = null
    /**
     * Set while prepareAsync is pending for that message and cleared by the prepared or error
     * listener. It stops a second tap from calling start before the player is prepared.
     */
    private var preparingMessageId: String? = null
    /**
     * Holds the countdown of the most recently prepared message; resuming playback reposts this
     * same runnable.
     */
    private var progressRunnable: DurationUpdater? = null

    override fun getItemId(position:
                           Int): Long {
        // Hashes the message id into a Long and falls back to the position only when getItem
        // returns null. Two different ids can hash to the same value.
        return getItem(position)?.id?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Received messages are type 1 and sent ones type 0, matching the two layouts in getView
        // and the count of 2 in getViewTypeCount. A recycled row therefore always has the right
        // layout.
        return getItem(position)?.let { if (!it.isSender) 1 else 0 } ?: 0
    }

    private fun requestTranslation(currentLocale: String, message: ChatMessage, viewHolder: ViewHolder) {
        // The request runs from a delayed post and can fire after the fragment has left, so it
        // stops here before viewLifecycleOwner is used.
        if (!fragment.isAdded())
            return
        // Observing with the view's lifecycle ends the callback when the view is destroyed. The
        // result goes to the view holder captured at bind time, which may since have been rebound
        // to another message.
        presenter.translate(currentLocale, message.message ?: "", message.id).observe(fragment.viewLifecycleOwner) { result ->
            applyTranslation(message, viewHolder, result)
        }
    }

    private fun applyTranslation(message: ChatMessage, viewHolder: ViewHolder, result: TranslationResponse?) {
        val response: TranslatedMessage? = result?.response
        // A null response leaves the message untranslated, so the next bind of its row requests a
        // translation again.
        if (response != null) {
            // Caching the response on the message lets later binds show it without a new request.
            message.translated = true
            message.translatedMessage = response
            bindTranslation(response, viewHolder)
            // Overwrites the translating text that getView put in the time label.
            bindTime(message, viewHolder)
        }
    }

    /**
     * Resets the icon and duration of the row that started playback. playingMessageId stays set,
     * so the next tap on that message takes the resume branch of playOrPause.
     */
    private fun onPlaybackCompleted(imvPlay: ImageView, tvDuration: TextView,
                                    mediaPlayer: MediaPlayer?) {
        imvPlay.setImageResource(R.drawable.ic_play)
        tvDuration.setText(DurationFormatter.format(0, "mm:ss"))
    }

    /**
     * Assumes every position has an item. A reused convertView always matches the message's layout
     * because getItemViewType separates sent from received messages.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val message = getItem(position)!!
        val viewObj: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            viewObj = if ((message.isSender)) {
                LayoutInflater.from(mContext).inflate(R.layout.messages_item_send, parent, false)
            } else {
                LayoutInflater.from(mContext).inflate(R.layout.messages_item_receive, parent, false)
            }
            viewHolder = ViewHolder(viewObj)
            viewObj.setTag(viewHolder)
        } else {
            viewHolder = convertView.getTag() as ViewHolder
            viewObj = convertView
        }
        // Status 2 shows sending and statuses 1 and 3 show the message time. Any other value
        // counts as a failed delivery and gets a tap-to-retry icon.
        when (message.status) {
            2 -> {
                viewHolder.statusIcon?.setImageResource(R.drawable.ic_chat_loading)
                viewHolder.statusText?.setText(R.string.sending)
                viewHolder.statusText?.setTextColor(Color.parseColor("#9B9B9B"))
            }
            3,
            1 -> {
                bindTime(message, viewHolder)
                viewHolder.statusIcon?.setImageResource(R.drawable.ic_chat_sent)
                viewHolder.statusText?.setTextColor(Color.parseColor("#9B9B9B"))
            }
            else -> {
                viewHolder.statusIcon?.setImageResource(R.drawable.ic_chat_failure)
                viewHolder.statusText?.setText(R.string.not_delivery)
                viewHolder.statusText?.setTextColor(Color.parseColor("#de6c59"))
                // The message is stored in the icon's tag and read back on tap, so a recycled row
                // retries whichever message it was last bound to.
                viewHolder.statusIcon?.setTag(message)
                viewHolder.statusIcon?.showView()
                viewHolder.statusIcon?.setUserClickLogger {
                    fragment.retryMessage(viewHolder.statusIcon?.tag as ChatMessage)
                    // Switches the row to the sending look at once, before the retry has any
                    // result.
                    viewHolder.statusIcon?.setImageResource(R.drawable.ic_chat_loading)
                    viewHolder.statusText?.setText(R.string.sending)
                    viewHolder.statusText?.setTextColor(Color.parseColor("#9B9B9B"))
                }
            }
        }

        val msg = message.message ?: ""

        // The click handler is set on every bind so a recycled row opens the current message's
        // image. Every content part is then hidden, and only the part that matches the media type
        // is shown below.
        viewHolder.contentImage?.let { image ->
            image.setUserClickLogger {
                imageClick.invoke(message)
            }
            viewHolder.contentImage?.hideView()
        }
        viewHolder.contentText?.hideView()
        viewHolder.audioView?.hideView()
        viewHolder.translatedText?.hideView()
        viewHolder.providerText?.hideView()
        viewHolder.lineDivider?.hideView()
        viewHolder.textContainer?.hideView()
        if (showNames) {
            viewHolder.nameText?.showView()
            // A null first or last name is printed as the text null.
            val name = String.format("%s %s", message.firstName, message.lastName)
            viewHolder.nameText?.setText(name)
        } else {
            viewHolder.nameText?.hideView()
        }



        // A missing or playing player shows pause, and only a paused or stopped player shows play.
        // This row's duration text is left to the running DurationUpdater.
        if (playingMessageId == message.id) {
            val player = medias.get(playingMessageId!!)
            if (player != null && !player.isPlaying()) {
                viewHolder.playButton?.setImageResource(R.drawable.ic_play)
            } else
                viewHolder.playButton?.setImageResource(R.drawable.ic_pause)
        } else {
            // Rows for any other message are reset, so a recycled row never shows a stale
            // countdown.
            viewHolder.durationText?.setText(DurationFormatter.format(0, "mm:ss"))
            viewHolder.playButton?.setImageResource(R.drawable.ic_play)
        }

        // 0 = image, 1 = audio, anything else = text
        when (NotificationHandler.getMediaType(msg)) {
            0 -> {
                viewHolder.contentImage?.let { imageView ->
                    imageView.showView()
                    // The message text is passed to Glide as the image source.
                    imageLoader.load(msg).asBitmap().into(imageView)
                }
            }

            1 -> {
                // Creates one player per message id, reused on every later bind.
                if (medias.get(message.id) == null) {
                    medias.put(message.id, MediaPlayer())
                }
                viewHolder.audioView?.let { audioView ->
                    viewHolder.playButton?.showView()
                    viewHolder.audioView?.showView()
                    viewHolder.playButton?.setUserClickLogger {
                        // Stops the other message's player rather than pausing it. Because
                        // playingMessageId then moves to this message, going back to the old one
                        // resets and prepares it again from the start.
                        if (playingMessageId != null && message.id != playingMessageId) {
                            val player = medias.get(playingMessageId!!)
                            if (player != null) {
                                player.stop()
                            }
                        }
                        val player = medias.get(message.id)!!
                        // The play button and duration views belong to the row bound at this
                        // moment. The !! assumes the audio layout contains both views.
                        playOrPause(player, msg, message.id, viewHolder.playButton!!, viewHolder.durationText!!)
                    }

                }
            }

            else -> {
                viewHolder.textContainer?.showView()
                viewHolder.contentText?.showView()
                viewHolder.contentText?.setText(message.message)
                // Only received text messages are translated.
                if (presenter.isTranslationEnabled && !message.isSender) {
                    if (message.translated == false) {
                        val currentLocale = Locale.getDefault().language
                        viewHolder.timeText?.let {
                            it.setText(context.getString(R.string.translating))
                        }

                        // Waits two seconds using the content view's handler. Each bind before a
                        // result arrives posts another delayed request.
                        viewHolder.contentText?.postDelayed({
                            requestTranslation(currentLocale, message, viewHolder)
                        }, 2_000)
                    } else if (message.translatedMessage != null) {
                        message.translatedMessage?.let {
                            bindTranslation(it, viewHolder)
                        }
                    }
                }
            }
        }

        return viewObj
    }

    private fun bindTime(message: ChatMessage, viewHolder: ViewHolder) {
        // Requires a non-null time, which Date reads as milliseconds since the epoch. The same
        // text goes to both the status and time labels, whichever of them the layout has.
        val date = Date(message.time!!.toLong())
        val formatTime = DateUtils.formatTime(date, presenter.dateFormat, null)
        viewHolder.statusText?.text = formatTime
        viewHolder.timeText?.text = formatTime
    }

    private fun bindTranslation(
        translation: TranslatedMessage,
        viewHolder: ViewHolder
    ) {
        // Shows nothing when sameLanguage is true or null; only an explicit false displays the
        // translation.
        if (translation.sameLanguage != false) {
            return
        }
        viewHolder.let { holder ->
            holder.translatedText?.showView()
            holder.providerText?.showView()
            holder.lineDivider?.showView()
            holder.translatedText?.text = translation.output
            holder.providerText?.text = context.getString(
                R.string.translated_by,
                translation.provider
            )
        }
    }

    /**
     * findViewById returns null for ids absent from the inflated layout, and the adapter skips
     * those views with safe calls.
     */
    inner class ViewHolder(row: View) {
        val nameText: TextView? = row.findViewById(R.id.tvName)
        val statusIcon: ImageView? = row.findViewById(R.id.imvStatus)
        val contentImage: ImageView? = row.findViewById(R.id.imv_content)
        val contentText: TextView? = row.findViewById(R.id.tvContent)
        val statusText: TextView? = row.findViewById(R.id.tvStatus)
        val timeText: TextView? = row.findViewById(R.id.tvTime)
        val audioView: View? = row.findViewById(R.id.viewAudio)
        val playButton: ImageView? = row.findViewById(R.id.imvPlay)
        val durationText: TextView? = row.findViewById(R.id.tvDuration)
        var translatedText: TextView? = row.findViewById(R.id.tvContentTranslated)
        var providerText: TextView? = row.findViewById(R.id.tvProvider)
        var lineDivider: View? = row.findViewById(R.id.viewLine)
        var textContainer: View? = row.findViewById(R.id.viewText)
    }

    /**
     * A new message resets the player, sets the URL and prepares it asynchronously, and playback
     * starts only in the prepared callback. The same message resumes unless it is still preparing.
     * A playing player is paused and its countdown removed.
     */
    private fun playOrPause(player: MediaPlayer, url: String, messageId: String, imvPlay: ImageView, tvDuration: TextView) {
        if (!player.isPlaying) {
            try {
                if (playingMessageId != messageId) {
                    player.reset()
                    player.setDataSource(url)
                    player.setOnCompletionListener { player -> onPlaybackCompleted(imvPlay, tvDuration, player) }
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // resets the row's icon and duration.
                    player.setOnErrorListener { _, _, _ -> preparingMessageId = null; false }
                    player.setOnPreparedListener { prepared ->
                        preparingMessageId = null
                        // Starts only if the user has not switched to another message during
                        // preparation; otherwise the prepared player stays idle.
                        if (playingMessageId == messageId) {
                            tvDuration.setText(DurationFormatter.format(prepared.duration.toLong(), "mm:ss"))
                            progressRunnable = DurationUpdater(prepared, tvDuration)
                            // The first countdown tick comes 500 ms after playback starts.
                            tvDuration.postDelayed(progressRunnable, 500)
                            prepared.start()
                            notifyDataSetChanged()
                        }
                    }
                    // Set before prepareAsync so that a tap during preparation skips the start
                    // call.
                    preparingMessageId = messageId
                    player.prepareAsync()
                } else if (preparingMessageId != messageId) {
                    tvDuration.postDelayed(progressRunnable, 500)
                    player.start()
                }
                // The pause icon appears even while preparation is still pending.
                imvPlay.setImageResource(R.drawable.ic_pause)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        } else {
            if (progressRunnable != null) {
                tvDuration.removeCallbacks(progressRunnable)
            }
            player.pause()
            imvPlay.setImageResource(R.drawable.ic_play)
        }
        // Updated on every path, so the whole list redraws with this message as the active one.
        playingMessageId = messageId
        notifyDataSetChanged()
    }

    /**
     * Glide request manager for the adapter's context, created during construction and so ready
     * before any getView call.
     */
    private val imageLoader = Glide.with(mContext)

    // Stops the countdown and frees every voice message's player, when the chat's view goes
    fun release() {
        progressRunnable?.let { it.tvDuration.removeCallbacks(it) }
        medias.values.forEach(MediaPlayer::release)
        medias.clear()
    }



    /**
     * Counts down the remaining time every 500 ms, clamped at zero. It stops rescheduling once the
     * player is not playing, which is why playOrPause reposts it on resume.
     */
    class DurationUpdater(private val media: MediaPlayer, val tvDuration: TextView) : Runnable {
        override fun run() {
            if (!media.isPlaying()) {
                tvDuration.removeCallbacks(this)
            } else {
                tvDuration.setText(DurationFormatter.format(max(media.duration - media.currentPosition, 0).toLong(), "mm:ss"))
                tvDuration.postDelayed(this, 500)
            }
        }
    }


    /**
     * Two types, matching the sent and received values from getItemViewType.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }
}
