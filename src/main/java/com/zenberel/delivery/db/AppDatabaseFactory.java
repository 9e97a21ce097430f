/*
 * Builds the app's Database by resolving a Context, a Country and a Language from three injected
 * providers and passing them to DatabaseModule.createAppDatabase. get() only resolves the
 * providers and hands them to the static provideAppDatabase. That static method does the module
 * call and the null check, so callers that already hold the values can use it without a factory
 * instance.
 */
package com.zenberel.delivery.db;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.country.Language;
import ru.mibetec.base.model.database.Database;

public final class AppDatabaseFactory implements Factory {
  private final DatabaseModule module;
  
  private final javax.inject.Provider contextProvider;
  
  private final javax.inject.Provider countryProvider;
  
  private final javax.inject.Provider languageProvider;
  
  public AppDatabaseFactory(DatabaseModule module, javax.inject.Provider contextProvider, javax.inject.Provider countryProvider, javax.inject.Provider languageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.countryProvider = countryProvider;
    this.languageProvider = languageProvider;
  }
  
  public static AppDatabaseFactory create(DatabaseModule module, javax.inject.Provider contextProvider, javax.inject.Provider countryProvider, javax.inject.Provider languageProvider) {
    return new AppDatabaseFactory(module, contextProvider, countryProvider, languageProvider);
  }
  
  /**
   * Throws NullPointerException if createAppDatabase returns null, so a null Database never
   * reaches an injection site.
   */
  public static Database provideAppDatabase(DatabaseModule instance, Context context, Country country, Language language) {
    return Preconditions.checkNotNullFromProvides(instance.createAppDatabase(context, country, language));
  }

  @Override
  public Database get() {
    return provideAppDatabase(module, (Context) contextProvider.get(), (Country) countryProvider.get(), (Language) languageProvider.get());
  }
}
