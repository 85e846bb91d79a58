/*
 * Shows one messenger chat room, passed in as a ChatRoom serialized to JSON in the launching
 * intent. onCreate restores the room, titles the action bar from its user names and wires the
 * input component so text, files, photos and audio go through the view model. Message history is
 * subscribed only after the view model's channel-ready LiveData first emits; the list then
 * switches between the reversed RecyclerView and an empty-state image and text. onStart and onStop
 * are forwarded to the view model, and picker results come back as attachments that are sent right
 * away.
 */
package com.selvolio.telematics.ui.screen.messenger.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.messenger.model.ChatRoom
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.core.ui.MessengerSeenScrollListener
import com.selvolio.telematics.core.util.ext.observeOnce
import com.selvolio.telematics.core.util.ext.setupLinear
import com.selvolio.telematics.core.util.ext.submitMessengerMessages
import com.selvolio.telematics.core.util.ext.clearHandler
import com.selvolio.telematics.core.util.ext.toJson
import com.selvolio.telematics.core.util.ext.toObject
import com.selvolio.telematics.ui.adapter.ChannelMessagePagedAdapter
import com.selvolio.telematics.ui.component.MessengerInput
import com.selvolio.telematics.ui.screen.record.RecordAudioActivity
import com.selvolio.telematics.util.Toast

import kotlinx.android.synthetic.main.layout_messenger_messages.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class MessengerMessageActivity : MultiLanguageActivity() {

    val viewModel: MessengerMessageViewModel by viewModel()

    private lateinit var messagesAdapter: ChannelMessagePagedAdapter

    companion object {
        private const val ARG_CHAT_ROOM = "chat_room"

        /**
         * A null context starts nothing; FLAG_ACTIVITY_NEW_TASK lets callers launch from a context
         * that is not an activity.
         */
        fun show(context: Context?, chatRoom: ChatRoom) {
            context?.let { ctx ->
                ctx.startActivity(
                    Intent(ctx, MessengerMessageActivity::class.java)
                        .putExtra(ARG_CHAT_ROOM, chatRoom.toJson())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_messenger_messages)
        // If the extra yields no ChatRoom, the activity finishes and onCreate returns before any
        // view is wired.
        val room = intent.getStringExtra(ARG_CHAT_ROOM).toObject(ChatRoom::class.java) ?: return finish()

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Zero channels shows a toast and finishes, one uses that user's name as the title, and
        // more show a generic group title with the names as subtitle.
        when (val size = room.size()) {
            0 -> {
                Toast.showText(this, "No channels")
                finish()
            }
            1 -> {
                val name = room.userNames()[0]
                supportActionBar?.title = name
                messengerEmptyText.text = getString(R.string.messenger_chatroom_desc, name)
            }
            else -> {
                val users = room.userNames()
                // Names are sorted so the subtitle order is stable, e.g. ["b", "a"] gives the
                // subtitle "(a, b)".
                if (users.size > 1) {
                    users.sortBy { it }
                }
                val userNames = users.joinToString(", ")
                supportActionBar?.title = getString(R.string.messenger_group)
                supportActionBar?.subtitle = "($userNames)"
                messengerEmptyText.text = getString(R.string.messenger_chatroom_desc, userNames)
            }
        }

        // The adapter gets the current user's ssoId and the group flag, and payload taps are
        // handed to the view model with this activity.
        messagesAdapter = ChannelMessagePagedAdapter(this, viewModel.ssoId(), room.isGroup()).apply {
            setOnPayloadClickListener {
                viewModel.openPayload(this@MessengerMessageActivity, it)
            }
        }

        recyclerView2.setupLinear(
            this,
            messagesAdapter,
            dividerSpaceEdge = true,
            dividerSpace = 16,
            reverse = true
        )

        messengerInput2.setAudioRecordEnabled(viewModel.hasVoiceMessenger())
        messengerInput2.setPickFileListener { viewModel.pickFile(activity = this@MessengerMessageActivity) }
        messengerInput2.setRecordAudioListener {
            viewModel.trackRecordAudio()
            RecordAudioActivity.show(this)
        }
        messengerInput2.setTakePictureListener { viewModel.takePhoto(activity = this@MessengerMessageActivity) }
        // In demo mode sending only shows a toast; for group rooms the activity closes after every
        // send, demo or not.
        messengerInput2.setSendListener { message, attachments ->
            if (viewModel.isDemo()) {
                Toast.showText(this, "Demo")
            } else {
                viewModel.sendMessage(message, attachments)
            }

            if (room.isGroup()) {
                finish()
            }
        }
        messengerInput2.setOnTypeListener {
            viewModel.trackType()
        }

        // Seen tracking is not installed in demo mode, so no seen updates are reported there.
        if (!viewModel.isDemo()) {
            setupScrollListener()
        }

        viewModel.onCreate(*room.channelIds().toTypedArray())

        val viewData = viewModel.observeChannelReady()
        // observeOnce means only the first channel-ready emission subscribes, so message observers
        // are never added twice; demo group chats never subscribe and keep the empty state.
        viewData.observeOnce(this) {
            if (viewModel.isDemo() && room.isGroup()) {
                // no history for demo group chats
            } else {
                subscribeToData()
            }
        }
        // The outgoing-complete stream may be null, in which case the input's progress indicator
        // is never driven.
        viewModel.observeOutgoingComplete()?.observe(this) {
            messengerInput2.progress(it)
        }
    }

    fun subscribeToData() {
        viewModel.observeMessages().observe(this, Observer {
            // A null or empty list hides the RecyclerView and shows the empty image and the room
            // description set in onCreate.
            if (it == null || it.isEmpty()) {
                recyclerView2.visibility = View.GONE
                messengerEmptyImage.visibility = View.VISIBLE
                messengerEmptyText.visibility = View.VISIBLE
            } else {
                recyclerView2.visibility = View.VISIBLE
                messengerEmptyImage.visibility = View.GONE
                messengerEmptyText.visibility = View.GONE
                // submitMessengerMessages decides when to call the vibrate callback while it
                // submits the list with the top-entry animation.
                recyclerView2.submitMessengerMessages(it, messagesAdapter, R.anim.layout_animation_from_top) {
                    viewModel.vibrate()
                }
            }
        })
    }

    private fun setupScrollListener() {
        // reverse matches the reversed layout of recyclerView2, so scroll positions map to the
        // right items.
        val listener = MessengerSeenScrollListener(viewModel.ssoId(), reverse = true)
        // The listener turns scroll positions into adapter items, and each seen item is passed to
        // seenMessage with 1000L.
        listener.itemOnIndex { messagesAdapter.item(it) }
        listener.updateSeenFromListener { viewModel.seenMessage(it, 1000L) }
        recyclerView2.addOnScrollListener(listener)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
        // Clears the RecyclerView's handler on stop, so nothing it had posted runs while the
        // activity is stopped.
        recyclerView2.clearHandler()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Back first closes an open input panel; only a second press leaves the screen.
        if (messengerInput2.isOpen) {
            messengerInput2.close()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (viewModel.isDemo()) {
            Toast.showText(this, "Demo")
        } else {
            // A null result does nothing; otherwise null entries are dropped, the rest are
            // attached, the panel is closed and sending is requested at once.
            viewModel.prepareFile(this, requestCode, resultCode, data, false)?.let {
                messengerInput2.addAttachments(ArrayList(it.filterNotNull()))
                messengerInput2.close()
                messengerInput2.requestSend()
            }
        }
    }
}
