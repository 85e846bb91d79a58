package com.selvolio.telematics.core.data.app.transport.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selvolio.telematics.core.data.app.general.Payload;
import com.selvolio.telematics.core.data.app.transport.model.Transport;
import com.selvolio.telematics.core.data.app.transport.model.TransportPlace;
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceTask;
import com.selvolio.telematics.core.data.app.transport.model.TransportPlaceWithTask;
import com.selvolio.telematics.core.data.db.converter.ListPayloadConverter;
import com.selvolio.telematics.core.data.db.converter.ListStructuredAddressConverter;
import com.selvolio.telematics.core.data.db.converter.ListTransportMOConverter;
import com.selvolio.telematics.core.data.db.converter.ListTransportPlaceEventRuleConverter;
import com.selvolio.telematics.core.data.db.converter.ListTransportPlaceEventStateConverter;
import com.selvolio.telematics.core.data.db.converter.TransportPlaceCenterConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Holds the database handle together with the adapters, converters and shared statements that the
 * constructor creates once; every public method reuses these objects, and no other state carries
 * over from one call to the next.
 */
public final class TransportDao_Impl implements TransportDao {
  /**
   * The database every statement, query and transaction in this class runs against; the
   * constructor binds each adapter and shared statement to this same instance, so they all share
   * its connection and transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Transport rows with INSERT OR REPLACE; insertTransport is the only method in this
   * class that uses it.
   */
  private final EntityInsertionAdapter<Transport> __insertionAdapterOfTransport;

  /**
   * Writes whole TransportPlace rows with INSERT OR REPLACE; insertTransportPlace is the only
   * method in this class that uses it.
   */
  private final EntityInsertionAdapter<TransportPlace> __insertionAdapterOfTransportPlace;

  /**
   * Writes whole TransportPlaceTask rows with INSERT OR REPLACE; insertTransportPlaceTask is the
   * only method in this class that uses it.
   */
  private final EntityInsertionAdapter<TransportPlaceTask> __insertionAdapterOfTransportPlaceTask;

  /**
   * Encodes a transport's monitored-objects list as one Long for the monitored_objects column and
   * decodes it on read; the observe queries compare that stored Long directly with their id
   * argument, so a transport is found only when this converter turned its list into exactly that
   * number.
   */
  private final ListTransportMOConverter __listTransportMOConverter = new ListTransportMOConverter();

  /**
   * Turns the structured address list of a place into the text stored in address_structured and
   * back again; the insert adapter writes through it and every place read decodes through it.
   */
  private final ListStructuredAddressConverter __listStructuredAddressConverter = new ListStructuredAddressConverter();

  /**
   * Turns a place's center into the text stored in the center column and back; a NULL column is
   * passed to it as null on read.
   */
  private final TransportPlaceCenterConverter __transportPlaceCenterConverter = new TransportPlaceCenterConverter();

  /**
   * Turns a place's event-state list into the text stored in event_states and back; shared by the
   * place insert adapter and every place read.
   */
  private final ListTransportPlaceEventStateConverter __listTransportPlaceEventStateConverter = new ListTransportPlaceEventStateConverter();

  /**
   * Turns a place's event-rule list into the text stored in event_rules and back; shared by the
   * place insert adapter and every place read.
   */
  private final ListTransportPlaceEventRuleConverter __listTransportPlaceEventRuleConverter = new ListTransportPlaceEventRuleConverter();

  /**
   * Turns a task's payload list into the text stored in the payload column and back; used by the
   * task insert adapter, by updateTaskPayload, and by every read that builds tasks, including the
   * relation helper.
   */
  private final ListPayloadConverter __listPayloadConverter = new ListPayloadConverter();

  /**
   * Each SharedSQLiteStatement field wraps one fixed UPDATE or DELETE; acquire hands out a
   * compiled statement and release gives it back for reuse, and every method here pairs the two
   * with release inside a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStartTaskActivity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEndTaskActivity;

  /**
   * Sets start and end time in one statement, so a caller that changes both never leaves a row
   * with only one of them updated.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskActivity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDriverNote;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskPayload;

  /**
   * Rewrites six descriptive task columns at once; activity times, driver note and payload are
   * left to their own statements.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTask;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePlaceAta;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePlaceResolvedByDriverAt;

  private final SharedSQLiteStatement __preparedStmtOfClearAllPlaces;

  /**
   * Serves the one-argument clearPlaces overload, deleting every place of a transport.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearPlaces;

  /**
   * Serves the two-argument clearPlaces overload, which also matches the place id and so deletes
   * at most the rows sharing that id within one transport.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearPlaces_1;

  private final SharedSQLiteStatement __preparedStmtOfClearAllTasks;

  /**
   * Serves the one-argument clearTasks overload: all tasks of one transport.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTasks;

  /**
   * Serves the two-argument clearTasks overload: all tasks at one place of one transport.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTasks_1;

  /**
   * Serves the three-argument clearTasks overload: the task rows matching id, place and transport
   * together.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTasks_2;

  private final SharedSQLiteStatement __preparedStmtOfClearAllTransports;

  private final SharedSQLiteStatement __preparedStmtOfClearTransport;

  /**
   * Wires every adapter and shared statement to the given database; the SQL strings are only
   * supplied through createQuery, and no statement runs during construction.
   */
  public TransportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransport = new EntityInsertionAdapter<Transport>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a unique or primary key is deleted and the new
        // one written in full, so re-inserting an existing transport overwrites every column, and
        // a field left null on the object becomes NULL in the table.
        return "INSERT OR REPLACE INTO `transport` (`id`,`name`,`state`,`number`,`monitored_objects`,`last_updated`,`first_rta`,`last_rta`,`client_id`,`client`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the ten placeholders in the column order of the query above; a null field is bound
      // as SQL NULL rather than skipped, so the placeholder positions never shift.
      @Override
      public void bind(SupportSQLiteStatement stmt, Transport value) {
        // id is read as a field while the other columns go through getters; both are bound the
        // same way.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getState() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getState());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNumber());
        }
        // monitored_objects receives the single Long from the converter, not a text list; a null
        // result leaves the column NULL, and such a row can never satisfy monitored_objects = ? in
        // the observe queries, because a comparison with NULL is never true.
        final Long _tmp = __listTransportMOConverter.fromList(value.getMonitoredObjects());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getLastUpdated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastUpdated());
        }
        if (value.getFirstRta() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstRta());
        }
        if (value.getLastRta() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastRta());
        }
        // client_id is bound as an integer through bindLong, matching the getLong read on the way
        // back.
        if (value.getClientId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getClientId());
        }
        if (value.getClient() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getClient());
        }
      }
    };
    this.__insertionAdapterOfTransportPlace = new EntityInsertionAdapter<TransportPlace>(__db) {
      @Override
      public String createQuery() {
        // Nineteen columns in a fixed order; the bind method below must keep its placeholder
        // numbers in step with this list, since a mismatch would store values in the wrong columns
        // without any error.
        return "INSERT OR REPLACE INTO `transport_place` (`id`,`transport_id`,`address_structured`,`name`,`rta`,`rtd`,`eta`,`etd`,`ata`,`atd`,`actual_distance`,`distance`,`duration`,`route`,`type`,`center`,`event_states`,`event_rules`,`resolved_by_driver_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransportPlace value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.transportId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.transportId);
        }
        // The address list is stored as converter text; a null result from the converter is
        // written as NULL.
        final String _tmp = __listStructuredAddressConverter.fromList(value.getAddressStructured());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        // rta, rtd, eta, etd, ata and atd are all bound as strings, so every later comparison and
        // ORDER BY on them works on those stored string values.
        if (value.getRta() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRta());
        }
        if (value.getRtd() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRtd());
        }
        if (value.getEta() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEta());
        }
        if (value.getEtd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEtd());
        }
        if (value.getAta() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAta());
        }
        if (value.getAtd() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAtd());
        }
        // actual_distance, distance and duration are bound as integers through bindLong and read
        // back with getLong.
        if (value.getActualDistance() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getActualDistance());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getDistance());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDuration());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRoute());
        }
        if (value.getType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getType());
        }
        // Center, event states and event rules each go through their own converter; any of them
        // may yield null, which is written as NULL.
        final String _tmp_1 = __transportPlaceCenterConverter.fromTransportPlaceCenter(value.getCenter());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
        final String _tmp_2 = __listTransportPlaceEventStateConverter.fromList(value.getEventStates());
        if (_tmp_2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_2);
        }
        final String _tmp_3 = __listTransportPlaceEventRuleConverter.fromList(value.getEventRules());
        if (_tmp_3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_3);
        }
        // resolved_by_driver_at is the last placeholder, matching the final column of the insert
        // list.
        if (value.getResolvedByDriverAt() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getResolvedByDriverAt());
        }
      }
    };
    this.__insertionAdapterOfTransportPlaceTask = new EntityInsertionAdapter<TransportPlaceTask>(__db) {
      @Override
      public String createQuery() {
        // Thirteen task columns; transport_id and transport_place_id sit in the row itself, and
        // the reads look tasks up by those two keys.
        return "INSERT OR REPLACE INTO `transport_task` (`id`,`transport_id`,`transport_place_id`,`type`,`action`,`is_resolved`,`activity_start_time`,`activity_end_time`,`description`,`result`,`result_unit`,`driver_note`,`payload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransportPlaceTask value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.transportId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.transportId);
        }
        if (value.transportPlaceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.transportPlaceId);
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getAction() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAction());
        }
        // is_resolved is stored as 1 for true, 0 for false and NULL when the Boolean is null; the
        // reads map any non-zero number back to true, so all three states survive a round trip.
        final Integer _tmp;
        if (value.isResolved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isResolved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getActivityStartTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getActivityStartTime());
        }
        if (value.getActivityEndTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getActivityEndTime());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        if (value.getResult() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getResult());
        }
        if (value.getResultUnit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getResultUnit());
        }
        if (value.getDriverNote() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDriverNote());
        }
        // The payload list is turned into text by the shared payload converter, and a null result
        // is stored as NULL.
        final String _tmp_1 = __listPayloadConverter.fromMessengerPayload(value.getPayload());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfUpdateStartTaskActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each of the four task updates that take activity or note values matches on task id,
        // transport id and place id together, so a task is addressed by that triple; a null in any
        // of the three matches no row, because = NULL is never true in SQL.
        final String _query = "UPDATE transport_task SET activity_start_time = ? WHERE id = ? AND transport_id = ? AND transport_place_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEndTaskActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE transport_task SET activity_end_time = ? WHERE id = ? AND transport_id = ? AND transport_place_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE transport_task SET activity_start_time = ?, activity_end_time = ? WHERE id = ? AND transport_id = ? AND transport_place_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDriverNote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE transport_task SET driver_note = ? WHERE id = ? AND transport_id = ? AND transport_place_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskPayload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE transport_task SET payload = ? WHERE id = ? AND transport_id = ? AND transport_place_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // action is quoted with backticks in this statement; placeholders 1 to 6 are the new
        // values and 7 to 9 the key triple.
        final String _query = "UPDATE transport_task SET type = ?, `action` = ?, is_resolved = ?, description = ?, result = ?, result_unit = ? WHERE id = ? AND transport_id = ? AND transport_place_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePlaceAta = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Places are addressed by their id together with transport_id, so the same place id under
        // another transport is left alone.
        final String _query = "UPDATE transport_place SET ata = ? WHERE id = ? AND transport_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePlaceResolvedByDriverAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE transport_place SET resolved_by_driver_at = ? WHERE id = ? AND transport_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllPlaces = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: empties transport_place for every transport; this statement itself
        // touches no other table.
        final String _query = "DELETE FROM transport_place";
        return _query;
      }
    };
    this.__preparedStmtOfClearPlaces = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transport_place WHERE transport_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearPlaces_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transport_place WHERE transport_id = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: empties transport_task for every transport and place.
        final String _query = "DELETE FROM transport_task";
        return _query;
      }
    };
    this.__preparedStmtOfClearTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transport_task WHERE transport_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTasks_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transport_task WHERE transport_id = ? AND transport_place_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTasks_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transport_task WHERE transport_id = ? AND transport_place_id = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllTransports = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: empties transport; this statement itself leaves transport_place and
        // transport_task rows in place.
        final String _query = "DELETE FROM transport";
        return _query;
      }
    };
    this.__preparedStmtOfClearTransport = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the transport row; places and tasks of that transport are removed through
        // clearPlaces and clearTasks.
        final String _query = "DELETE FROM transport WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one transport inside its own transaction; if the adapter throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the write back.
   */
  @Override
  public void insertTransport(final Transport transport) {
    // Checks that the call is not made from inside a suspending transaction, where this blocking
    // write may not run.
    __db.assertNotSuspendingTransaction();
    // If a transaction is already open on this thread, this one nests inside it, and the write
    // commits only when the outer transaction does.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransport.insert(transport);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one place in its own transaction; the place's transportId is stored as
   * given, and nothing here checks that such a transport exists.
   */
  @Override
  public void insertTransportPlace(final TransportPlace transportPlace) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransportPlace.insert(transportPlace);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one task in its own transaction; the id, transportId and transportPlaceId
   * written here are the keys that the task updates and reads later match on.
   */
  @Override
  public void insertTransportPlaceTask(final TransportPlaceTask transportPlaceTask) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransportPlaceTask.insert(transportPlaceTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default upsert logic inside one transaction, so every write it makes
   * through this DAO commits or rolls back together; the map it builds is returned only after the
   * transaction is marked successful.
   */
  @Override
  public HashMap<String, Boolean> upsertTransportPlaces(final List<Transport> changedTransports,
      final boolean absoluteUpdate) {
    __db.beginTransaction();
    try {
      // Any calls the default logic makes on the DAO instance passed here run inside the
      // transaction opened just above.
      HashMap<String, Boolean> _result = TransportDao.DefaultImpls.upsertTransportPlaces(this, changedTransports, absoluteUpdate);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // An exception from the default logic skips setTransactionSuccessful, so endTransaction
      // rolls back everything written since beginTransaction.
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default clear logic for one id inside a single transaction, so its
   * deletes either all take effect or none do.
   */
  @Override
  public void clear(final String id) {
    __db.beginTransaction();
    try {
      TransportDao.DefaultImpls.clear(this, id);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default clearAll logic inside a single transaction, so a failure partway
   * through leaves every table as it was.
   */
  @Override
  public void clearAll() {
    __db.beginTransaction();
    try {
      TransportDao.DefaultImpls.clearAll(this);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the new start time to placeholder 1 and the key triple to 2 through 4 in the order of
   * the WHERE clause; the row count from executeUpdateDelete is discarded, so a call that matches
   * no task returns normally.
   */
  @Override
  public void updateStartTaskActivity(final String id, final String transportId,
      final String transportPlaceId, final String activityStartTime) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the
    // statement goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStartTaskActivity.acquire();
    int _argIndex = 1;
    // A null start time writes NULL, which takes the task out of getTransportTasksInProgress until
    // a non-empty start is set again.
    if (activityStartTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activityStartTime);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 3;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 4;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    // The update runs in its own transaction, or nests in the caller's if one is open on this
    // thread.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStartTaskActivity.release(_stmt);
    }
  }

  /**
   * Same key-triple matching as updateStartTaskActivity, but for the end time; passing null or an
   * empty string here returns a task with a start time to the in-progress set, and a non-empty
   * value removes it.
   */
  @Override
  public void updateEndTaskActivity(final String id, final String transportId,
      final String transportPlaceId, final String activityEndTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEndTaskActivity.acquire();
    int _argIndex = 1;
    if (activityEndTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activityEndTime);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 3;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 4;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEndTaskActivity.release(_stmt);
    }
  }

  /**
   * Writes both times in one statement: placeholders 1 and 2 take the start and end times, and 3
   * to 5 the key triple. With start "x" and end null, the task counts as in progress afterwards;
   * with both non-empty, it does not.
   */
  @Override
  public void updateTaskActivity(final String id, final String transportId,
      final String transportPlaceId, final String activityStartTime, final String activityEndTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskActivity.acquire();
    int _argIndex = 1;
    if (activityStartTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activityStartTime);
    }
    _argIndex = 2;
    if (activityEndTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, activityEndTime);
    }
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 4;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 5;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaskActivity.release(_stmt);
    }
  }

  /**
   * Replaces the driver note of the task matched by the key triple; a null note clears the column
   * to NULL.
   */
  @Override
  public void updateDriverNote(final String id, final String transportId,
      final String transportPlaceId, final String driverNote) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDriverNote.acquire();
    int _argIndex = 1;
    if (driverNote == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, driverNote);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 3;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 4;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDriverNote.release(_stmt);
    }
  }

  /**
   * Writes the payload list as converter text into the task matched by the key triple; if the
   * converter returns null for the list, the column is set to NULL.
   */
  @Override
  public void updateTaskPayload(final String id, final String transportId,
      final String transportPlaceId, final List<Payload> payload) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskPayload.acquire();
    int _argIndex = 1;
    // Converted before the transaction starts, so an exception in the converter leaves the
    // database untouched and still releases nothing, since the statement is acquired only one line
    // earlier.
    final String _tmp = __listPayloadConverter.fromMessengerPayload(payload);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 3;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 4;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaskPayload.release(_stmt);
    }
  }

  /**
   * Rewrites type, action, is_resolved, description, result and result_unit of one task in a
   * single statement; the six values take placeholders 1 to 6 and the key triple 7 to 9, which
   * differs from the parameter order.
   */
  @Override
  public void updateTask(final String id, final String transportId, final String transportPlaceId,
      final String type, final String action, final Boolean resolved, final String description,
      final String result, final String resultUnit) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTask.acquire();
    int _argIndex = 1;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (action == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, action);
    }
    // Maps the Boolean like the insert adapter does: true to 1, false to 0, null to NULL.
    _argIndex = 3;
    final Integer _tmp;
    if (resolved == null) {
      _tmp = null;
    } else {
      _tmp = resolved ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (description == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, description);
    }
    _argIndex = 5;
    if (result == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, result);
    }
    _argIndex = 6;
    if (resultUnit == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, resultUnit);
    }
    _argIndex = 7;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 8;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 9;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTask.release(_stmt);
    }
  }

  /**
   * Arguments arrive as transportId, id, ata but are bound as ata, id, transportId to follow the
   * SQL; a caller that swaps the two ids updates no row or the wrong one, with no error raised.
   */
  @Override
  public void updatePlaceAta(final String transportId, final String id, final String ata) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePlaceAta.acquire();
    int _argIndex = 1;
    if (ata == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ata);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 3;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePlaceAta.release(_stmt);
    }
  }

  /**
   * Same argument shuffle as updatePlaceAta: the new value goes to placeholder 1, the place id to
   * 2 and the transport id to 3.
   */
  @Override
  public void updatePlaceResolvedByDriverAt(final String transportId, final String id,
      final String resolvedByDriver) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePlaceResolvedByDriverAt.acquire();
    int _argIndex = 1;
    if (resolvedByDriver == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, resolvedByDriver);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 3;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePlaceResolvedByDriverAt.release(_stmt);
    }
  }

  /**
   * Deletes every row of transport_place in its own transaction; tasks are untouched by this call
   * and are cleared through clearAllTasks.
   */
  @Override
  public void clearAllPlaces() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllPlaces.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllPlaces.release(_stmt);
    }
  }

  /**
   * Deletes all places of one transport; a null transportId binds NULL, which matches nothing, so
   * no row is removed.
   */
  @Override
  public void clearPlaces(final String transportId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaces.acquire();
    int _argIndex = 1;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaces.release(_stmt);
    }
  }

  /**
   * Deletes the place rows matching both transport id and place id; either argument being null
   * makes the call a no-op.
   */
  @Override
  public void clearPlaces(final String transportId, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaces_1.acquire();
    int _argIndex = 1;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaces_1.release(_stmt);
    }
  }

  /**
   * Deletes every row of transport_task in its own transaction.
   */
  @Override
  public void clearAllTasks() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTasks.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllTasks.release(_stmt);
    }
  }

  /**
   * Deletes every task of one transport, across all of its places.
   */
  @Override
  public void clearTasks(final String transportId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTasks.acquire();
    int _argIndex = 1;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTasks.release(_stmt);
    }
  }

  /**
   * Deletes the tasks at one place of one transport; tasks of other places on that transport stay.
   */
  @Override
  public void clearTasks(final String transportId, final String transportPlaceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTasks_1.acquire();
    int _argIndex = 1;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 2;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTasks_1.release(_stmt);
    }
  }

  /**
   * Deletes the task rows matching the full key triple; with duplicate triples all of them go,
   * since the DELETE has no limit.
   */
  @Override
  public void clearTasks(final String transportId, final String transportPlaceId, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTasks_2.acquire();
    int _argIndex = 1;
    if (transportId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportId);
    }
    _argIndex = 2;
    if (transportPlaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportPlaceId);
    }
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTasks_2.release(_stmt);
    }
  }

  /**
   * Deletes every row of transport in its own transaction; places and tasks are left for their own
   * clear methods.
   */
  @Override
  public void clearAllTransports() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTransports.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllTransports.release(_stmt);
    }
  }

  /**
   * Deletes the transport with this id; a null id matches no row.
   */
  @Override
  public void clearTransport(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTransport.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTransport.release(_stmt);
    }
  }

  /**
   * Returns transports whose last_rta is at or below the argument and whose state is exactly
   * 'rejected' or 'finished'. The list is empty, never null, when nothing matches, and a null
   * argument makes last_rta <= NULL unknown for every row, so it too yields an empty list.
   */
  @Override
  public List<Transport> getTransportsByRta(final String lastRta) {
    // last_rta values are written with bindString, so the <= test compares strings character by
    // character: for example "9" is greater than "10", and the filter only follows time order when
    // every value shares one fixed-width format.
    final String _sql = "SELECT * FROM transport WHERE last_rta <= ? AND state IN ('rejected','finished')";
    // Takes a pooled query object with room for one argument; it is given back through release in
    // the finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lastRta == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lastRta);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag keeps the cursor as returned; this method reads it in a single forward pass.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and getColumnIndexOrThrow
      // fails at once if the table lacks any of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfMonitoredObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "monitored_objects");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfFirstRta = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rta");
      final int _cursorIndexOfLastRta = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rta");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClient = CursorUtil.getColumnIndexOrThrow(_cursor, "client");
      // Sized from the row count so the list does not grow while rows are added.
      final List<Transport> _result = new ArrayList<Transport>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Transport _item;
        _item = new Transport();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfState)) {
          _item.setState(null);
        } else {
          _item.setState(_cursor.getString(_cursorIndexOfState));
        }
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _item.setNumber(null);
        } else {
          _item.setNumber(_cursor.getString(_cursorIndexOfNumber));
        }
        // A NULL monitored_objects column is handed to the converter as null, and whatever the
        // converter returns for null becomes the list.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfMonitoredObjects)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfMonitoredObjects);
        }
        _item.setMonitoredObjects(__listTransportMOConverter.toList(_tmp));
        if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
          _item.setLastUpdated(null);
        } else {
          _item.setLastUpdated(_cursor.getString(_cursorIndexOfLastUpdated));
        }
        if (_cursor.isNull(_cursorIndexOfFirstRta)) {
          _item.setFirstRta(null);
        } else {
          _item.setFirstRta(_cursor.getString(_cursorIndexOfFirstRta));
        }
        if (_cursor.isNull(_cursorIndexOfLastRta)) {
          _item.setLastRta(null);
        } else {
          _item.setLastRta(_cursor.getString(_cursorIndexOfLastRta));
        }
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _item.setClientId(null);
        } else {
          // client_id comes back through getLong, matching the bindLong used on insert.
          _item.setClientId(_cursor.getLong(_cursorIndexOfClientId));
        }
        if (_cursor.isNull(_cursorIndexOfClient)) {
          _item.setClient(null);
        } else {
          _item.setClient(_cursor.getString(_cursorIndexOfClient));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both happen even if building
      // an item throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Despite its name, the argument is a transport id: returns every place of that transport sorted
   * by rta ascending. Places with NULL rta come first, since SQLite sorts NULL before any value in
   * ascending order.
   */
  @Override
  public List<TransportPlace> getTransportPlaceById(final String id) {
    final String _sql = "SELECT * FROM transport_place WHERE transport_id = ? ORDER BY rta";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Single forward pass over the cursor, so no in-memory copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfAddressStructured = CursorUtil.getColumnIndexOrThrow(_cursor, "address_structured");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRta = CursorUtil.getColumnIndexOrThrow(_cursor, "rta");
      final int _cursorIndexOfRtd = CursorUtil.getColumnIndexOrThrow(_cursor, "rtd");
      final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
      final int _cursorIndexOfEtd = CursorUtil.getColumnIndexOrThrow(_cursor, "etd");
      final int _cursorIndexOfAta = CursorUtil.getColumnIndexOrThrow(_cursor, "ata");
      final int _cursorIndexOfAtd = CursorUtil.getColumnIndexOrThrow(_cursor, "atd");
      final int _cursorIndexOfActualDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_distance");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
      final int _cursorIndexOfEventStates = CursorUtil.getColumnIndexOrThrow(_cursor, "event_states");
      final int _cursorIndexOfEventRules = CursorUtil.getColumnIndexOrThrow(_cursor, "event_rules");
      final int _cursorIndexOfResolvedByDriverAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_by_driver_at");
      final List<TransportPlace> _result = new ArrayList<TransportPlace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransportPlace _item;
        _item = new TransportPlace();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportId)) {
          _item.transportId = null;
        } else {
          _item.transportId = _cursor.getString(_cursorIndexOfTransportId);
        }
        // Composite columns are read into a temporary first so that a NULL column reaches the
        // converter as null instead of being read as a string.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAddressStructured)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddressStructured);
        }
        _item.setAddressStructured(__listStructuredAddressConverter.toList(_tmp));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfRta)) {
          _item.setRta(null);
        } else {
          _item.setRta(_cursor.getString(_cursorIndexOfRta));
        }
        if (_cursor.isNull(_cursorIndexOfRtd)) {
          _item.setRtd(null);
        } else {
          _item.setRtd(_cursor.getString(_cursorIndexOfRtd));
        }
        if (_cursor.isNull(_cursorIndexOfEta)) {
          _item.setEta(null);
        } else {
          _item.setEta(_cursor.getString(_cursorIndexOfEta));
        }
        if (_cursor.isNull(_cursorIndexOfEtd)) {
          _item.setEtd(null);
        } else {
          _item.setEtd(_cursor.getString(_cursorIndexOfEtd));
        }
        if (_cursor.isNull(_cursorIndexOfAta)) {
          _item.setAta(null);
        } else {
          _item.setAta(_cursor.getString(_cursorIndexOfAta));
        }
        if (_cursor.isNull(_cursorIndexOfAtd)) {
          _item.setAtd(null);
        } else {
          _item.setAtd(_cursor.getString(_cursorIndexOfAtd));
        }
        // Numeric columns are read with getLong only when not NULL, so a missing distance stays
        // null instead of turning into 0.
        if (_cursor.isNull(_cursorIndexOfActualDistance)) {
          _item.setActualDistance(null);
        } else {
          _item.setActualDistance(_cursor.getLong(_cursorIndexOfActualDistance));
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.setDistance(null);
        } else {
          _item.setDistance(_cursor.getLong(_cursorIndexOfDistance));
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _item.setDuration(null);
        } else {
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        }
        if (_cursor.isNull(_cursorIndexOfRoute)) {
          _item.setRoute(null);
        } else {
          _item.setRoute(_cursor.getString(_cursorIndexOfRoute));
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCenter)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCenter);
        }
        _item.setCenter(__transportPlaceCenterConverter.toTransportPlaceCenter(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEventStates)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEventStates);
        }
        _item.setEventStates(__listTransportPlaceEventStateConverter.toList(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfEventRules)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfEventRules);
        }
        _item.setEventRules(__listTransportPlaceEventRuleConverter.toList(_tmp_3));
        if (_cursor.isNull(_cursorIndexOfResolvedByDriverAt)) {
          _item.setResolvedByDriverAt(null);
        } else {
          _item.setResolvedByDriverAt(_cursor.getString(_cursorIndexOfResolvedByDriverAt));
        }
        _result.add(_item);
      }
      // Empty list when the transport has no places or the argument is null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter as getTransportPlaceById but without ORDER BY, so the order of the returned places
   * is whatever SQLite yields and must not be relied on.
   */
  @Override
  public List<TransportPlace> getTransportPlacesByTransportId(final String transportId) {
    final String _sql = "SELECT * FROM transport_place WHERE transport_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfAddressStructured = CursorUtil.getColumnIndexOrThrow(_cursor, "address_structured");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRta = CursorUtil.getColumnIndexOrThrow(_cursor, "rta");
      final int _cursorIndexOfRtd = CursorUtil.getColumnIndexOrThrow(_cursor, "rtd");
      final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
      final int _cursorIndexOfEtd = CursorUtil.getColumnIndexOrThrow(_cursor, "etd");
      final int _cursorIndexOfAta = CursorUtil.getColumnIndexOrThrow(_cursor, "ata");
      final int _cursorIndexOfAtd = CursorUtil.getColumnIndexOrThrow(_cursor, "atd");
      final int _cursorIndexOfActualDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_distance");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
      final int _cursorIndexOfEventStates = CursorUtil.getColumnIndexOrThrow(_cursor, "event_states");
      final int _cursorIndexOfEventRules = CursorUtil.getColumnIndexOrThrow(_cursor, "event_rules");
      final int _cursorIndexOfResolvedByDriverAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_by_driver_at");
      final List<TransportPlace> _result = new ArrayList<TransportPlace>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransportPlace _item;
        _item = new TransportPlace();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportId)) {
          _item.transportId = null;
        } else {
          _item.transportId = _cursor.getString(_cursorIndexOfTransportId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAddressStructured)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddressStructured);
        }
        _item.setAddressStructured(__listStructuredAddressConverter.toList(_tmp));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfRta)) {
          _item.setRta(null);
        } else {
          _item.setRta(_cursor.getString(_cursorIndexOfRta));
        }
        if (_cursor.isNull(_cursorIndexOfRtd)) {
          _item.setRtd(null);
        } else {
          _item.setRtd(_cursor.getString(_cursorIndexOfRtd));
        }
        if (_cursor.isNull(_cursorIndexOfEta)) {
          _item.setEta(null);
        } else {
          _item.setEta(_cursor.getString(_cursorIndexOfEta));
        }
        if (_cursor.isNull(_cursorIndexOfEtd)) {
          _item.setEtd(null);
        } else {
          _item.setEtd(_cursor.getString(_cursorIndexOfEtd));
        }
        if (_cursor.isNull(_cursorIndexOfAta)) {
          _item.setAta(null);
        } else {
          _item.setAta(_cursor.getString(_cursorIndexOfAta));
        }
        if (_cursor.isNull(_cursorIndexOfAtd)) {
          _item.setAtd(null);
        } else {
          _item.setAtd(_cursor.getString(_cursorIndexOfAtd));
        }
        if (_cursor.isNull(_cursorIndexOfActualDistance)) {
          _item.setActualDistance(null);
        } else {
          _item.setActualDistance(_cursor.getLong(_cursorIndexOfActualDistance));
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.setDistance(null);
        } else {
          _item.setDistance(_cursor.getLong(_cursorIndexOfDistance));
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _item.setDuration(null);
        } else {
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        }
        if (_cursor.isNull(_cursorIndexOfRoute)) {
          _item.setRoute(null);
        } else {
          _item.setRoute(_cursor.getString(_cursorIndexOfRoute));
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCenter)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCenter);
        }
        _item.setCenter(__transportPlaceCenterConverter.toTransportPlaceCenter(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEventStates)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEventStates);
        }
        _item.setEventStates(__listTransportPlaceEventStateConverter.toList(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfEventRules)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfEventRules);
        }
        _item.setEventRules(__listTransportPlaceEventRuleConverter.toList(_tmp_3));
        if (_cursor.isNull(_cursorIndexOfResolvedByDriverAt)) {
          _item.setResolvedByDriverAt(null);
        } else {
          _item.setResolvedByDriverAt(_cursor.getString(_cursorIndexOfResolvedByDriverAt));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the tasks at one place of one transport, in no stated order; the list is empty when
   * either key is null or nothing matches.
   */
  @Override
  public List<TransportPlaceTask> getTransportTasks(final String transportId,
      final String transportPlaceId) {
    final String _sql = "SELECT * FROM transport_task WHERE transport_id = ? AND transport_place_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (transportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportId);
    }
    _argIndex = 2;
    if (transportPlaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportPlaceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfTransportPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_place_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfResolved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_resolved");
      final int _cursorIndexOfActivityStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_start_time");
      final int _cursorIndexOfActivityEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_end_time");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfResultUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "result_unit");
      final int _cursorIndexOfDriverNote = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_note");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final List<TransportPlaceTask> _result = new ArrayList<TransportPlaceTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransportPlaceTask _item;
        _item = new TransportPlaceTask();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportId)) {
          _item.transportId = null;
        } else {
          _item.transportId = _cursor.getString(_cursorIndexOfTransportId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportPlaceId)) {
          _item.transportPlaceId = null;
        } else {
          _item.transportPlaceId = _cursor.getString(_cursorIndexOfTransportPlaceId);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _item.setAction(null);
        } else {
          _item.setAction(_cursor.getString(_cursorIndexOfAction));
        }
        // The stored integer is turned back into a Boolean: NULL stays null, 0 becomes false, and
        // any other number, for example 2, becomes true.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfResolved)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfResolved);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setResolved(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfActivityStartTime)) {
          _item.setActivityStartTime(null);
        } else {
          _item.setActivityStartTime(_cursor.getString(_cursorIndexOfActivityStartTime));
        }
        if (_cursor.isNull(_cursorIndexOfActivityEndTime)) {
          _item.setActivityEndTime(null);
        } else {
          _item.setActivityEndTime(_cursor.getString(_cursorIndexOfActivityEndTime));
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.setDescription(null);
        } else {
          _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _item.setResult(null);
        } else {
          _item.setResult(_cursor.getString(_cursorIndexOfResult));
        }
        if (_cursor.isNull(_cursorIndexOfResultUnit)) {
          _item.setResultUnit(null);
        } else {
          _item.setResultUnit(_cursor.getString(_cursorIndexOfResultUnit));
        }
        if (_cursor.isNull(_cursorIndexOfDriverNote)) {
          _item.setDriverNote(null);
        } else {
          _item.setDriverNote(_cursor.getString(_cursorIndexOfDriverNote));
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPayload);
        }
        // The payload text, or null for a NULL column, is decoded by the shared payload converter.
        _item.setPayload(__listPayloadConverter.toMessengerPayload(_tmp_2));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the place of one transport whose rta is the greatest value strictly below the
   * argument, or null when none is. With places at rta "A", "B" and "C" and argument "C", the DESC
   * order puts "B" first and LIMIT 1 returns it.
   */
  @Override
  public TransportPlace getTransportPlaceBeforeTime(final String transportId, final String rta) {
    // A NULL rta in a row fails rta < ?, so such places are never returned; a null argument fails
    // the test for every row and the method returns null.
    final String _sql = "SELECT * FROM transport_place WHERE transport_id = ? AND rta < ? ORDER BY rta DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (transportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportId);
    }
    _argIndex = 2;
    if (rta == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rta);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfAddressStructured = CursorUtil.getColumnIndexOrThrow(_cursor, "address_structured");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRta = CursorUtil.getColumnIndexOrThrow(_cursor, "rta");
      final int _cursorIndexOfRtd = CursorUtil.getColumnIndexOrThrow(_cursor, "rtd");
      final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
      final int _cursorIndexOfEtd = CursorUtil.getColumnIndexOrThrow(_cursor, "etd");
      final int _cursorIndexOfAta = CursorUtil.getColumnIndexOrThrow(_cursor, "ata");
      final int _cursorIndexOfAtd = CursorUtil.getColumnIndexOrThrow(_cursor, "atd");
      final int _cursorIndexOfActualDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_distance");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
      final int _cursorIndexOfEventStates = CursorUtil.getColumnIndexOrThrow(_cursor, "event_states");
      final int _cursorIndexOfEventRules = CursorUtil.getColumnIndexOrThrow(_cursor, "event_rules");
      final int _cursorIndexOfResolvedByDriverAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_by_driver_at");
      final TransportPlace _result;
      // moveToFirst reports false on an empty result, which is how the null return is chosen.
      if(_cursor.moveToFirst()) {
        _result = new TransportPlace();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportId)) {
          _result.transportId = null;
        } else {
          _result.transportId = _cursor.getString(_cursorIndexOfTransportId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAddressStructured)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddressStructured);
        }
        _result.setAddressStructured(__listStructuredAddressConverter.toList(_tmp));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfRta)) {
          _result.setRta(null);
        } else {
          _result.setRta(_cursor.getString(_cursorIndexOfRta));
        }
        if (_cursor.isNull(_cursorIndexOfRtd)) {
          _result.setRtd(null);
        } else {
          _result.setRtd(_cursor.getString(_cursorIndexOfRtd));
        }
        if (_cursor.isNull(_cursorIndexOfEta)) {
          _result.setEta(null);
        } else {
          _result.setEta(_cursor.getString(_cursorIndexOfEta));
        }
        if (_cursor.isNull(_cursorIndexOfEtd)) {
          _result.setEtd(null);
        } else {
          _result.setEtd(_cursor.getString(_cursorIndexOfEtd));
        }
        if (_cursor.isNull(_cursorIndexOfAta)) {
          _result.setAta(null);
        } else {
          _result.setAta(_cursor.getString(_cursorIndexOfAta));
        }
        if (_cursor.isNull(_cursorIndexOfAtd)) {
          _result.setAtd(null);
        } else {
          _result.setAtd(_cursor.getString(_cursorIndexOfAtd));
        }
        if (_cursor.isNull(_cursorIndexOfActualDistance)) {
          _result.setActualDistance(null);
        } else {
          _result.setActualDistance(_cursor.getLong(_cursorIndexOfActualDistance));
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _result.setDistance(null);
        } else {
          _result.setDistance(_cursor.getLong(_cursorIndexOfDistance));
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _result.setDuration(null);
        } else {
          _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        }
        if (_cursor.isNull(_cursorIndexOfRoute)) {
          _result.setRoute(null);
        } else {
          _result.setRoute(_cursor.getString(_cursorIndexOfRoute));
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.setType(null);
        } else {
          _result.setType(_cursor.getString(_cursorIndexOfType));
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCenter)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCenter);
        }
        _result.setCenter(__transportPlaceCenterConverter.toTransportPlaceCenter(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEventStates)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEventStates);
        }
        _result.setEventStates(__listTransportPlaceEventStateConverter.toList(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfEventRules)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfEventRules);
        }
        _result.setEventRules(__listTransportPlaceEventRuleConverter.toList(_tmp_3));
        if (_cursor.isNull(_cursorIndexOfResolvedByDriverAt)) {
          _result.setResolvedByDriverAt(null);
        } else {
          _result.setResolvedByDriverAt(_cursor.getString(_cursorIndexOfResolvedByDriverAt));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the task matching the full key triple, or null if there is none; if several rows share
   * the triple, only the first one the cursor yields is returned.
   */
  @Override
  public TransportPlaceTask getTransportPlaceTask(final String transportId,
      final String transportPlaceId, final String id) {
    final String _sql = "SELECT * FROM transport_task WHERE transport_id = ? AND transport_place_id = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (transportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportId);
    }
    _argIndex = 2;
    if (transportPlaceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportPlaceId);
    }
    _argIndex = 3;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfTransportPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_place_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfResolved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_resolved");
      final int _cursorIndexOfActivityStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_start_time");
      final int _cursorIndexOfActivityEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_end_time");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfResultUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "result_unit");
      final int _cursorIndexOfDriverNote = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_note");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final TransportPlaceTask _result;
      if(_cursor.moveToFirst()) {
        _result = new TransportPlaceTask();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportId)) {
          _result.transportId = null;
        } else {
          _result.transportId = _cursor.getString(_cursorIndexOfTransportId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportPlaceId)) {
          _result.transportPlaceId = null;
        } else {
          _result.transportPlaceId = _cursor.getString(_cursorIndexOfTransportPlaceId);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.setType(null);
        } else {
          _result.setType(_cursor.getString(_cursorIndexOfType));
        }
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _result.setAction(null);
        } else {
          _result.setAction(_cursor.getString(_cursorIndexOfAction));
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfResolved)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfResolved);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _result.setResolved(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfActivityStartTime)) {
          _result.setActivityStartTime(null);
        } else {
          _result.setActivityStartTime(_cursor.getString(_cursorIndexOfActivityStartTime));
        }
        if (_cursor.isNull(_cursorIndexOfActivityEndTime)) {
          _result.setActivityEndTime(null);
        } else {
          _result.setActivityEndTime(_cursor.getString(_cursorIndexOfActivityEndTime));
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.setDescription(null);
        } else {
          _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _result.setResult(null);
        } else {
          _result.setResult(_cursor.getString(_cursorIndexOfResult));
        }
        if (_cursor.isNull(_cursorIndexOfResultUnit)) {
          _result.setResultUnit(null);
        } else {
          _result.setResultUnit(_cursor.getString(_cursorIndexOfResultUnit));
        }
        if (_cursor.isNull(_cursorIndexOfDriverNote)) {
          _result.setDriverNote(null);
        } else {
          _result.setDriverNote(_cursor.getString(_cursorIndexOfDriverNote));
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPayload);
        }
        _result.setPayload(__listPayloadConverter.toMessengerPayload(_tmp_2));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the tasks of one transport that have started but not finished: a start time that is
   * neither NULL nor empty, and an end time that is NULL or empty. For example, start "x" with end
   * "" is included, while start "x" with end "y" is not.
   */
  @Override
  public List<TransportPlaceTask> getTransportTasksInProgress(final String transportId) {
    // The empty-string checks matter because a time can be stored as "" as well as NULL, and both
    // are treated as not set.
    final String _sql = "SELECT * FROM transport_task WHERE transport_id = ? AND activity_start_time IS NOT NULL AND activity_start_time != '' AND (activity_end_time IS NULL OR activity_end_time = '')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfTransportPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_place_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfResolved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_resolved");
      final int _cursorIndexOfActivityStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_start_time");
      final int _cursorIndexOfActivityEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_end_time");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfResultUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "result_unit");
      final int _cursorIndexOfDriverNote = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_note");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final List<TransportPlaceTask> _result = new ArrayList<TransportPlaceTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransportPlaceTask _item;
        _item = new TransportPlaceTask();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportId)) {
          _item.transportId = null;
        } else {
          _item.transportId = _cursor.getString(_cursorIndexOfTransportId);
        }
        if (_cursor.isNull(_cursorIndexOfTransportPlaceId)) {
          _item.transportPlaceId = null;
        } else {
          _item.transportPlaceId = _cursor.getString(_cursorIndexOfTransportPlaceId);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.setType(null);
        } else {
          _item.setType(_cursor.getString(_cursorIndexOfType));
        }
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _item.setAction(null);
        } else {
          _item.setAction(_cursor.getString(_cursorIndexOfAction));
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfResolved)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfResolved);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setResolved(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfActivityStartTime)) {
          _item.setActivityStartTime(null);
        } else {
          _item.setActivityStartTime(_cursor.getString(_cursorIndexOfActivityStartTime));
        }
        if (_cursor.isNull(_cursorIndexOfActivityEndTime)) {
          _item.setActivityEndTime(null);
        } else {
          _item.setActivityEndTime(_cursor.getString(_cursorIndexOfActivityEndTime));
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.setDescription(null);
        } else {
          _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        }
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _item.setResult(null);
        } else {
          _item.setResult(_cursor.getString(_cursorIndexOfResult));
        }
        if (_cursor.isNull(_cursorIndexOfResultUnit)) {
          _item.setResultUnit(null);
        } else {
          _item.setResultUnit(_cursor.getString(_cursorIndexOfResultUnit));
        }
        if (_cursor.isNull(_cursorIndexOfDriverNote)) {
          _item.setDriverNote(null);
        } else {
          _item.setDriverNote(_cursor.getString(_cursorIndexOfDriverNote));
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPayload);
        }
        _item.setPayload(__listPayloadConverter.toMessengerPayload(_tmp_2));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the places of one transport that have a non-empty rta, in rta order, each paired with
   * its tasks and its transport, loaded by the two relation helpers below rather than by a join.
   */
  @Override
  public List<TransportPlaceWithTask> getTransportPlacesWithTasks(final String transportId) {
    // rta IS NOT NULL guarantees the rta column is non-null in every row, so the all-columns-null
    // check further down never yields a null place in this method.
    final String _sql = "SELECT * FROM transport_place WHERE transport_id = ? AND rta IS NOT NULL AND rta != '' ORDER BY rta";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportId);
    }
    __db.assertNotSuspendingTransaction();
    // The true flag lets the query helper copy the result into memory when needed, since this
    // cursor is read twice, once to collect keys and once to build items.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfAddressStructured = CursorUtil.getColumnIndexOrThrow(_cursor, "address_structured");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRta = CursorUtil.getColumnIndexOrThrow(_cursor, "rta");
      final int _cursorIndexOfRtd = CursorUtil.getColumnIndexOrThrow(_cursor, "rtd");
      final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
      final int _cursorIndexOfEtd = CursorUtil.getColumnIndexOrThrow(_cursor, "etd");
      final int _cursorIndexOfAta = CursorUtil.getColumnIndexOrThrow(_cursor, "ata");
      final int _cursorIndexOfAtd = CursorUtil.getColumnIndexOrThrow(_cursor, "atd");
      final int _cursorIndexOfActualDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_distance");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
      final int _cursorIndexOfEventStates = CursorUtil.getColumnIndexOrThrow(_cursor, "event_states");
      final int _cursorIndexOfEventRules = CursorUtil.getColumnIndexOrThrow(_cursor, "event_rules");
      final int _cursorIndexOfResolvedByDriverAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_by_driver_at");
      // Keyed by place id, each holding the list the task helper fills; a second row with the same
      // place id reuses the same list.
      final ArrayMap<String, ArrayList<TransportPlaceTask>> _collectionTask = new ArrayMap<String, ArrayList<TransportPlaceTask>>();
      // Keyed by transport id with null placeholders that the transport helper replaces with
      // loaded rows.
      final ArrayMap<String, Transport> _collectionTransport = new ArrayMap<String, Transport>();
      while (_cursor.moveToNext()) {
        // First pass: only the keys are collected here, no objects are built.
        final String _tmpKey = _cursor.getString(_cursorIndexOfId);
        ArrayList<TransportPlaceTask> _tmpTaskCollection = _collectionTask.get(_tmpKey);
        if (_tmpTaskCollection == null) {
          _tmpTaskCollection = new ArrayList<TransportPlaceTask>();
          _collectionTask.put(_tmpKey, _tmpTaskCollection);
        }
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfTransportId);
        // containsKey is used because a present key maps to null, so get could not tell an
        // already-collected key from a missing one.
        if (!_collectionTransport.containsKey(_tmpKey_1)) {
          _collectionTransport.put(_tmpKey_1, null);
        }
      }
      // Rewinds to before the first row, so the next moveToNext lands on row one for the building
      // pass.
      _cursor.moveToPosition(-1);
      // Tasks are loaded before the second pass because each item takes its list out of
      // _collectionTask, and this helper is what fills those lists.
      __fetchRelationshiptransportTaskAscomSelvolioTelematicsCoreDataAppTransportModelTransportPlaceTask(_collectionTask);
      // After this call each transport key maps to its loaded Transport, or still to null if no
      // transport row has that id.
      __fetchRelationshiptransportAscomSelvolioTelematicsCoreDataAppTransportModelTransport(_collectionTransport);
      final List<TransportPlaceWithTask> _result = new ArrayList<TransportPlaceWithTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TransportPlaceWithTask _item;
        final TransportPlace _tmpPlace;
        // A place object is built unless every one of its columns is NULL, in which case the item
        // carries a null place.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTransportId) && _cursor.isNull(_cursorIndexOfAddressStructured) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRta) && _cursor.isNull(_cursorIndexOfRtd) && _cursor.isNull(_cursorIndexOfEta) && _cursor.isNull(_cursorIndexOfEtd) && _cursor.isNull(_cursorIndexOfAta) && _cursor.isNull(_cursorIndexOfAtd) && _cursor.isNull(_cursorIndexOfActualDistance) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfRoute) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfCenter) && _cursor.isNull(_cursorIndexOfEventStates) && _cursor.isNull(_cursorIndexOfEventRules) && _cursor.isNull(_cursorIndexOfResolvedByDriverAt))) {
          _tmpPlace = new TransportPlace();
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpPlace.id = null;
          } else {
            _tmpPlace.id = _cursor.getString(_cursorIndexOfId);
          }
          if (_cursor.isNull(_cursorIndexOfTransportId)) {
            _tmpPlace.transportId = null;
          } else {
            _tmpPlace.transportId = _cursor.getString(_cursorIndexOfTransportId);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfAddressStructured)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfAddressStructured);
          }
          _tmpPlace.setAddressStructured(__listStructuredAddressConverter.toList(_tmp_1));
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpPlace.setName(null);
          } else {
            _tmpPlace.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfRta)) {
            _tmpPlace.setRta(null);
          } else {
            _tmpPlace.setRta(_cursor.getString(_cursorIndexOfRta));
          }
          if (_cursor.isNull(_cursorIndexOfRtd)) {
            _tmpPlace.setRtd(null);
          } else {
            _tmpPlace.setRtd(_cursor.getString(_cursorIndexOfRtd));
          }
          if (_cursor.isNull(_cursorIndexOfEta)) {
            _tmpPlace.setEta(null);
          } else {
            _tmpPlace.setEta(_cursor.getString(_cursorIndexOfEta));
          }
          if (_cursor.isNull(_cursorIndexOfEtd)) {
            _tmpPlace.setEtd(null);
          } else {
            _tmpPlace.setEtd(_cursor.getString(_cursorIndexOfEtd));
          }
          if (_cursor.isNull(_cursorIndexOfAta)) {
            _tmpPlace.setAta(null);
          } else {
            _tmpPlace.setAta(_cursor.getString(_cursorIndexOfAta));
          }
          if (_cursor.isNull(_cursorIndexOfAtd)) {
            _tmpPlace.setAtd(null);
          } else {
            _tmpPlace.setAtd(_cursor.getString(_cursorIndexOfAtd));
          }
          if (_cursor.isNull(_cursorIndexOfActualDistance)) {
            _tmpPlace.setActualDistance(null);
          } else {
            _tmpPlace.setActualDistance(_cursor.getLong(_cursorIndexOfActualDistance));
          }
          if (_cursor.isNull(_cursorIndexOfDistance)) {
            _tmpPlace.setDistance(null);
          } else {
            _tmpPlace.setDistance(_cursor.getLong(_cursorIndexOfDistance));
          }
          if (_cursor.isNull(_cursorIndexOfDuration)) {
            _tmpPlace.setDuration(null);
          } else {
            _tmpPlace.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          }
          if (_cursor.isNull(_cursorIndexOfRoute)) {
            _tmpPlace.setRoute(null);
          } else {
            _tmpPlace.setRoute(_cursor.getString(_cursorIndexOfRoute));
          }
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpPlace.setType(null);
          } else {
            _tmpPlace.setType(_cursor.getString(_cursorIndexOfType));
          }
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCenter)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfCenter);
          }
          _tmpPlace.setCenter(__transportPlaceCenterConverter.toTransportPlaceCenter(_tmp_2));
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfEventStates)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfEventStates);
          }
          _tmpPlace.setEventStates(__listTransportPlaceEventStateConverter.toList(_tmp_3));
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfEventRules)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfEventRules);
          }
          _tmpPlace.setEventRules(__listTransportPlaceEventRuleConverter.toList(_tmp_4));
          if (_cursor.isNull(_cursorIndexOfResolvedByDriverAt)) {
            _tmpPlace.setResolvedByDriverAt(null);
          } else {
            _tmpPlace.setResolvedByDriverAt(_cursor.getString(_cursorIndexOfResolvedByDriverAt));
          }
        } else {
          _tmpPlace = null;
        }
        final ArrayList<TransportPlaceTask> _tmpTaskCollection_1;
        final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
        // Looks up the list filled by the task helper by place id; tasks were matched on
        // transport_place_id alone, and a missing list becomes an empty one, so the item never
        // carries a null task list.
        _tmpTaskCollection_1 = _collectionTask.get(_tmpKey_2);
        final ArrayList<TransportPlaceTask> _tmpTaskCollection_2 = _tmpTaskCollection_1 != null ? _tmpTaskCollection_1 : new ArrayList<TransportPlaceTask>();
        final Transport _tmpTransport;
        final String _tmpKey_3 = _cursor.getString(_cursorIndexOfTransportId);
        // May be null when no transport row has this transport id, so callers must handle a place
        // without a transport.
        _tmpTransport = _collectionTransport.get(_tmpKey_3);
        _item = new TransportPlaceWithTask(_tmpPlace, _tmpTaskCollection_2, _tmpTransport);
        _result.add(_item);
      }
      // Empty when the transport has no place with a non-empty rta.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one place, chosen by transport id and place id, with its tasks and transport, or null
   * when no row matches; it uses the same two-pass loading as getTransportPlacesWithTasks.
   */
  @Override
  public TransportPlaceWithTask getTransportPlaceWithTask(final String transportId,
      final String id) {
    final String _sql = "SELECT * FROM transport_place WHERE transport_id = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (transportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transportId);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Copy allowed for the same reason as in getTransportPlacesWithTasks: the cursor is walked for
    // keys, rewound, and read again.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfAddressStructured = CursorUtil.getColumnIndexOrThrow(_cursor, "address_structured");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRta = CursorUtil.getColumnIndexOrThrow(_cursor, "rta");
      final int _cursorIndexOfRtd = CursorUtil.getColumnIndexOrThrow(_cursor, "rtd");
      final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
      final int _cursorIndexOfEtd = CursorUtil.getColumnIndexOrThrow(_cursor, "etd");
      final int _cursorIndexOfAta = CursorUtil.getColumnIndexOrThrow(_cursor, "ata");
      final int _cursorIndexOfAtd = CursorUtil.getColumnIndexOrThrow(_cursor, "atd");
      final int _cursorIndexOfActualDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_distance");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
      final int _cursorIndexOfEventStates = CursorUtil.getColumnIndexOrThrow(_cursor, "event_states");
      final int _cursorIndexOfEventRules = CursorUtil.getColumnIndexOrThrow(_cursor, "event_rules");
      final int _cursorIndexOfResolvedByDriverAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_by_driver_at");
      final ArrayMap<String, ArrayList<TransportPlaceTask>> _collectionTask = new ArrayMap<String, ArrayList<TransportPlaceTask>>();
      final ArrayMap<String, Transport> _collectionTransport = new ArrayMap<String, Transport>();
      // Keys from every matching row are collected, even though only the first row is turned into
      // a result.
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfId);
        ArrayList<TransportPlaceTask> _tmpTaskCollection = _collectionTask.get(_tmpKey);
        if (_tmpTaskCollection == null) {
          _tmpTaskCollection = new ArrayList<TransportPlaceTask>();
          _collectionTask.put(_tmpKey, _tmpTaskCollection);
        }
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfTransportId);
        if (!_collectionTransport.containsKey(_tmpKey_1)) {
          _collectionTransport.put(_tmpKey_1, null);
        }
      }
      _cursor.moveToPosition(-1);
      __fetchRelationshiptransportTaskAscomSelvolioTelematicsCoreDataAppTransportModelTransportPlaceTask(_collectionTask);
      __fetchRelationshiptransportAscomSelvolioTelematicsCoreDataAppTransportModelTransport(_collectionTransport);
      final TransportPlaceWithTask _result;
      // Only the first row is used; with a null argument no row matches and the method returns
      // null.
      if(_cursor.moveToFirst()) {
        final TransportPlace _tmpPlace;
        // Unlike the list version, this query has no rta filter, but transport_id = ? still
        // requires that column to be non-null, so a matched row never has all columns NULL.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTransportId) && _cursor.isNull(_cursorIndexOfAddressStructured) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRta) && _cursor.isNull(_cursorIndexOfRtd) && _cursor.isNull(_cursorIndexOfEta) && _cursor.isNull(_cursorIndexOfEtd) && _cursor.isNull(_cursorIndexOfAta) && _cursor.isNull(_cursorIndexOfAtd) && _cursor.isNull(_cursorIndexOfActualDistance) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfRoute) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfCenter) && _cursor.isNull(_cursorIndexOfEventStates) && _cursor.isNull(_cursorIndexOfEventRules) && _cursor.isNull(_cursorIndexOfResolvedByDriverAt))) {
          _tmpPlace = new TransportPlace();
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpPlace.id = null;
          } else {
            _tmpPlace.id = _cursor.getString(_cursorIndexOfId);
          }
          if (_cursor.isNull(_cursorIndexOfTransportId)) {
            _tmpPlace.transportId = null;
          } else {
            _tmpPlace.transportId = _cursor.getString(_cursorIndexOfTransportId);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfAddressStructured)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfAddressStructured);
          }
          _tmpPlace.setAddressStructured(__listStructuredAddressConverter.toList(_tmp));
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpPlace.setName(null);
          } else {
            _tmpPlace.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfRta)) {
            _tmpPlace.setRta(null);
          } else {
            _tmpPlace.setRta(_cursor.getString(_cursorIndexOfRta));
          }
          if (_cursor.isNull(_cursorIndexOfRtd)) {
            _tmpPlace.setRtd(null);
          } else {
            _tmpPlace.setRtd(_cursor.getString(_cursorIndexOfRtd));
          }
          if (_cursor.isNull(_cursorIndexOfEta)) {
            _tmpPlace.setEta(null);
          } else {
            _tmpPlace.setEta(_cursor.getString(_cursorIndexOfEta));
          }
          if (_cursor.isNull(_cursorIndexOfEtd)) {
            _tmpPlace.setEtd(null);
          } else {
            _tmpPlace.setEtd(_cursor.getString(_cursorIndexOfEtd));
          }
          if (_cursor.isNull(_cursorIndexOfAta)) {
            _tmpPlace.setAta(null);
          } else {
            _tmpPlace.setAta(_cursor.getString(_cursorIndexOfAta));
          }
          if (_cursor.isNull(_cursorIndexOfAtd)) {
            _tmpPlace.setAtd(null);
          } else {
            _tmpPlace.setAtd(_cursor.getString(_cursorIndexOfAtd));
          }
          if (_cursor.isNull(_cursorIndexOfActualDistance)) {
            _tmpPlace.setActualDistance(null);
          } else {
            _tmpPlace.setActualDistance(_cursor.getLong(_cursorIndexOfActualDistance));
          }
          if (_cursor.isNull(_cursorIndexOfDistance)) {
            _tmpPlace.setDistance(null);
          } else {
            _tmpPlace.setDistance(_cursor.getLong(_cursorIndexOfDistance));
          }
          if (_cursor.isNull(_cursorIndexOfDuration)) {
            _tmpPlace.setDuration(null);
          } else {
            _tmpPlace.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          }
          if (_cursor.isNull(_cursorIndexOfRoute)) {
            _tmpPlace.setRoute(null);
          } else {
            _tmpPlace.setRoute(_cursor.getString(_cursorIndexOfRoute));
          }
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpPlace.setType(null);
          } else {
            _tmpPlace.setType(_cursor.getString(_cursorIndexOfType));
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCenter)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCenter);
          }
          _tmpPlace.setCenter(__transportPlaceCenterConverter.toTransportPlaceCenter(_tmp_1));
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfEventStates)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfEventStates);
          }
          _tmpPlace.setEventStates(__listTransportPlaceEventStateConverter.toList(_tmp_2));
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfEventRules)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfEventRules);
          }
          _tmpPlace.setEventRules(__listTransportPlaceEventRuleConverter.toList(_tmp_3));
          if (_cursor.isNull(_cursorIndexOfResolvedByDriverAt)) {
            _tmpPlace.setResolvedByDriverAt(null);
          } else {
            _tmpPlace.setResolvedByDriverAt(_cursor.getString(_cursorIndexOfResolvedByDriverAt));
          }
        } else {
          _tmpPlace = null;
        }
        final ArrayList<TransportPlaceTask> _tmpTaskCollection_1;
        final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
        // A place with no task rows still gets an empty list, never null.
        final ArrayList<TransportPlaceTask> _tmp_4 = _collectionTask.get(_tmpKey_2);
        if (_tmp_4 == null) {
          _tmpTaskCollection_1 = new ArrayList<TransportPlaceTask>();
        } else {
          _tmpTaskCollection_1 = _tmp_4;
        }
        final Transport _tmpTransport;
        final String _tmpKey_3 = _cursor.getString(_cursorIndexOfTransportId);
        // Null when the transport row for this place's transport id is missing.
        _tmpTransport = _collectionTransport.get(_tmpKey_3);
        _result = new TransportPlaceWithTask(_tmpPlace, _tmpTaskCollection_1, _tmpTransport);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData with the places whose rta lies within rtaFrom and rtaTo inclusive, limited to
   * transports whose monitored_objects equals id and whose state is not 'rejected', each paired
   * with its tasks and transport.
   */
  @Override
  public LiveData<List<TransportPlaceWithTask>> observeTransportPlacesInDay(final Long id,
      final String rtaFrom, final String rtaTo) {
    // Although the join is LEFT, the WHERE tests on transport columns drop places without a
    // matching transport, and a NULL state also drops the row, since NULL NOT IN (...) is not
    // true. Rows sort by the transport's first_rta, then by the place's rta.
    final String _sql = "SELECT transport_place.* FROM transport_place LEFT JOIN transport ON transport.id = transport_place.transport_id WHERE transport.monitored_objects = ? AND transport_place.rta >= ? AND transport_place.rta <= ? AND transport.state NOT IN ('rejected') ORDER BY transport.first_rta, transport_place.rta";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The id is bound as a long to match the Long that the monitored-objects converter stores in
    // monitored_objects.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    _argIndex = 2;
    // The range bounds are compared as strings, like every other rta test, so they must share the
    // stored format to select the intended window.
    if (rtaFrom == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rtaFrom);
    }
    _argIndex = 3;
    if (rtaTo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rtaTo);
    }
    // The query re-runs when any of the three listed tables changes; transport_task is listed even
    // though the SQL does not name it, because tasks are loaded by the relation helper and must
    // refresh the result too.
    return __db.getInvalidationTracker().createLiveData(new String[] {"transport_task",
        "transport",
        "transport_place"}, true, new Callable<List<TransportPlaceWithTask>>() {
      // Runs each time the LiveData needs a fresh value, reusing the statement bound above, so the
      // arguments are fixed for the life of this LiveData.
      @Override
      public List<TransportPlaceWithTask> call() throws Exception {
        // One transaction around the place query and both relation queries makes them read the
        // same state of the tables.
        __db.beginTransaction();
        try {
          // Copy allowed because the cursor is walked twice, as in getTransportPlacesWithTasks.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
            final int _cursorIndexOfAddressStructured = CursorUtil.getColumnIndexOrThrow(_cursor, "address_structured");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRta = CursorUtil.getColumnIndexOrThrow(_cursor, "rta");
            final int _cursorIndexOfRtd = CursorUtil.getColumnIndexOrThrow(_cursor, "rtd");
            final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
            final int _cursorIndexOfEtd = CursorUtil.getColumnIndexOrThrow(_cursor, "etd");
            final int _cursorIndexOfAta = CursorUtil.getColumnIndexOrThrow(_cursor, "ata");
            final int _cursorIndexOfAtd = CursorUtil.getColumnIndexOrThrow(_cursor, "atd");
            final int _cursorIndexOfActualDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_distance");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
            final int _cursorIndexOfEventStates = CursorUtil.getColumnIndexOrThrow(_cursor, "event_states");
            final int _cursorIndexOfEventRules = CursorUtil.getColumnIndexOrThrow(_cursor, "event_rules");
            final int _cursorIndexOfResolvedByDriverAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_by_driver_at");
            final ArrayMap<String, ArrayList<TransportPlaceTask>> _collectionTask = new ArrayMap<String, ArrayList<TransportPlaceTask>>();
            final ArrayMap<String, Transport> _collectionTransport = new ArrayMap<String, Transport>();
            // First pass collects place ids and transport ids; the relation helpers then fill the
            // two maps before the second pass.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<TransportPlaceTask> _tmpTaskCollection = _collectionTask.get(_tmpKey);
              if (_tmpTaskCollection == null) {
                _tmpTaskCollection = new ArrayList<TransportPlaceTask>();
                _collectionTask.put(_tmpKey, _tmpTaskCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfTransportId);
              if (!_collectionTransport.containsKey(_tmpKey_1)) {
                _collectionTransport.put(_tmpKey_1, null);
              }
            }
            // Rewind so the building pass starts at the first row again.
            _cursor.moveToPosition(-1);
            __fetchRelationshiptransportTaskAscomSelvolioTelematicsCoreDataAppTransportModelTransportPlaceTask(_collectionTask);
            __fetchRelationshiptransportAscomSelvolioTelematicsCoreDataAppTransportModelTransport(_collectionTransport);
            final List<TransportPlaceWithTask> _result = new ArrayList<TransportPlaceWithTask>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TransportPlaceWithTask _item;
              final TransportPlace _tmpPlace;
              // A place is built unless every column of its row is NULL; otherwise the item
              // carries a null place.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTransportId) && _cursor.isNull(_cursorIndexOfAddressStructured) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRta) && _cursor.isNull(_cursorIndexOfRtd) && _cursor.isNull(_cursorIndexOfEta) && _cursor.isNull(_cursorIndexOfEtd) && _cursor.isNull(_cursorIndexOfAta) && _cursor.isNull(_cursorIndexOfAtd) && _cursor.isNull(_cursorIndexOfActualDistance) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfRoute) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfCenter) && _cursor.isNull(_cursorIndexOfEventStates) && _cursor.isNull(_cursorIndexOfEventRules) && _cursor.isNull(_cursorIndexOfResolvedByDriverAt))) {
                _tmpPlace = new TransportPlace();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpPlace.id = null;
                } else {
                  _tmpPlace.id = _cursor.getString(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfTransportId)) {
                  _tmpPlace.transportId = null;
                } else {
                  _tmpPlace.transportId = _cursor.getString(_cursorIndexOfTransportId);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAddressStructured)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfAddressStructured);
                }
                _tmpPlace.setAddressStructured(__listStructuredAddressConverter.toList(_tmp));
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpPlace.setName(null);
                } else {
                  _tmpPlace.setName(_cursor.getString(_cursorIndexOfName));
                }
                if (_cursor.isNull(_cursorIndexOfRta)) {
                  _tmpPlace.setRta(null);
                } else {
                  _tmpPlace.setRta(_cursor.getString(_cursorIndexOfRta));
                }
                if (_cursor.isNull(_cursorIndexOfRtd)) {
                  _tmpPlace.setRtd(null);
                } else {
                  _tmpPlace.setRtd(_cursor.getString(_cursorIndexOfRtd));
                }
                if (_cursor.isNull(_cursorIndexOfEta)) {
                  _tmpPlace.setEta(null);
                } else {
                  _tmpPlace.setEta(_cursor.getString(_cursorIndexOfEta));
                }
                if (_cursor.isNull(_cursorIndexOfEtd)) {
                  _tmpPlace.setEtd(null);
                } else {
                  _tmpPlace.setEtd(_cursor.getString(_cursorIndexOfEtd));
                }
                if (_cursor.isNull(_cursorIndexOfAta)) {
                  _tmpPlace.setAta(null);
                } else {
                  _tmpPlace.setAta(_cursor.getString(_cursorIndexOfAta));
                }
                if (_cursor.isNull(_cursorIndexOfAtd)) {
                  _tmpPlace.setAtd(null);
                } else {
                  _tmpPlace.setAtd(_cursor.getString(_cursorIndexOfAtd));
                }
                if (_cursor.isNull(_cursorIndexOfActualDistance)) {
                  _tmpPlace.setActualDistance(null);
                } else {
                  _tmpPlace.setActualDistance(_cursor.getLong(_cursorIndexOfActualDistance));
                }
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                  _tmpPlace.setDistance(null);
                } else {
                  _tmpPlace.setDistance(_cursor.getLong(_cursorIndexOfDistance));
                }
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                  _tmpPlace.setDuration(null);
                } else {
                  _tmpPlace.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                }
                if (_cursor.isNull(_cursorIndexOfRoute)) {
                  _tmpPlace.setRoute(null);
                } else {
                  _tmpPlace.setRoute(_cursor.getString(_cursorIndexOfRoute));
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpPlace.setType(null);
                } else {
                  _tmpPlace.setType(_cursor.getString(_cursorIndexOfType));
                }
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCenter)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfCenter);
                }
                _tmpPlace.setCenter(__transportPlaceCenterConverter.toTransportPlaceCenter(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfEventStates)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfEventStates);
                }
                _tmpPlace.setEventStates(__listTransportPlaceEventStateConverter.toList(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfEventRules)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfEventRules);
                }
                _tmpPlace.setEventRules(__listTransportPlaceEventRuleConverter.toList(_tmp_3));
                if (_cursor.isNull(_cursorIndexOfResolvedByDriverAt)) {
                  _tmpPlace.setResolvedByDriverAt(null);
                } else {
                  _tmpPlace.setResolvedByDriverAt(_cursor.getString(_cursorIndexOfResolvedByDriverAt));
                }
              } else {
                _tmpPlace = null;
              }
              final ArrayList<TransportPlaceTask> _tmpTaskCollection_1;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              _tmpTaskCollection_1 = _collectionTask.get(_tmpKey_2);
              // Places with no tasks get an empty list rather than null.
              final ArrayList<TransportPlaceTask> _tmpTaskCollection_2 = _tmpTaskCollection_1 != null ? _tmpTaskCollection_1 : new ArrayList<TransportPlaceTask>();
              final Transport _tmpTransport;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfTransportId);
              // A place whose transport was not loaded gets null here; the WHERE tests make this
              // unlikely for rows that passed them, but the lookup does not assume it.
              _tmpTransport = _collectionTransport.get(_tmpKey_3);
              _item = new TransportPlaceWithTask(_tmpPlace, _tmpTaskCollection_2, _tmpTransport);
              _result.add(_item);
            }
            // Marked successful only after the list is fully built; an exception before this line
            // rolls back and nothing is returned.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The bound statement is reused on every re-run, so it is released only when this callable
      // is garbage-collected, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same as observeTransportPlacesInDay but with no rta window: every place of the non-rejected
   * transports whose monitored_objects equals id.
   */
  @Override
  public LiveData<List<TransportPlaceWithTask>> observeTransportPlaces(final Long id) {
    // The LEFT JOIN with WHERE tests on transport columns keeps only places with a matching
    // transport row, and ORDER BY groups them by the transport's first_rta before the place rta;
    // two transports with equal first_rta have their places interleaved by rta.
    final String _sql = "SELECT transport_place.* FROM transport_place LEFT JOIN transport ON transport.id = transport_place.transport_id WHERE transport.monitored_objects = ? AND transport.state NOT IN ('rejected') ORDER BY transport.first_rta, transport_place.rta";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound once here and reused for every refresh; the LiveData always queries the same id.
      _statement.bindLong(_argIndex, id);
    }
    // Any write to transport, transport_place or transport_task triggers a re-run of the callable
    // below.
    return __db.getInvalidationTracker().createLiveData(new String[] {"transport_task",
        "transport",
        "transport_place"}, true, new Callable<List<TransportPlaceWithTask>>() {
      @Override
      public List<TransportPlaceWithTask> call() throws Exception {
        // Transaction keeps the place rows, tasks and transports read in one call consistent with
        // each other.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
            final int _cursorIndexOfAddressStructured = CursorUtil.getColumnIndexOrThrow(_cursor, "address_structured");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRta = CursorUtil.getColumnIndexOrThrow(_cursor, "rta");
            final int _cursorIndexOfRtd = CursorUtil.getColumnIndexOrThrow(_cursor, "rtd");
            final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
            final int _cursorIndexOfEtd = CursorUtil.getColumnIndexOrThrow(_cursor, "etd");
            final int _cursorIndexOfAta = CursorUtil.getColumnIndexOrThrow(_cursor, "ata");
            final int _cursorIndexOfAtd = CursorUtil.getColumnIndexOrThrow(_cursor, "atd");
            final int _cursorIndexOfActualDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_distance");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
            final int _cursorIndexOfEventStates = CursorUtil.getColumnIndexOrThrow(_cursor, "event_states");
            final int _cursorIndexOfEventRules = CursorUtil.getColumnIndexOrThrow(_cursor, "event_rules");
            final int _cursorIndexOfResolvedByDriverAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resolved_by_driver_at");
            final ArrayMap<String, ArrayList<TransportPlaceTask>> _collectionTask = new ArrayMap<String, ArrayList<TransportPlaceTask>>();
            final ArrayMap<String, Transport> _collectionTransport = new ArrayMap<String, Transport>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<TransportPlaceTask> _tmpTaskCollection = _collectionTask.get(_tmpKey);
              if (_tmpTaskCollection == null) {
                _tmpTaskCollection = new ArrayList<TransportPlaceTask>();
                _collectionTask.put(_tmpKey, _tmpTaskCollection);
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfTransportId);
              if (!_collectionTransport.containsKey(_tmpKey_1)) {
                _collectionTransport.put(_tmpKey_1, null);
              }
            }
            // Rewind after collecting keys so the second pass builds items from the first row on.
            _cursor.moveToPosition(-1);
            // Must run before the building loop, which reads the lists these calls fill.
            __fetchRelationshiptransportTaskAscomSelvolioTelematicsCoreDataAppTransportModelTransportPlaceTask(_collectionTask);
            __fetchRelationshiptransportAscomSelvolioTelematicsCoreDataAppTransportModelTransport(_collectionTransport);
            final List<TransportPlaceWithTask> _result = new ArrayList<TransportPlaceWithTask>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TransportPlaceWithTask _item;
              final TransportPlace _tmpPlace;
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTransportId) && _cursor.isNull(_cursorIndexOfAddressStructured) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRta) && _cursor.isNull(_cursorIndexOfRtd) && _cursor.isNull(_cursorIndexOfEta) && _cursor.isNull(_cursorIndexOfEtd) && _cursor.isNull(_cursorIndexOfAta) && _cursor.isNull(_cursorIndexOfAtd) && _cursor.isNull(_cursorIndexOfActualDistance) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfRoute) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfCenter) && _cursor.isNull(_cursorIndexOfEventStates) && _cursor.isNull(_cursorIndexOfEventRules) && _cursor.isNull(_cursorIndexOfResolvedByDriverAt))) {
                _tmpPlace = new TransportPlace();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpPlace.id = null;
                } else {
                  _tmpPlace.id = _cursor.getString(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfTransportId)) {
                  _tmpPlace.transportId = null;
                } else {
                  _tmpPlace.transportId = _cursor.getString(_cursorIndexOfTransportId);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAddressStructured)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfAddressStructured);
                }
                _tmpPlace.setAddressStructured(__listStructuredAddressConverter.toList(_tmp));
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpPlace.setName(null);
                } else {
                  _tmpPlace.setName(_cursor.getString(_cursorIndexOfName));
                }
                if (_cursor.isNull(_cursorIndexOfRta)) {
                  _tmpPlace.setRta(null);
                } else {
                  _tmpPlace.setRta(_cursor.getString(_cursorIndexOfRta));
                }
                if (_cursor.isNull(_cursorIndexOfRtd)) {
                  _tmpPlace.setRtd(null);
                } else {
                  _tmpPlace.setRtd(_cursor.getString(_cursorIndexOfRtd));
                }
                if (_cursor.isNull(_cursorIndexOfEta)) {
                  _tmpPlace.setEta(null);
                } else {
                  _tmpPlace.setEta(_cursor.getString(_cursorIndexOfEta));
                }
                if (_cursor.isNull(_cursorIndexOfEtd)) {
                  _tmpPlace.setEtd(null);
                } else {
                  _tmpPlace.setEtd(_cursor.getString(_cursorIndexOfEtd));
                }
                if (_cursor.isNull(_cursorIndexOfAta)) {
                  _tmpPlace.setAta(null);
                } else {
                  _tmpPlace.setAta(_cursor.getString(_cursorIndexOfAta));
                }
                if (_cursor.isNull(_cursorIndexOfAtd)) {
                  _tmpPlace.setAtd(null);
                } else {
                  _tmpPlace.setAtd(_cursor.getString(_cursorIndexOfAtd));
                }
                if (_cursor.isNull(_cursorIndexOfActualDistance)) {
                  _tmpPlace.setActualDistance(null);
                } else {
                  _tmpPlace.setActualDistance(_cursor.getLong(_cursorIndexOfActualDistance));
                }
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                  _tmpPlace.setDistance(null);
                } else {
                  _tmpPlace.setDistance(_cursor.getLong(_cursorIndexOfDistance));
                }
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                  _tmpPlace.setDuration(null);
                } else {
                  _tmpPlace.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                }
                if (_cursor.isNull(_cursorIndexOfRoute)) {
                  _tmpPlace.setRoute(null);
                } else {
                  _tmpPlace.setRoute(_cursor.getString(_cursorIndexOfRoute));
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmpPlace.setType(null);
                } else {
                  _tmpPlace.setType(_cursor.getString(_cursorIndexOfType));
                }
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCenter)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfCenter);
                }
                _tmpPlace.setCenter(__transportPlaceCenterConverter.toTransportPlaceCenter(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfEventStates)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfEventStates);
                }
                _tmpPlace.setEventStates(__listTransportPlaceEventStateConverter.toList(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfEventRules)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfEventRules);
                }
                _tmpPlace.setEventRules(__listTransportPlaceEventRuleConverter.toList(_tmp_3));
                if (_cursor.isNull(_cursorIndexOfResolvedByDriverAt)) {
                  _tmpPlace.setResolvedByDriverAt(null);
                } else {
                  _tmpPlace.setResolvedByDriverAt(_cursor.getString(_cursorIndexOfResolvedByDriverAt));
                }
              } else {
                _tmpPlace = null;
              }
              final ArrayList<TransportPlaceTask> _tmpTaskCollection_1;
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
              _tmpTaskCollection_1 = _collectionTask.get(_tmpKey_2);
              final ArrayList<TransportPlaceTask> _tmpTaskCollection_2 = _tmpTaskCollection_1 != null ? _tmpTaskCollection_1 : new ArrayList<TransportPlaceTask>();
              final Transport _tmpTransport;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfTransportId);
              _tmpTransport = _collectionTransport.get(_tmpKey_3);
              _item = new TransportPlaceWithTask(_tmpPlace, _tmpTaskCollection_2, _tmpTransport);
              _result.add(_item);
            }
            // Reached only after every item is built, so a failure anywhere in the loop ends the
            // transaction without marking it successful.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the shared statement only when the callable itself is collected, since every
      // refresh binds nothing new and reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list: every converter this class uses is created by its own field
   * initializers, so none has to be handed in from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills each list in the map with the tasks whose transport_place_id equals the list's key; the
   * lists are changed in place, so callers read results straight from the same map.
   */
  private void __fetchRelationshiptransportTaskAscomSelvolioTelematicsCoreDataAppTransportModelTransportPlaceTask(
      final ArrayMap<String, ArrayList<TransportPlaceTask>> _map) {
    // Nothing to load; returning here also avoids building an IN () with no placeholders.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Splits the keys into chunks of at most MAX_BIND_PARAMETER_CNT and runs this method on
      // each; if the limit were 3, seven keys would run as chunks of 3, 3 and 1.
      ArrayMap<String, ArrayList<TransportPlaceTask>> _tmpInnerMap = new ArrayMap<String, ArrayList<TransportPlaceTask>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk map holds the same list objects as _map, so tasks added during the recursive
        // call land directly in the caller's lists and nothing has to be copied back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is loaded at once, then a fresh map starts the next chunk.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiptransportTaskAscomSelvolioTelematicsCoreDataAppTransportModelTransportPlaceTask(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TransportPlaceTask>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Loads the last, partly filled chunk; skipped when the key count was an exact multiple of
      // the limit.
      if(_tmpIndex > 0) {
        __fetchRelationshiptransportTaskAscomSelvolioTelematicsCoreDataAppTransportModelTransportPlaceTask(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Tasks are matched only on transport_place_id, not on transport_id, so every task with that
    // place id is attached, whatever its transport.
    _stringBuilder.append("SELECT `id`,`transport_id`,`transport_place_id`,`type`,`action`,`is_resolved`,`activity_start_time`,`activity_end_time`,`description`,`result`,`result_unit`,`driver_note`,`payload` FROM `transport_task` WHERE `transport_place_id` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key, comma separated: three keys give (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in the map's own index order; a null key binds NULL, which no IN test matches.
    for (int i = 0; i < _map.size(); i++) {
      final String _item = _map.keyAt(i);
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Single forward pass, so no copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing, and the method then leaves every list as it
      // was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "transport_place_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTransportId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_id");
      final int _cursorIndexOfTransportPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "transport_place_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfResolved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_resolved");
      final int _cursorIndexOfActivityStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_start_time");
      final int _cursorIndexOfActivityEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_end_time");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfResultUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "result_unit");
      final int _cursorIndexOfDriverNote = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_note");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose key is not in the map are skipped; rows whose key is present are added to
        // that key's list in cursor order.
        final ArrayList<TransportPlaceTask> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final TransportPlaceTask _item_1;
          _item_1 = new TransportPlaceTask();
          if (_cursor.isNull(_cursorIndexOfId)) {
            _item_1.id = null;
          } else {
            _item_1.id = _cursor.getString(_cursorIndexOfId);
          }
          if (_cursor.isNull(_cursorIndexOfTransportId)) {
            _item_1.transportId = null;
          } else {
            _item_1.transportId = _cursor.getString(_cursorIndexOfTransportId);
          }
          if (_cursor.isNull(_cursorIndexOfTransportPlaceId)) {
            _item_1.transportPlaceId = null;
          } else {
            _item_1.transportPlaceId = _cursor.getString(_cursorIndexOfTransportPlaceId);
          }
          if (_cursor.isNull(_cursorIndexOfType)) {
            _item_1.setType(null);
          } else {
            _item_1.setType(_cursor.getString(_cursorIndexOfType));
          }
          if (_cursor.isNull(_cursorIndexOfAction)) {
            _item_1.setAction(null);
          } else {
            _item_1.setAction(_cursor.getString(_cursorIndexOfAction));
          }
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfResolved)) {
            _tmp = null;
          } else {
            // Same Boolean mapping as the other task reads: NULL to null, 0 to false, any other
            // number to true.
            _tmp = _cursor.getInt(_cursorIndexOfResolved);
          }
          final Boolean _tmp_1;
          if (_tmp == null) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _tmp != 0;
          }
          _item_1.setResolved(_tmp_1);
          if (_cursor.isNull(_cursorIndexOfActivityStartTime)) {
            _item_1.setActivityStartTime(null);
          } else {
            _item_1.setActivityStartTime(_cursor.getString(_cursorIndexOfActivityStartTime));
          }
          if (_cursor.isNull(_cursorIndexOfActivityEndTime)) {
            _item_1.setActivityEndTime(null);
          } else {
            _item_1.setActivityEndTime(_cursor.getString(_cursorIndexOfActivityEndTime));
          }
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _item_1.setDescription(null);
          } else {
            _item_1.setDescription(_cursor.getString(_cursorIndexOfDescription));
          }
          if (_cursor.isNull(_cursorIndexOfResult)) {
            _item_1.setResult(null);
          } else {
            _item_1.setResult(_cursor.getString(_cursorIndexOfResult));
          }
          if (_cursor.isNull(_cursorIndexOfResultUnit)) {
            _item_1.setResultUnit(null);
          } else {
            _item_1.setResultUnit(_cursor.getString(_cursorIndexOfResultUnit));
          }
          if (_cursor.isNull(_cursorIndexOfDriverNote)) {
            _item_1.setDriverNote(null);
          } else {
            _item_1.setDriverNote(_cursor.getString(_cursorIndexOfDriverNote));
          }
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfPayload)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfPayload);
          }
          _item_1.setPayload(__listPayloadConverter.toMessengerPayload(_tmp_2));
          // Appended to the shared list, so the caller's map sees the task without any further
          // step.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces each null placeholder in the map with the Transport whose id equals its key; keys
   * with no matching row keep their null.
   */
  private void __fetchRelationshiptransportAscomSelvolioTelematicsCoreDataAppTransportModelTransport(
      final ArrayMap<String, Transport> _map) {
    // Returns without querying when there are no keys.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Chunks large key sets like the task helper, but here values are Transports to be replaced,
      // not shared lists, so each chunk's results must be copied back.
      ArrayMap<String, Transport> _tmpInnerMap = new ArrayMap<String, Transport>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Only the key is copied into the chunk; its value starts as a null placeholder for the
        // recursive call to fill.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiptransportAscomSelvolioTelematicsCoreDataAppTransportModelTransport(_tmpInnerMap);
          // Copies the loaded Transports back into _map; putAll only replaces values of keys
          // already present, so _map's size and key positions stay fixed and the index-based loop
          // keeps working.
          _map.putAll((Map<String, Transport>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, Transport>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Remaining keys after the last full chunk are loaded and copied back the same way.
      if(_tmpIndex > 0) {
        __fetchRelationshiptransportAscomSelvolioTelematicsCoreDataAppTransportModelTransport(_tmpInnerMap);
        _map.putAll((Map<String, Transport>) _tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Looks transports up by id; each key in the map becomes one placeholder in the IN list.
    _stringBuilder.append("SELECT `id`,`name`,`state`,`number`,`monitored_objects`,`last_updated`,`first_rta`,`last_rta`,`client_id`,`client` FROM `transport` WHERE `id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys, one bind per placeholder.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in index order; a null key binds NULL and never matches.
    for (int i = 0; i < _map.size(); i++) {
      final String _item = _map.keyAt(i);
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A missing id column leaves every placeholder null and returns at once.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfMonitoredObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "monitored_objects");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfFirstRta = CursorUtil.getColumnIndexOrThrow(_cursor, "first_rta");
      final int _cursorIndexOfLastRta = CursorUtil.getColumnIndexOrThrow(_cursor, "last_rta");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClient = CursorUtil.getColumnIndexOrThrow(_cursor, "client");
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // containsKey is needed because every present key still maps to null at this point; get
        // would return null for present and absent keys alike.
        if (_map.containsKey(_tmpKey)) {
          final Transport _item_1;
          _item_1 = new Transport();
          if (_cursor.isNull(_cursorIndexOfId)) {
            _item_1.id = null;
          } else {
            _item_1.id = _cursor.getString(_cursorIndexOfId);
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _item_1.setName(null);
          } else {
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
          }
          if (_cursor.isNull(_cursorIndexOfState)) {
            _item_1.setState(null);
          } else {
            _item_1.setState(_cursor.getString(_cursorIndexOfState));
          }
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _item_1.setNumber(null);
          } else {
            _item_1.setNumber(_cursor.getString(_cursorIndexOfNumber));
          }
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfMonitoredObjects)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfMonitoredObjects);
          }
          // A NULL monitored_objects column reaches the converter as null, exactly as in
          // getTransportsByRta.
          _item_1.setMonitoredObjects(__listTransportMOConverter.toList(_tmp));
          if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
            _item_1.setLastUpdated(null);
          } else {
            _item_1.setLastUpdated(_cursor.getString(_cursorIndexOfLastUpdated));
          }
          if (_cursor.isNull(_cursorIndexOfFirstRta)) {
            _item_1.setFirstRta(null);
          } else {
            _item_1.setFirstRta(_cursor.getString(_cursorIndexOfFirstRta));
          }
          if (_cursor.isNull(_cursorIndexOfLastRta)) {
            _item_1.setLastRta(null);
          } else {
            _item_1.setLastRta(_cursor.getString(_cursorIndexOfLastRta));
          }
          if (_cursor.isNull(_cursorIndexOfClientId)) {
            _item_1.setClientId(null);
          } else {
            _item_1.setClientId(_cursor.getLong(_cursorIndexOfClientId));
          }
          if (_cursor.isNull(_cursorIndexOfClient)) {
            _item_1.setClient(null);
          } else {
            _item_1.setClient(_cursor.getString(_cursorIndexOfClient));
          }
          // Overwrites the null placeholder; if two rows shared an id, the later one would win.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // Closes the cursor even if building a Transport throws, so the caller's query can continue.
      _cursor.close();
    }
  }
}
