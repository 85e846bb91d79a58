/*
 * An avatar view that inflates a channel-avatar layout, takes its image and background from the
 * MessageChannelAvatar attributes, and shows or hides a notification marker through notify. The
 * marker is visible only for a positive count.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.selvolio.telematics.R
import kotlinx.android.synthetic.main.view_channel_avatar.view.*

class MessageChannelAvatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_channel_avatar, this)
        context.theme.obtainStyledAttributes(attrs, R.styleable.MessageChannelAvatar, 0, 0).apply {
            try {
                // Index 1 is the image and 0 the background; 0 (none) is used when an attribute is
                // absent.
                channelAvatarImage.setImageResource(getResourceId(1, 0))
                channelAvatarImage.setBackgroundResource(getResourceId(0, 0))
            } finally {
                recycle()
            }
        }
    }

    fun notify(value: Int?) {
        // For example, notify(3) shows the marker, while notify(0), notify(null) or a negative
        // value hide it.
        if (value != null && value > 0) {
            channelAvatarNotify.visibility = View.VISIBLE
        } else {
            // GONE also removes the marker's layout space, unlike INVISIBLE.
            channelAvatarNotify.visibility = View.GONE
        }
    }
}
