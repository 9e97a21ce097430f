/*
 * Room-style data access for the AccountSecuritySessionData table. insert writes a row with INSERT
 * OR REPLACE, deleteAll empties the table, and getAll reads every row back. The verification spec
 * is stored as text through VerificationSpecConverter, and booleans are stored as 0 or 1. Each
 * operation asserts it is not inside a suspending transaction and runs in its own transaction on
 * the database passed to the constructor.
 */
package ru.mibetec.model.account_security.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.mibetec.model.shared.registration.VerificationSpec;
import ru.mibetec.model.shared.registration.VerificationSpecConverter;

public final class AccountSecuritySessionDao implements AccountSecurityLocalDataSource {
    /**
     * The converter is shared by binding and reading, so the text written in bindEntity must be
     * text that stringToSpec turns back into a non-null spec, or getAll throws.
     */
    private final VerificationSpecConverter specConverter = new VerificationSpecConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public AccountSecuritySessionDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that collides with an existing key overwrites it rather
                // than failing.
                return "INSERT OR REPLACE INTO `AccountSecuritySessionData` (`phoneNumber`,`verificationCode`,`verificationSpec`,`isFirstUpload`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (AccountSecuritySessionData) entity);
            }

            // Placeholders are 1-based and follow the column order of the INSERT; a null string
            // binds SQL NULL, not an empty string.
            public void bindEntity(SupportSQLiteStatement statement, AccountSecuritySessionData data) {
                if (data.getPhoneNumber() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, data.getPhoneNumber());
                }
                if (data.getVerificationCode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, data.getVerificationCode());
                }
                String spec = specConverter.specToString(data.getVerificationSpec());
                if (spec == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, spec);
                }
                // The boolean maps to an integer, which getAll reads back as true when it is
                // nonzero.
                statement.bindLong(4, (long) (data.isFirstUpload() ? 1 : 0));
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM AccountSecuritySessionData";
            }
        };
    }

    /**
     * No type converters need to be registered for this DAO.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(AccountSecuritySessionData data) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The compiled statement is borrowed from the shared pool and released in finally, after
        // the transaction ends, so it is returned even when the delete throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public List<AccountSecuritySessionData> getAll() {
        // The query takes zero bind arguments because it has no placeholders; the query object is
        // released after the cursor closes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AccountSecuritySessionData", 0);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<AccountSecuritySessionData> list;
        try {
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                // Columns are looked up by name, so the table's column order does not affect
                // reading; a missing column throws.
                int phoneNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber");
                int verificationCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "verificationCode");
                int verificationSpecIndex = CursorUtil.getColumnIndexOrThrow(cursor, "verificationSpec");
                int isFirstUploadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFirstUpload");
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.isNull(phoneNumberIndex) ? null : cursor.getString(phoneNumberIndex);
                    String verificationCode = cursor.isNull(verificationCodeIndex) ? null : cursor.getString(verificationCodeIndex);
                    String specValue = cursor.isNull(verificationSpecIndex) ? null : cursor.getString(verificationSpecIndex);
                    VerificationSpec spec = specConverter.stringToSpec(specValue);
                    // A row whose spec converts to null aborts the whole read: the transaction is
                    // not marked successful, and no partial list is returned.
                    if (spec == null) {
                        throw new IllegalStateException("Expected non-null ru.mibetec.model.shared.registration.VerificationSpec, but it was null.");
                    }
                    boolean isFirstUpload = cursor.getInt(isFirstUploadIndex) != 0;
                    list.add(new AccountSecuritySessionData(phoneNumber, verificationCode, spec, isFirstUpload));
                }
                database.setTransactionSuccessful();
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            database.endTransaction();
        }
        return list;
    }
}
