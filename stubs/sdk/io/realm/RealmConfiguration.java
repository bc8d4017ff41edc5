/*
 * Stand-in of the Realm database SDK (io.realm): names the file, under the app's files folder,
 * in which the Realm stand-in saves its objects.
 */
package io.realm;

import android.content.Context;

import java.io.File;

/**
 * Where the objects of a {@link Realm} are saved.
 */
public class RealmConfiguration {

    private final File file;
    private final long schemaVersion;

    private RealmConfiguration(File file, long schemaVersion) {
        this.file = file;
        this.schemaVersion = schemaVersion;
    }

    /**
     * The file the objects are saved to.
     */
    File getFile() {
        return file;
    }

    public static class Builder {

        private final File folder;
        private String name = "default.realm";
        private long schemaVersion;

        /**
         * The file goes into context.getFilesDir().
         */
        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, name), schemaVersion);
        }
    }
}
