package com.selvolio.telematics.core.data.app.wrapper.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.work.WorkManager
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepo
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser
import com.selvolio.telematics.core.data.app.wrapper.dao.WrapperDao

class WrapperRepo(
    private val dao: WrapperDao,
    private val auth: AuthBase,
    private val workManager: WorkManager? = null,
) : WrapperRepoBase {

    /**
     * Newest first, for a list laid out in reverse; limit is the page size.
     */
    override fun observeMessagesPagedList(vararg channelIds: String, limit: Int): LiveData<PagedList<MessageSeenUser>> {
        val factory = dao.getMessagesPaged(arrayOf(*channelIds), MessengerRepo.SORT_DESC)
        return LivePagedListBuilder(factory, limit).build()
    }

    /**
     * True while any driver's channel that includes this user has unread messages.
     */
    override fun observeDispatcherUnreadMessages(): LiveData<Boolean> =
        Transformations.map(dao.observeDispatcherUnreadMessagesCount("%${auth.ssoId}%")) { (it ?: 0) > 0 }
}
