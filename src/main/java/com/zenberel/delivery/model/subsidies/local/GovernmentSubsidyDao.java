/*
 * Room data access object that stores GovernmentSubsidy rows and clears the table. Each operation
 * runs inside its own database transaction.
 */
package com.zenberel.delivery.model.subsidies.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class GovernmentSubsidyDao implements GovernmentSubsidyStorage {
  private final RoomDatabase database;

  /**
   * Writes with INSERT OR REPLACE, so a row that conflicts with an existing one replaces it
   * instead of failing.
   */
  private final EntityInsertionAdapter<GovernmentSubsidy> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public GovernmentSubsidyDao(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<GovernmentSubsidy>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GovernmentSubsidy` (`id`,`title`,`isActive`) VALUES (?,?,?)";
      }

      // Binds id, title and isActive in column order. A null title becomes SQL NULL, and isActive
      // is stored as 1 for true and 0 for false.
      public void bindValues(SupportSQLiteStatement stmt, GovernmentSubsidy value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, (value.isActive() ? 1L : 0L));
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GovernmentSubsidy entity) {
        bindValues(statement, entity);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM GovernmentSubsidy";
      }
    };
  }

  /**
   * The shared statement is acquired before the transaction and released in finally, so it goes
   * back for reuse even if the delete throws. If setTransactionSuccessful is not reached, the
   * delete is rolled back.
   */
  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  /**
   * All rows are inserted in one transaction, so a failure partway through leaves none of the list
   * written.
   */
  @Override
  public void insertAll(List<GovernmentSubsidy> governmentSubsidy) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(governmentSubsidy);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
