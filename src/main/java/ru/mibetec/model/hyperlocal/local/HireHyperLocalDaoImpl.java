/*
 * Stores HireHyperLocalInfo records in one Room table, HireHyperLocalInfo. Two nested popups, a
 * DeliveryAreaPopupInfo and a success BaseHireHyperLocalInfo, are flattened into prefixed columns,
 * and the moreDetails list is held as one string through StringListConverter. insert binds the 14
 * columns in order inside a transaction. getAll maps every row back, rebuilding each popup unless
 * all of its columns are NULL. clear deletes every row in a transaction. All three methods block
 * the calling thread.
 */
package ru.mibetec.model.hyperlocal.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import converter.StringListConverter;

public final class HireHyperLocalDaoImpl implements HireHyperLocalDao {
    private final RoomDatabase database;

    /**
     * Compiled once in the constructor. Room reuses it for every insert, so the SQL text and the
     * bind order must stay in step.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * A single DELETE statement that is acquired and released around each clear call.
     */
    private final SharedSQLiteStatement deleteStatement;

    /**
     * One converter instance, shared by insert binding and getAll reading, so a list written by
     * fromList is read back by toList.
     */
    private final StringListConverter converters = new StringListConverter();

    public HireHyperLocalDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<HireHyperLocalInfo>(database) {
            @Override
            public String createQuery() {
                // The 14 placeholders follow the column list exactly and are filled by index in
                // bindInfo. nullif turns a bound id of 0 into NULL, while any other id is written
                // as given. OR REPLACE makes a row that conflicts on a unique key overwrite the
                // stored one instead of failing.
                return "INSERT OR REPLACE INTO `HireHyperLocalInfo` (`id`,`title`,`subtitle`,`ctaText`,`incomeRange`,`moreDetails`,`headerImageStr`,`da_popup_title`,`da_popup_subtitle`,`da_popup_ctaText`,`da_popup_inputHint`,`success_popup_title`,`success_popup_subtitle`,`success_popup_ctaText`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HireHyperLocalInfo value) {
                bindInfo(stmt, value);
            }

            public void bindInfo(SupportSQLiteStatement stmt, HireHyperLocalInfo value) {
                // The id is bound as a long with no null branch. A value of 0 still ends up NULL
                // through nullif in the query.
                stmt.bindLong(1, value.getId());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getSubtitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSubtitle());
                }
                if (value.getCtaText() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCtaText());
                }
                if (value.getIncomeRange() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIncomeRange());
                }
                // The list is first turned into a single string by the converter. Only a null
                // result from that conversion binds NULL.
                String tmp = converters.fromList(value.getMoreDetails());
                if (tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, tmp);
                }
                if (value.getHeaderImageStr() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeaderImageStr());
                }
                // The delivery-area popup occupies placeholders 8 to 11, matching the da_popup_
                // columns.
                final DeliveryAreaPopupInfo deliveryAreaPopupDetails = value.getDeliveryAreaPopupDetails();
                if (deliveryAreaPopupDetails != null) {
                    if (deliveryAreaPopupDetails.getTitle() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, deliveryAreaPopupDetails.getTitle());
                    }
                    if (deliveryAreaPopupDetails.getSubtitle() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, deliveryAreaPopupDetails.getSubtitle());
                    }
                    if (deliveryAreaPopupDetails.getCtaText() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, deliveryAreaPopupDetails.getCtaText());
                    }
                    if (deliveryAreaPopupDetails.getInputHint() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, deliveryAreaPopupDetails.getInputHint());
                    }
                } else {
                    // With no popup, all four columns are NULL. getAll reads exactly that pattern
                    // back as a null popup.
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
                // The success popup occupies placeholders 12 to 14, matching the success_popup_
                // columns. A missing popup writes three NULLs below.
                final BaseHireHyperLocalInfo successPopupDetails = value.getSuccessPopupDetails();
                if (successPopupDetails != null) {
                    if (successPopupDetails.getTitle() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, successPopupDetails.getTitle());
                    }
                    if (successPopupDetails.getSubtitle() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, successPopupDetails.getSubtitle());
                    }
                    if (successPopupDetails.getCtaText() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, successPopupDetails.getCtaText());
                    }
                } else {
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                }
            }
        };
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM HireHyperLocalInfo";
            }
        };
    }

    // This DAO needs no extra type converters.
    public static List requiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        // Room's guard against running this blocking call inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every row. On an empty table it deletes nothing and still commits.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released, and both happen even if
            // the delete throws, so the shared statement is always returned for reuse.
            database.endTransaction();
            deleteStatement.release(stmt);
        }
    }

    @Override
    public List<HireHyperLocalInfo> getAll() {
        // Acquired from Room's query pool with zero bind arguments. It is released in the finally
        // block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HireHyperLocalInfo", 0);
        database.assertNotSuspendingTransaction();
        // The null argument means the query runs without a cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each column index is looked up once by name before the loop. A column missing from
            // the table throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfCtaText = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaText");
            final int _cursorIndexOfIncomeRange = CursorUtil.getColumnIndexOrThrow(_cursor, "incomeRange");
            final int _cursorIndexOfMoreDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "moreDetails");
            final int _cursorIndexOfHeaderImageStr = CursorUtil.getColumnIndexOrThrow(_cursor, "headerImageStr");
            final int _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "da_popup_title");
            final int _cursorIndexOfSubtitle_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "da_popup_subtitle");
            final int _cursorIndexOfCtaText_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "da_popup_ctaText");
            final int _cursorIndexOfInputHint = CursorUtil.getColumnIndexOrThrow(_cursor, "da_popup_inputHint");
            final int _cursorIndexOfTitle_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "success_popup_title");
            final int _cursorIndexOfSubtitle_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "success_popup_subtitle");
            final int _cursorIndexOfCtaText_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "success_popup_ctaText");
            // Sized to the row count up front. An empty table skips the loop and returns an empty
            // list, never null.
            final List<HireHyperLocalInfo> _result = new ArrayList<HireHyperLocalInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HireHyperLocalInfo _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpSubtitle;
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _tmpSubtitle = null;
                } else {
                    _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final String _tmpCtaText;
                if (_cursor.isNull(_cursorIndexOfCtaText)) {
                    _tmpCtaText = null;
                } else {
                    _tmpCtaText = _cursor.getString(_cursorIndexOfCtaText);
                }
                final String _tmpIncomeRange;
                if (_cursor.isNull(_cursorIndexOfIncomeRange)) {
                    _tmpIncomeRange = null;
                } else {
                    _tmpIncomeRange = _cursor.getString(_cursorIndexOfIncomeRange);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMoreDetails)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMoreDetails);
                }
                final List<String> _tmpMoreDetails;
                // toList is called even when the column was NULL, so what a null string maps to
                // depends on the converter.
                _tmpMoreDetails = converters.toList(_tmp);
                final String _tmpHeaderImageStr;
                if (_cursor.isNull(_cursorIndexOfHeaderImageStr)) {
                    _tmpHeaderImageStr = null;
                } else {
                    _tmpHeaderImageStr = _cursor.getString(_cursorIndexOfHeaderImageStr);
                }
                final DeliveryAreaPopupInfo _tmpDeliveryAreaPopupInfo;
                // The popup is null only when all four da_popup_ columns are NULL. For example, a
                // row with a title and three NULLs yields a popup whose subtitle, ctaText and
                // inputHint are null. A popup saved with four null fields reads back as null, not
                // as an empty popup.
                if (_cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfSubtitle_1) && _cursor.isNull(_cursorIndexOfCtaText_1) && _cursor.isNull(_cursorIndexOfInputHint)) {
                    _tmpDeliveryAreaPopupInfo = null;
                } else {
                    final String _tmpTitle_1;
                    if (_cursor.isNull(_cursorIndexOfTitle_1)) {
                        _tmpTitle_1 = null;
                    } else {
                        _tmpTitle_1 = _cursor.getString(_cursorIndexOfTitle_1);
                    }
                    final String _tmpSubtitle_1;
                    if (_cursor.isNull(_cursorIndexOfSubtitle_1)) {
                        _tmpSubtitle_1 = null;
                    } else {
                        _tmpSubtitle_1 = _cursor.getString(_cursorIndexOfSubtitle_1);
                    }
                    final String _tmpCtaText_1;
                    if (_cursor.isNull(_cursorIndexOfCtaText_1)) {
                        _tmpCtaText_1 = null;
                    } else {
                        _tmpCtaText_1 = _cursor.getString(_cursorIndexOfCtaText_1);
                    }
                    final String _tmpInputHint;
                    if (_cursor.isNull(_cursorIndexOfInputHint)) {
                        _tmpInputHint = null;
                    } else {
                        _tmpInputHint = _cursor.getString(_cursorIndexOfInputHint);
                    }
                    _tmpDeliveryAreaPopupInfo = new DeliveryAreaPopupInfo(_tmpTitle_1,_tmpSubtitle_1,_tmpCtaText_1,_tmpInputHint);
                }
                final BaseHireHyperLocalInfo _tmpSuccessPopupDetails;
                // The same rule applies to the three success_popup_ columns: all NULL gives null,
                // and any non-NULL value yields an object.
                if (_cursor.isNull(_cursorIndexOfTitle_2) && _cursor.isNull(_cursorIndexOfSubtitle_2) && _cursor.isNull(_cursorIndexOfCtaText_2)) {
                    _tmpSuccessPopupDetails = null;
                } else {
                    final String _tmpTitle_2;
                    if (_cursor.isNull(_cursorIndexOfTitle_2)) {
                        _tmpTitle_2 = null;
                    } else {
                        _tmpTitle_2 = _cursor.getString(_cursorIndexOfTitle_2);
                    }
                    final String _tmpSubtitle_2;
                    if (_cursor.isNull(_cursorIndexOfSubtitle_2)) {
                        _tmpSubtitle_2 = null;
                    } else {
                        _tmpSubtitle_2 = _cursor.getString(_cursorIndexOfSubtitle_2);
                    }
                    final String _tmpCtaText_2;
                    if (_cursor.isNull(_cursorIndexOfCtaText_2)) {
                        _tmpCtaText_2 = null;
                    } else {
                        _tmpCtaText_2 = _cursor.getString(_cursorIndexOfCtaText_2);
                    }
                    _tmpSuccessPopupDetails = new BaseHireHyperLocalInfo(_tmpTitle_2,_tmpSubtitle_2,_tmpCtaText_2);
                }
                // The constructor arguments follow the entity's field order, with the two rebuilt
                // popups last.
                _item = new HireHyperLocalInfo(_tmpId,_tmpTitle,_tmpSubtitle,_tmpCtaText,_tmpIncomeRange,_tmpMoreDetails,_tmpHeaderImageStr,_tmpDeliveryAreaPopupInfo,_tmpSuccessPopupDetails);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(HireHyperLocalInfo info) {
        database.assertNotSuspendingTransaction();
        // The adapter insert runs inside a transaction. If it throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back.
        database.beginTransaction();
        try {
            // Binds through bindInfo and runs INSERT OR REPLACE, so a row with an existing key is
            // replaced rather than duplicated.
            insertionAdapter.insert(info);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
