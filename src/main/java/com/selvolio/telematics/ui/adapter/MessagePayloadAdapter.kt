/*
 * Lists message attachments in three row styles chosen from each Payload. getItemViewType sorts
 * audio, image and other payloads, and onCreateViewHolder inflates a matching layout for each.
 * onBindViewHolder branches on the same view type, so its casts match the holder created. Taps on
 * any row are turned back into the Payload and handed to the optional listener.
 */
package com.selvolio.telematics.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.general.Payload
import com.selvolio.telematics.core.util.ext.clickListen
import com.squareup.picasso.Picasso

/**
 * A null items list is treated as empty, and a null clickListener makes taps do nothing.
 */
class MessagePayloadAdapter(private val items: List<Payload>?,
                            private val clickListener: ((Payload) -> Unit)? = null
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AttachViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.itemMessage_Attachment_Icon)
        val extension: TextView = itemView.findViewById(R.id.itemMessage_Attachment_Extension)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // View type 1 is audio, 2 is image and any other value, in practice 0, falls to the
        // generic file row.
        val view = when (viewType) {
            1 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attachment_sound, parent, false)
                .let { RecordViewHolder(it) }

            2 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attachment_image, parent, false)
                .let { ImageViewHolder(it) }

            else -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_attachment_file, parent, false)
                    .let { AttachViewHolder(it) }
        }

        // If items is null, the handler returns early and the listener is never invoked.
        return view.apply {
            clickListen { position ->
                clickListener?.invoke(items?.get(position) ?: return@clickListen)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.let { holder ->
            val item = items?.get(position)

            // Audio rows bind nothing, so their layout shows the same static content for every
            // payload.
            when (getItemViewType(position)){
                1 -> {  }
                2 -> {
                    (holder as ImageViewHolder).itemView.let {
                        Picasso.get().apply {
                            // Cancelling first stops an earlier load on this recycled view from
                            // finishing and replacing the new thumbnail; the cast requires the
                            // image layout's root view to be an ImageView.
                            cancelRequest(it as ImageView)
                            load(item?.thumbUrl).into(it)
                        }
                    }
                }
                else -> (holder as AttachViewHolder).extension.text = extension(item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position)
        return when {
            // Audio is tested first, so a payload reporting both audio and image is shown as
            // audio.
            item?.isAudio() == true -> 1
            item?.isImage() == true -> 2
            else -> 0
        }
    }

    private fun extension(it: Payload?): String {
        var extension = it?.extension()

        // Extensions that are empty or longer than five characters fall back to the payload type,
        // then to "File": "pdf" is kept, while "markdown" (8 characters) is replaced by the type.
        if (extension.isNullOrEmpty() || extension.length > 5)
            extension = it?.type ?: "File"

        return extension
    }
}
