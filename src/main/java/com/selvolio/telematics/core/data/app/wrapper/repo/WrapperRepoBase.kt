/*
 * Repository contract for the paged messages of one or more channels and for whether any
 * dispatcher channel has unread messages.
 */
package com.selvolio.telematics.core.data.app.wrapper.repo

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser

interface WrapperRepoBase {

    fun observeMessagesPagedList(vararg channelIds: String, limit: Int): LiveData<PagedList<MessageSeenUser>>

    fun observeDispatcherUnreadMessages(): LiveData<Boolean>
}
