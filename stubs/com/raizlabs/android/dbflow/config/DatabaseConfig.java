package com.raizlabs.android.dbflow.config;

/**
 * Stand-in for DBFlow's DatabaseConfig: ties a database class to the name of its SQLite file.
 */
public final class DatabaseConfig {
    private final Class<?> databaseClass;
    private final String databaseName;

    private DatabaseConfig(Builder builder) {
        this.databaseClass = builder.databaseClass;
        this.databaseName = builder.databaseName;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    Class<?> getDatabaseClass() {
        return databaseClass;
    }

    String getDatabaseName() {
        return databaseName;
    }

    /**
     * Takes only the file name, where DBFlow's builder also accepts an open helper, a transaction
     * manager and table configs.
     */
    public static final class Builder {
        private final Class<?> databaseClass;
        private String databaseName;

        private Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
