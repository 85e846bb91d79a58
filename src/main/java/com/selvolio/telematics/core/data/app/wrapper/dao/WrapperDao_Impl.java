/*
 * Implements WrapperDao on a RoomDatabase by building SQL, binding arguments and turning cursor
 * rows into model objects. The message and driver-channel queries return paging factories whose
 * convertRows reads each page cursor twice. The first pass gathers keys, the private
 * __fetchRelationship methods fill keyed maps with related rows using batched IN queries, and the
 * second pass pairs each row with what it finds in those maps. The sync-user and monitored-object
 * queries map a single result set with no relation step, and the unread count is a LiveData that
 * re-runs when its tables change. Each public query method acquires one statement, which its
 * factory or LiveData reuses for every run.
 */
package com.selvolio.telematics.core.data.app.wrapper.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.selvolio.telematics.core.data.app.messenger.MessengerChannel;
import com.selvolio.telematics.core.data.app.messenger.MessengerMessage;
import com.selvolio.telematics.core.data.app.messenger.MessengerSeen;
import com.selvolio.telematics.core.data.app.sync.model.SyncMonitoredObject;
import com.selvolio.telematics.core.data.app.sync.model.SyncUser;
import com.selvolio.telematics.core.data.app.user.model.User;
import com.selvolio.telematics.core.data.app.wrapper.MessageSeenUser;
import com.selvolio.telematics.core.data.app.wrapper.UserChannel;
import com.selvolio.telematics.core.data.db.converter.ListPayloadConverter;
import com.selvolio.telematics.core.data.db.converter.ListStringConverter;
import com.selvolio.telematics.core.data.db.converter.ListUserGroupConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The class holds no state besides the database and three converter instances, so one instance can
 * serve every query. The unchecked warning is silenced for the Map casts in the putAll calls of
 * the user and channel fetchers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WrapperDao_Impl implements WrapperDao {
  // Used for every query, for the invalidation tracker behind the unread-count LiveData, and by
  // each LimitOffsetDataSource, so pages reload when their watched tables change.
  private final RoomDatabase __db;

  // Turns the user table's groups text into the list given to User.setGroups, both in the
  // driver-channel rows and in the user relation fetch.
  private final ListUserGroupConverter __listUserGroupConverter = new ListUserGroupConverter();

  // Turns the payload column text into the value passed to MessengerMessage.setPayload in both
  // message queries; a NULL column reaches it as null.
  private final ListPayloadConverter __listPayloadConverter = new ListPayloadConverter();

  // Turns the channel users column text into MessengerChannel.users inside the channel relation
  // fetch.
  private final ListStringConverter __listStringConverter = new ListStringConverter();

  public WrapperDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns a paging factory over the messages whose channel_id is among channelIds, each paired
  // with its seen records and its sender's User. isAscending chooses the order by created: 0 sorts
  // ascending and 1 sorts descending. Any other value matches neither CASE, so created plays no
  // part in the order.
  @Override
  public DataSource.Factory<Integer, MessageSeenUser> getMessagesPaged(String[] channelIds,
      int isAscending) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The channel-id placeholders are added per call, so the SQL text depends on channelIds.length
    // and is built here rather than kept as a constant.
    _stringBuilder.append("SELECT * FROM messenger_message WHERE channel_id IN (");
    final int _inputSize = channelIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Each CASE yields created only when the bound flag matches, and NULL otherwise. A key that is
    // NULL for every row does not change the order, so with flag 0 only the ascending key acts,
    // and with flag 1 only the descending one.
    _stringBuilder.append(") ORDER BY CASE WHEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 THEN created END ASC, CASE WHEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 1 THEN created END DESC");
    final String _sql = _stringBuilder.toString();
    // One placeholder per channel id plus one for each of the two CASE flags; with three ids the
    // count is 5.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1, and the ids take 1 through N in array order. A null entry is
    // bound as NULL, which an IN test never matches.
    int _argIndex = 1;
    for (String _item : channelIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The flag is bound twice because it appears in two CASE expressions; with three ids it goes
    // to indexes 4 and 5.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, isAscending);
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, isAscending);
    // Every DataSource this factory creates captures the same _statement, so each new source made
    // after an invalidation re-runs identical SQL and arguments.
    return new DataSource.Factory<Integer, MessageSeenUser>() {
      @Override
      public LimitOffsetDataSource<MessageSeenUser> create() {
        // The first flag runs each page load, including convertRows, inside a transaction, so the
        // page query and the relation queries read the same data. A change to seen records, users
        // or messages invalidates the source.
        return new LimitOffsetDataSource<MessageSeenUser>(__db, _statement, true, true, "messenger_message_seen","user","messenger_message") {
          @Override
          protected List<MessageSeenUser> convertRows(Cursor cursor) {
            // Columns are looked up by name, so the column order of SELECT * does not matter, but
            // a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(cursor, "channel_id");
            final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "sender_id");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(cursor, "text");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
            final int _cursorIndexOfPlaceholderId = CursorUtil.getColumnIndexOrThrow(cursor, "placeholder_id");
            // Keyed by message id. Each list starts empty and is filled in place by the seen
            // fetch.
            final ArrayMap<String, ArrayList<MessengerSeen>> _collectionMessageSeen = new ArrayMap<String, ArrayList<MessengerSeen>>();
            // Keyed by sender id, with null values that the user fetch replaces with the matching
            // User rows.
            final ArrayMap<String, User> _collectionUser = new ArrayMap<String, User>();
            // The first pass only collects keys, so each relation is loaded with one IN query per
            // batch rather than one query per row.
            while(cursor.moveToNext()) {
              final String _tmpKey = cursor.getString(_cursorIndexOfId);
              ArrayList<MessengerSeen> _tmpMessageSeenCollection = _collectionMessageSeen.get(_tmpKey);
              // Rows that share an id share one list, so a repeated id adds no second entry.
              if (_tmpMessageSeenCollection == null) {
                _tmpMessageSeenCollection = new ArrayList<MessengerSeen>();
                _collectionMessageSeen.put(_tmpKey, _tmpMessageSeenCollection);
              }
              // Duplicate senders collapse to one key, and a NULL sender_id becomes a null key.
              _collectionUser.put(cursor.getString(_cursorIndexOfSenderId), null);
            }
            // Rewinds to before the first row so that the second loop's moveToNext starts at row
            // 0. Without it the second pass would read no rows.
            cursor.moveToPosition(-1);
            // Both fetches must finish before the second pass, because that pass only reads the
            // maps they fill.
            __fetchRelationshipmessengerMessageSeenAscomSelvolioTelematicsCoreDataAppMessengerMessengerSeen(_collectionMessageSeen);
            __fetchRelationshipuserAscomSelvolioTelematicsCoreDataAppUserModelUser(_collectionUser);
            // Sized to the page's row count. One wrapper is added per row, even when the message
            // inside it is null.
            final List<MessageSeenUser> _result = new ArrayList<MessageSeenUser>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MessengerMessage _item;
              // A MessengerMessage is built unless all seven columns are NULL; in that case the
              // wrapper holds a null message.
              if (!(cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfChannelId) && cursor.isNull(_cursorIndexOfSenderId) && cursor.isNull(_cursorIndexOfText) && cursor.isNull(_cursorIndexOfCreated) && cursor.isNull(_cursorIndexOfPayload) && cursor.isNull(_cursorIndexOfPlaceholderId))) {
                _item = new MessengerMessage();
                if (cursor.isNull(_cursorIndexOfId)) {
                  _item.id = null;
                } else {
                  _item.id = cursor.getString(_cursorIndexOfId);
                }
                if (cursor.isNull(_cursorIndexOfChannelId)) {
                  _item.channelId = null;
                } else {
                  _item.channelId = cursor.getString(_cursorIndexOfChannelId);
                }
                if (cursor.isNull(_cursorIndexOfSenderId)) {
                  _item.senderId = null;
                } else {
                  _item.senderId = cursor.getString(_cursorIndexOfSenderId);
                }
                if (cursor.isNull(_cursorIndexOfText)) {
                  _item.text = null;
                } else {
                  _item.text = cursor.getString(_cursorIndexOfText);
                }
                if (cursor.isNull(_cursorIndexOfCreated)) {
                  _item.created = null;
                } else {
                  _item.created = cursor.getString(_cursorIndexOfCreated);
                }
                final String _tmpPayload;
                if (cursor.isNull(_cursorIndexOfPayload)) {
                  _tmpPayload = null;
                } else {
                  _tmpPayload = cursor.getString(_cursorIndexOfPayload);
                }
                // The converter is called even for a NULL column, so its null handling decides
                // what payload the message gets.
                _item.setPayload(__listPayloadConverter.toMessengerPayload(_tmpPayload));
                if (cursor.isNull(_cursorIndexOfPlaceholderId)) {
                  _item.setPlaceholderId(null);
                } else {
                  _item.setPlaceholderId(cursor.getString(_cursorIndexOfPlaceholderId));
                }
              }  else  {
                _item = null;
              }
              // Every id was put in the map during the first pass, so this returns the list filled
              // by the seen fetch, which is empty when no seen rows match. The new list is an
              // empty fallback that is not stored.
              ArrayList<MessengerSeen> _tmpMessageSeenCollection_1 = _collectionMessageSeen.get(cursor.getString(_cursorIndexOfId));
              if (_tmpMessageSeenCollection_1 == null) {
                _tmpMessageSeenCollection_1 = new ArrayList<MessengerSeen>();
              }
              // Null when no user row has an sso_id equal to sender_id, or when sender_id is NULL.
              final User _tmpUser = _collectionUser.get(cursor.getString(_cursorIndexOfSenderId));
              // The wrapper is built even when the message is null, so every cursor row yields one
              // MessageSeenUser.
              final MessageSeenUser _item_1 = new MessageSeenUser(_item,_tmpMessageSeenCollection_1,_tmpUser);
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    };
  }

  // Works like getMessagesPaged but keeps only messages whose created is greater than from.
  // created is compared with the bound string under SQLite's comparison rules, so the filter
  // follows the form in which the column is stored. A null from makes the test NULL for every row,
  // so the result is empty.
  @Override
  public DataSource.Factory<Integer, MessageSeenUser> getMessagesPagedByFrom(String[] channelIds,
      String from, int isAscending) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM messenger_message WHERE channel_id IN (");
    final int _inputSize = channelIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND created > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY CASE WHEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 THEN created END ASC, CASE WHEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 1 THEN created END DESC");
    final String _sql = _stringBuilder.toString();
    // Ids come first, then from, then the two flags. With two ids the count is 5: from is at index
    // 3 and the flags are at 4 and 5.
    final int _argCount = 1 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : channelIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // from is bound right after the ids, matching its place before ORDER BY in the SQL.
    _argIndex = 1 + _inputSize;
    if (from == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, from);
    }
    // The flags follow from, so both indexes here are one higher than in getMessagesPaged.
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, isAscending);
    _argIndex = 1 + _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, isAscending);
    return new DataSource.Factory<Integer, MessageSeenUser>() {
      @Override
      public LimitOffsetDataSource<MessageSeenUser> create() {
        // Uses the same watched tables and transaction setting as getMessagesPaged. The row
        // mapping below matches it step for step, so a change to the MessengerMessage columns must
        // be made in both.
        return new LimitOffsetDataSource<MessageSeenUser>(__db, _statement, true, true, "messenger_message_seen","user","messenger_message") {
          @Override
          protected List<MessageSeenUser> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(cursor, "channel_id");
            final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "sender_id");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(cursor, "text");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(cursor, "created");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
            final int _cursorIndexOfPlaceholderId = CursorUtil.getColumnIndexOrThrow(cursor, "placeholder_id");
            final ArrayMap<String, ArrayList<MessengerSeen>> _collectionMessageSeen = new ArrayMap<String, ArrayList<MessengerSeen>>();
            final ArrayMap<String, User> _collectionUser = new ArrayMap<String, User>();
            while(cursor.moveToNext()) {
              final String _tmpKey = cursor.getString(_cursorIndexOfId);
              ArrayList<MessengerSeen> _tmpMessageSeenCollection = _collectionMessageSeen.get(_tmpKey);
              if (_tmpMessageSeenCollection == null) {
                _tmpMessageSeenCollection = new ArrayList<MessengerSeen>();
                _collectionMessageSeen.put(_tmpKey, _tmpMessageSeenCollection);
              }
              _collectionUser.put(cursor.getString(_cursorIndexOfSenderId), null);
            }
            // Rewinds before the second pass, as in getMessagesPaged.
            cursor.moveToPosition(-1);
            __fetchRelationshipmessengerMessageSeenAscomSelvolioTelematicsCoreDataAppMessengerMessengerSeen(_collectionMessageSeen);
            __fetchRelationshipuserAscomSelvolioTelematicsCoreDataAppUserModelUser(_collectionUser);
            // As in getMessagesPaged, there is one wrapper per row, and a message is null only
            // when all of its columns are NULL.
            final List<MessageSeenUser> _result = new ArrayList<MessageSeenUser>(cursor.getCount());
            while(cursor.moveToNext()) {
              final MessengerMessage _item;
              if (!(cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfChannelId) && cursor.isNull(_cursorIndexOfSenderId) && cursor.isNull(_cursorIndexOfText) && cursor.isNull(_cursorIndexOfCreated) && cursor.isNull(_cursorIndexOfPayload) && cursor.isNull(_cursorIndexOfPlaceholderId))) {
                _item = new MessengerMessage();
                if (cursor.isNull(_cursorIndexOfId)) {
                  _item.id = null;
                } else {
                  _item.id = cursor.getString(_cursorIndexOfId);
                }
                if (cursor.isNull(_cursorIndexOfChannelId)) {
                  _item.channelId = null;
                } else {
                  _item.channelId = cursor.getString(_cursorIndexOfChannelId);
                }
                if (cursor.isNull(_cursorIndexOfSenderId)) {
                  _item.senderId = null;
                } else {
                  _item.senderId = cursor.getString(_cursorIndexOfSenderId);
                }
                if (cursor.isNull(_cursorIndexOfText)) {
                  _item.text = null;
                } else {
                  _item.text = cursor.getString(_cursorIndexOfText);
                }
                if (cursor.isNull(_cursorIndexOfCreated)) {
                  _item.created = null;
                } else {
                  _item.created = cursor.getString(_cursorIndexOfCreated);
                }
                final String _tmpPayload;
                if (cursor.isNull(_cursorIndexOfPayload)) {
                  _tmpPayload = null;
                } else {
                  _tmpPayload = cursor.getString(_cursorIndexOfPayload);
                }
                _item.setPayload(__listPayloadConverter.toMessengerPayload(_tmpPayload));
                if (cursor.isNull(_cursorIndexOfPlaceholderId)) {
                  _item.setPlaceholderId(null);
                } else {
                  _item.setPlaceholderId(cursor.getString(_cursorIndexOfPlaceholderId));
                }
              }  else  {
                _item = null;
              }
              ArrayList<MessengerSeen> _tmpMessageSeenCollection_1 = _collectionMessageSeen.get(cursor.getString(_cursorIndexOfId));
              if (_tmpMessageSeenCollection_1 == null) {
                _tmpMessageSeenCollection_1 = new ArrayList<MessengerSeen>();
              }
              final User _tmpUser = _collectionUser.get(cursor.getString(_cursorIndexOfSenderId));
              final MessageSeenUser _item_1 = new MessageSeenUser(_item,_tmpMessageSeenCollection_1,_tmpUser);
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    };
  }

  // Emits how many channels have unread messages, have a users column matching the usersString
  // LIKE pattern, and were created by a non-deleted user whose groups text contains driver. The
  // pattern is bound exactly as given, so any % or _ wildcards must already be in usersString. A
  // null pattern matches no row, so the count is 0.
  @Override
  public LiveData<Integer> observeDispatcherUnreadMessagesCount(String usersString) {
    // Although this is a LEFT JOIN, user.deleted = 0 is NULL for a channel with no matching
    // creator, so such channels are never counted. The driver test is a substring match on the
    // stored groups text.
    final String _sql = "SELECT COUNT(messenger_channel.id) FROM messenger_channel LEFT JOIN user ON user.sso_id = messenger_channel.creator WHERE messenger_channel.new_msg_count > 0 AND messenger_channel.users LIKE ? AND user.deleted = 0 AND user.groups LIKE '%driver%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (usersString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usersString);
    }
    // The callable re-runs whenever messenger_channel or user is invalidated. The false flag runs
    // it outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messenger_channel","user"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT returns one row even when nothing matches, so the value is a number, 0 for no
          // matches. The null branches only cover a cursor with no row or a NULL value.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          }  else  {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every run of the callable reuses the statement, so it goes back to Room's pool only when
      // the callable object is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Pages over non-deleted users whose groups text contains driver. Each user is paired with a
  // messenger_channel they created, found by matching the channel's creator to the user's sso_id.
  @Override
  public DataSource.Factory<Integer, UserChannel> getDriverChannelPaged() {
    // There is no ORDER BY, so page order is whatever SQLite returns.
    final String _sql = "SELECT * FROM user WHERE groups LIKE '%driver%' AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, UserChannel>() {
      @Override
      public LimitOffsetDataSource<UserChannel> create() {
        // Watches messenger_channel as well as user, so a channel change reloads the pages even
        // though the base query reads only user.
        return new LimitOffsetDataSource<UserChannel>(__db, _statement, true, true, "messenger_channel","user") {
          @Override
          protected List<UserChannel> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfSurName = CursorUtil.getColumnIndexOrThrow(cursor, "surname");
            final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(cursor, "client_id");
            final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(cursor, "sso_id");
            final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(cursor, "groups");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            // Keyed by sso_id. The values start null and are replaced by a matching channel during
            // the fetch.
            final ArrayMap<String, MessengerChannel> _collectionMessengerChannel = new ArrayMap<String, MessengerChannel>();
            while(cursor.moveToNext()) {
              // A user with a NULL sso_id adds no key and later gets a null channel.
              if (!cursor.isNull(_cursorIndexOfSsoId)) {
                final String _tmpKey = cursor.getString(_cursorIndexOfSsoId);
                _collectionMessengerChannel.put(_tmpKey, null);
              }
            }
            // Rewinds so that the mapping loop reads the page from its first row after the channel
            // fetch.
            cursor.moveToPosition(-1);
            __fetchRelationshipmessengerChannelAscomSelvolioTelematicsCoreDataAppMessengerMessengerChannel(_collectionMessengerChannel);
            final List<UserChannel> _result = new ArrayList<UserChannel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final User _item;
              // As with messages, the User is built unless all eight columns are NULL.
              if (!(cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfSurName) && cursor.isNull(_cursorIndexOfClientId) && cursor.isNull(_cursorIndexOfSsoId) && cursor.isNull(_cursorIndexOfGroups) && cursor.isNull(_cursorIndexOfDeleted) && cursor.isNull(_cursorIndexOfNormalizedName))) {
                _item = new User();
                final long _tmpId;
                // id and deleted are read without a null check, unlike the other columns.
                _tmpId = cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                if (cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpSurName;
                if (cursor.isNull(_cursorIndexOfSurName)) {
                  _tmpSurName = null;
                } else {
                  _tmpSurName = cursor.getString(_cursorIndexOfSurName);
                }
                _item.setSurName(_tmpSurName);
                final Long _tmpClientId;
                if (cursor.isNull(_cursorIndexOfClientId)) {
                  _tmpClientId = null;
                } else {
                  _tmpClientId = cursor.getLong(_cursorIndexOfClientId);
                }
                _item.setClientId(_tmpClientId);
                final String _tmpSsoId;
                if (cursor.isNull(_cursorIndexOfSsoId)) {
                  _tmpSsoId = null;
                } else {
                  _tmpSsoId = cursor.getString(_cursorIndexOfSsoId);
                }
                _item.setSsoId(_tmpSsoId);
                final String _tmpGroups;
                if (cursor.isNull(_cursorIndexOfGroups)) {
                  _tmpGroups = null;
                } else {
                  _tmpGroups = cursor.getString(_cursorIndexOfGroups);
                }
                _item.setGroups(__listUserGroupConverter.toList(_tmpGroups));
                final boolean _tmpDeleted;
                // deleted is stored as an integer, and any non-zero value reads as true.
                _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted) != 0;
                _item.setDeleted(_tmpDeleted);
                final String _tmpNormalizedName;
                if (cursor.isNull(_cursorIndexOfNormalizedName)) {
                  _tmpNormalizedName = null;
                } else {
                  _tmpNormalizedName = cursor.getString(_cursorIndexOfNormalizedName);
                }
                _item.setNormalizedName(_tmpNormalizedName);
              }  else  {
                _item = null;
              }
              final MessengerChannel _tmpMessengerChannel;
              // A user whose sso_id matches no channel creator keeps the null value put in the
              // first pass.
              if (!cursor.isNull(_cursorIndexOfSsoId)) {
                _tmpMessengerChannel = _collectionMessengerChannel.get(cursor.getString(_cursorIndexOfSsoId));
              } else {
                _tmpMessengerChannel = null;
              }
              // Each UserChannel pairs a User, which may be null, with a channel, which may also
              // be null.
              final UserChannel _item_1 = new UserChannel(_item,_tmpMessengerChannel);
              _result.add(_item_1);
            }
            return _result;
          }
        };
      }
    };
  }

  // Pages over non-deleted sync users that have an sso_id and whose normalized_name matches
  // argName as a LIKE pattern. They are ordered by most recent driver login first, then by name. A
  // user with no login history gets a NULL last_login, which SQLite sorts after every non-NULL
  // value in descending order, so such users follow everyone with history, in alphabetical order.
  @Override
  public DataSource.Factory<Integer, SyncUser> searchSyncDriversPagedByLoginHistory(
      String argName) {
    // There is no GROUP BY, so a user with several matching driver_login_history rows appears once
    // for each of them.
    final String _sql = "SELECT sync_user.* FROM sync_user LEFT JOIN driver_login_history ON sync_user.sso_id = driver_login_history.sso_id WHERE sync_user.sso_id IS NOT NULL AND sync_user.deleted = 0 AND sync_user.normalized_name LIKE ? ORDER BY driver_login_history.last_login DESC, sync_user.normalized_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern makes the LIKE test NULL for every row, so the result is empty.
    if (argName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, argName);
    }
    return new DataSource.Factory<Integer, SyncUser>() {
      @Override
      public LimitOffsetDataSource<SyncUser> create() {
        // No relation queries follow the page query, so no transaction is requested. Pages still
        // reload on login-history changes because that table is watched.
        return new LimitOffsetDataSource<SyncUser>(__db, _statement, false, true, "sync_user","driver_login_history") {
          @Override
          protected List<SyncUser> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfSurName = CursorUtil.getColumnIndexOrThrow(cursor, "surname");
            final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(cursor, "sso_id");
            final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            // Every row becomes a SyncUser; unlike the message and user mappings, there is no
            // all-NULL check.
            final List<SyncUser> _result = new ArrayList<SyncUser>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SyncUser _item;
              _item = new SyncUser();
              final long _tmpId;
              // id and deleted are read without a null check. deleted reads true for any non-zero
              // value.
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpName;
              if (cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = cursor.getString(_cursorIndexOfName);
              }
              _item.setName(_tmpName);
              final String _tmpSurName;
              if (cursor.isNull(_cursorIndexOfSurName)) {
                _tmpSurName = null;
              } else {
                _tmpSurName = cursor.getString(_cursorIndexOfSurName);
              }
              _item.setSurName(_tmpSurName);
              final String _tmpSsoId;
              if (cursor.isNull(_cursorIndexOfSsoId)) {
                _tmpSsoId = null;
              } else {
                _tmpSsoId = cursor.getString(_cursorIndexOfSsoId);
              }
              _item.setSsoId(_tmpSsoId);
              final String _tmpNormalizedName;
              if (cursor.isNull(_cursorIndexOfNormalizedName)) {
                _tmpNormalizedName = null;
              } else {
                _tmpNormalizedName = cursor.getString(_cursorIndexOfNormalizedName);
              }
              _item.setNormalizedName(_tmpNormalizedName);
              final boolean _tmpDeleted;
              _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted) != 0;
              _item.setDeleted(_tmpDeleted);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Runs the same query as searchSyncDriversPagedByLoginHistory without the name filter. Every
  // non-deleted sync user with an sso_id is listed, in the same login-then-name order.
  @Override
  public DataSource.Factory<Integer, SyncUser> getSyncDriversPagedByLoginHistory() {
    final String _sql = "SELECT sync_user.* FROM sync_user LEFT JOIN driver_login_history ON sync_user.sso_id = driver_login_history.sso_id WHERE sync_user.sso_id IS NOT NULL AND sync_user.deleted = 0 ORDER BY driver_login_history.last_login DESC, sync_user.normalized_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, SyncUser>() {
      @Override
      public LimitOffsetDataSource<SyncUser> create() {
        // Uses the same watched tables and flags as the search variant and the same row mapping,
        // so a change to the SyncUser columns must be made in both.
        return new LimitOffsetDataSource<SyncUser>(__db, _statement, false, true, "sync_user","driver_login_history") {
          @Override
          protected List<SyncUser> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfSurName = CursorUtil.getColumnIndexOrThrow(cursor, "surname");
            final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(cursor, "sso_id");
            final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final List<SyncUser> _result = new ArrayList<SyncUser>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SyncUser _item;
              _item = new SyncUser();
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpName;
              if (cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = cursor.getString(_cursorIndexOfName);
              }
              _item.setName(_tmpName);
              final String _tmpSurName;
              if (cursor.isNull(_cursorIndexOfSurName)) {
                _tmpSurName = null;
              } else {
                _tmpSurName = cursor.getString(_cursorIndexOfSurName);
              }
              _item.setSurName(_tmpSurName);
              final String _tmpSsoId;
              if (cursor.isNull(_cursorIndexOfSsoId)) {
                _tmpSsoId = null;
              } else {
                _tmpSsoId = cursor.getString(_cursorIndexOfSsoId);
              }
              _item.setSsoId(_tmpSsoId);
              final String _tmpNormalizedName;
              if (cursor.isNull(_cursorIndexOfNormalizedName)) {
                _tmpNormalizedName = null;
              } else {
                _tmpNormalizedName = cursor.getString(_cursorIndexOfNormalizedName);
              }
              _item.setNormalizedName(_tmpNormalizedName);
              final boolean _tmpDeleted;
              _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted) != 0;
              _item.setDeleted(_tmpDeleted);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Pages over non-deleted monitored objects whose registration_number matches argName as a LIKE
  // pattern, ordered by login history and then by registration number. Objects are joined by id to
  // driver_login_history.monitored_object_id. An object with no history has a NULL last_login and
  // sorts after those that have one.
  @Override
  public DataSource.Factory<Integer, SyncMonitoredObject> searchSyncMonitoredObjectsByLoginHistory(
      String argName) {
    // GROUP BY id gives one row per object even when it has several history rows. last_login is
    // neither grouped nor aggregated, so the value used for ordering comes from a single row of
    // the group chosen by SQLite.
    final String _sql = "SELECT sync_monitored_object.* FROM sync_monitored_object LEFT JOIN driver_login_history ON sync_monitored_object.id = driver_login_history.monitored_object_id WHERE sync_monitored_object.deleted = 0 AND sync_monitored_object.registration_number LIKE ? GROUP BY sync_monitored_object.id ORDER BY driver_login_history.last_login DESC, sync_monitored_object.registration_number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern makes LIKE NULL for every row, so the result is empty.
    if (argName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, argName);
    }
    return new DataSource.Factory<Integer, SyncMonitoredObject>() {
      @Override
      public LimitOffsetDataSource<SyncMonitoredObject> create() {
        // Pages reload when either table changes. No relation step follows, so no transaction is
        // requested.
        return new LimitOffsetDataSource<SyncMonitoredObject>(__db, _statement, false, true, "sync_monitored_object","driver_login_history") {
          @Override
          protected List<SyncMonitoredObject> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(cursor, "registration_number");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final List<SyncMonitoredObject> _result = new ArrayList<SyncMonitoredObject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SyncMonitoredObject _item;
              _item = new SyncMonitoredObject();
              final long _tmpId;
              // id and deleted are read without a null check; any non-zero deleted reads as true.
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpRegistrationNumber;
              if (cursor.isNull(_cursorIndexOfRegistrationNumber)) {
                _tmpRegistrationNumber = null;
              } else {
                _tmpRegistrationNumber = cursor.getString(_cursorIndexOfRegistrationNumber);
              }
              _item.setRegistrationNumber(_tmpRegistrationNumber);
              final boolean _tmpDeleted;
              _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted) != 0;
              _item.setDeleted(_tmpDeleted);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // The unfiltered form of searchSyncMonitoredObjectsByLoginHistory, with the same join, grouping,
  // order and row mapping.
  @Override
  public DataSource.Factory<Integer, SyncMonitoredObject> getSyncMonitoredObjectsPagedByLoginHistory(
      ) {
    final String _sql = "SELECT sync_monitored_object.* FROM sync_monitored_object LEFT JOIN driver_login_history ON sync_monitored_object.id = driver_login_history.monitored_object_id WHERE sync_monitored_object.deleted = 0 GROUP BY sync_monitored_object.id ORDER BY driver_login_history.last_login DESC, sync_monitored_object.registration_number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, SyncMonitoredObject>() {
      @Override
      public LimitOffsetDataSource<SyncMonitoredObject> create() {
        return new LimitOffsetDataSource<SyncMonitoredObject>(__db, _statement, false, true, "sync_monitored_object","driver_login_history") {
          @Override
          protected List<SyncMonitoredObject> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(cursor, "registration_number");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            final List<SyncMonitoredObject> _result = new ArrayList<SyncMonitoredObject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SyncMonitoredObject _item;
              _item = new SyncMonitoredObject();
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpRegistrationNumber;
              if (cursor.isNull(_cursorIndexOfRegistrationNumber)) {
                _tmpRegistrationNumber = null;
              } else {
                _tmpRegistrationNumber = cursor.getString(_cursorIndexOfRegistrationNumber);
              }
              _item.setRegistrationNumber(_tmpRegistrationNumber);
              final boolean _tmpDeleted;
              _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted) != 0;
              _item.setDeleted(_tmpDeleted);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Reports no converter classes to be supplied from outside; the three converters this class uses
  // are created in its own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in _map with the messenger_message_seen rows whose message_id equals its key.
  // The lists are filled in place, so the caller's map sees the rows with no copy back. Rows for
  // keys not in the map are ignored. Maps with more keys than the bind-parameter cap are split
  // into batches.
  private void __fetchRelationshipmessengerMessageSeenAscomSelvolioTelematicsCoreDataAppMessengerMessengerSeen(
      ArrayMap<String, ArrayList<MessengerSeen>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would need no query, so the method returns with the map unchanged.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits how many parameters one statement can bind, so a larger map is handled in
    // chunks of MAX_BIND_PARAMETER_CNT keys through recursion. With a cap of 999 and 2100 keys,
    // the chunks hold 999, 999 and 102 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<MessengerSeen>> _tmpInnerMap = new ArrayMap<String, ArrayList<MessengerSeen>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunks carry the original list objects, so rows added by the recursive call land in
        // _map's lists directly.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once and then replaced by a fresh, empty map for the next
        // keys.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmessengerMessageSeenAscomSelvolioTelematicsCoreDataAppMessengerMessengerSeen(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<MessengerSeen>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the last, partly filled chunk. When the size is an exact multiple of the cap,
      // _tmpIndex is 0 here and nothing more runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipmessengerMessageSeenAscomSelvolioTelematicsCoreDataAppMessengerMessengerSeen(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only the four seen columns are selected; the lookups below find them by name.
    _stringBuilder.append("SELECT `user_id`,`date`,`channel_id`,`message_id` FROM `messenger_message_seen` WHERE `message_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order, one per placeholder. A null key is bound as NULL and so
    // matches nothing under IN.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Opens no transaction of its own. When called from a data source with the transaction flag
    // set, it runs inside that transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the key column is absent, the lists stay as they were and the method returns; the
      // finally block still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "message_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // A row whose message_id is not a key is skipped. Several rows for one message all go into
        // the same list, in cursor order.
        final ArrayList<MessengerSeen> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final MessengerSeen _item_1;
          _item_1 = new MessengerSeen();
          if (_cursor.isNull(_cursorIndexOfUser)) {
            _item_1.user = null;
          } else {
            _item_1.user = _cursor.getString(_cursorIndexOfUser);
          }
          if (_cursor.isNull(_cursorIndexOfSeen)) {
            _item_1.seen = null;
          } else {
            _item_1.seen = _cursor.getString(_cursorIndexOfSeen);
          }
          if (_cursor.isNull(_cursorIndexOfChannelId)) {
            _item_1.channelId = null;
          } else {
            _item_1.channelId = _cursor.getString(_cursorIndexOfChannelId);
          }
          if (_cursor.isNull(_cursorIndexOfMessageId)) {
            _item_1.messageId = null;
          } else {
            _item_1.messageId = _cursor.getString(_cursorIndexOfMessageId);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null value in _map with the User whose sso_id equals the key, and keys with no
  // match stay null. If several user rows share an sso_id, the one read last is kept. Oversized
  // maps are batched as in the seen fetch.
  private void __fetchRelationshipuserAscomSelvolioTelematicsCoreDataAppUserModelUser(
      ArrayMap<String, User> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, User> _tmpInnerMap = new ArrayMap<String, User>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunks are rebuilt with null values, and the User objects found are copied back with
        // putAll. Unlike the seen fetch, this fetch puts new values instead of filling shared
        // objects.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipuserAscomSelvolioTelematicsCoreDataAppUserModelUser(_tmpInnerMap);
          // Without this copy the chunk's results would be lost, because the recursive call writes
          // only into _tmpInnerMap.
          _map.putAll((Map<String, User>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, User>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipuserAscomSelvolioTelematicsCoreDataAppUserModelUser(_tmpInnerMap);
        _map.putAll((Map<String, User>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the full user row so that the same field mapping as getDriverChannelPaged can be
    // applied.
    _stringBuilder.append("SELECT `id`,`name`,`surname`,`client_id`,`sso_id`,`groups`,`deleted`,`normalized_name` FROM `user` WHERE `sso_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing key column leaves every value null and returns; the finally block still closes
      // the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "sso_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSurName = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfSsoId = CursorUtil.getColumnIndexOrThrow(_cursor, "sso_id");
      final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Skips rows whose sso_id is not one of the requested keys.
        if (_map.containsKey(_tmpKey)) {
          final User _item_1;
          _item_1 = new User();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item_1.setId(_tmpId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item_1.setName(_tmpName);
          final String _tmpSurName;
          if (_cursor.isNull(_cursorIndexOfSurName)) {
            _tmpSurName = null;
          } else {
            _tmpSurName = _cursor.getString(_cursorIndexOfSurName);
          }
          _item_1.setSurName(_tmpSurName);
          final Long _tmpClientId;
          if (_cursor.isNull(_cursorIndexOfClientId)) {
            _tmpClientId = null;
          } else {
            _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
          }
          _item_1.setClientId(_tmpClientId);
          final String _tmpSsoId;
          if (_cursor.isNull(_cursorIndexOfSsoId)) {
            _tmpSsoId = null;
          } else {
            _tmpSsoId = _cursor.getString(_cursorIndexOfSsoId);
          }
          _item_1.setSsoId(_tmpSsoId);
          final String _tmpGroups;
          if (_cursor.isNull(_cursorIndexOfGroups)) {
            _tmpGroups = null;
          } else {
            _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
          }
          // groups goes through the same converter as in getDriverChannelPaged, so both paths
          // build identical lists.
          _item_1.setGroups(__listUserGroupConverter.toList(_tmpGroups));
          final boolean _tmpDeleted;
          _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
          _item_1.setDeleted(_tmpDeleted);
          final String _tmpNormalizedName;
          if (_cursor.isNull(_cursorIndexOfNormalizedName)) {
            _tmpNormalizedName = null;
          } else {
            _tmpNormalizedName = _cursor.getString(_cursorIndexOfNormalizedName);
          }
          _item_1.setNormalizedName(_tmpNormalizedName);
          // Overwrites the null value; a later row with the same sso_id overwrites this one.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null value in _map with a messenger_channel row whose creator equals the key. A
  // creator with several channels ends up with the one read last, and keys with no channel stay
  // null. Batching and copy-back follow the user fetch.
  private void __fetchRelationshipmessengerChannelAscomSelvolioTelematicsCoreDataAppMessengerMessengerChannel(
      ArrayMap<String, MessengerChannel> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, MessengerChannel> _tmpInnerMap = new ArrayMap<String, MessengerChannel>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunk values are reset to null and refilled by the recursive call.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmessengerChannelAscomSelvolioTelematicsCoreDataAppMessengerMessengerChannel(_tmpInnerMap);
          // Copies the chunk's channels back into _map, since the recursive call filled only
          // _tmpInnerMap.
          _map.putAll((Map<String, MessengerChannel>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, MessengerChannel>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmessengerChannelAscomSelvolioTelematicsCoreDataAppMessengerMessengerChannel(_tmpInnerMap);
        _map.putAll((Map<String, MessengerChannel>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // creator is compared with the keys, which in getDriverChannelPaged are user sso_ids.
    _stringBuilder.append("SELECT `id`,`title`,`created`,`creator`,`users`,`new_msg_count`,`new_msg_from` FROM `messenger_channel` WHERE `creator` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing creator column leaves every value null and returns; the cursor is still closed.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "creator");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "users");
      final int _cursorIndexOfNewMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "new_msg_count");
      final int _cursorIndexOfNewMsgFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "new_msg_from");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        // Unlike the user fetch, the key column is null-checked here, and the next test skips null
        // keys.
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null && _map.containsKey(_tmpKey)) {
          final MessengerChannel _item_1;
          _item_1 = new MessengerChannel();
          if (_cursor.isNull(_cursorIndexOfId)) {
            _item_1.id = null;
          } else {
            _item_1.id = _cursor.getString(_cursorIndexOfId);
          }
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _item_1.title = null;
          } else {
            _item_1.title = _cursor.getString(_cursorIndexOfTitle);
          }
          if (_cursor.isNull(_cursorIndexOfCreated)) {
            _item_1.created = null;
          } else {
            _item_1.created = _cursor.getString(_cursorIndexOfCreated);
          }
          if (_cursor.isNull(_cursorIndexOfCreator)) {
            _item_1.creator = null;
          } else {
            _item_1.creator = _cursor.getString(_cursorIndexOfCreator);
          }
          final String _tmpUsers;
          if (_cursor.isNull(_cursorIndexOfUsers)) {
            _tmpUsers = null;
          } else {
            _tmpUsers = _cursor.getString(_cursorIndexOfUsers);
          }
          // The users text becomes a list through the string-list converter.
          _item_1.users = __listStringConverter.toList(_tmpUsers);
          // new_msg_count is read without a null check.
          _item_1.setNewMsgCount(_cursor.getInt(_cursorIndexOfNewMsgCount));
          final String _tmpNewMsgFrom;
          if (_cursor.isNull(_cursorIndexOfNewMsgFrom)) {
            _tmpNewMsgFrom = null;
          } else {
            _tmpNewMsgFrom = _cursor.getString(_cursorIndexOfNewMsgFrom);
          }
          _item_1.setNewMsgFrom(_tmpNewMsgFrom);
          // A later row with the same creator replaces this channel.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
