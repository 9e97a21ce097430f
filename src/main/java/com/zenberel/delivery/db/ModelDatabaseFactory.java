/*
 * Supplies a DatabaseProvider by resolving Context, Country and Language from its providers and
 * handing them to DatabaseModule.createModelDatabase. It is built like the app database factory in
 * this package, but it calls createModelDatabase and yields a DatabaseProvider rather than a
 * Database.
 */
package com.zenberel.delivery.db;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.country.Language;
import ru.mibetec.base.model.database.DatabaseProvider;

public final class ModelDatabaseFactory implements Factory {
  private final DatabaseModule module;
  
  private final javax.inject.Provider contextProvider;
  
  private final javax.inject.Provider countryProvider;
  
  private final javax.inject.Provider languageProvider;
  
  public ModelDatabaseFactory(DatabaseModule module, javax.inject.Provider contextProvider, javax.inject.Provider countryProvider, javax.inject.Provider languageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.countryProvider = countryProvider;
    this.languageProvider = languageProvider;
  }
  
  public static ModelDatabaseFactory create(DatabaseModule module, javax.inject.Provider contextProvider, javax.inject.Provider countryProvider, javax.inject.Provider languageProvider) {
    return new ModelDatabaseFactory(module, contextProvider, countryProvider, languageProvider);
  }
  
  public static DatabaseProvider provideModelDatabase(DatabaseModule instance, Context context, Country country, Language language) {
    return Preconditions.checkNotNullFromProvides(instance.createModelDatabase(context, country, language));
  }

  @Override
  public DatabaseProvider get() {
    // The providers are raw, so each result is cast, and a provider that yields another type fails
    // here with ClassCastException. Nothing is cached, so every call asks the module anew.
    return provideModelDatabase(module, (Context) contextProvider.get(), (Country) countryProvider.get(), (Language) languageProvider.get());
  }
}
