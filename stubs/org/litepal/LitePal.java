/*
 * Stand-in for the LitePal library's LitePal entry point: models (LitePalSupport subclasses) kept
 * in an SQLite database through Android's SQLiteDatabase. The database is named, versioned and
 * mapped by assets/litepal.xml (<dbname value>, <version value>, <list><mapping class/></list>)
 * unless use() switches to another LitePalDB. Mapped tables are created on first open and get
 * their missing columns added when the version rises.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.ModelTable;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Keeps one open helper at a time: initialize and use close it, and getDatabase opens a new one
 * lazily from the chosen LitePalDB or from assets/litepal.xml.
 */
public class LitePal {
    private static Context sContext;
    private static LitePalDB sLitePalDB;
    private static DbHelper sHelper;

    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != sContext) {
            closeHelper();
            sContext = appContext;
            sLitePalDB = null;
        }
    }

    /**
     * Switches to this database; later reads and saves go to it.
     */
    public static synchronized void use(LitePalDB litePalDB) {
        closeHelper();
        sLitePalDB = litePalDB;
    }

    /**
     * A query whose first condition is an SQL where clause with ? placeholders and whose other
     * conditions are the values for them, e.g. where("id < ?", "10").
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            if (sContext == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            LitePalDB litePalDB = sLitePalDB != null ? sLitePalDB : readConfig(sContext);
            sHelper = new DbHelper(sContext, litePalDB);
        }
        return sHelper.getWritableDatabase();
    }

    private static void closeHelper() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    private static LitePalDB readConfig(Context context) {
        String dbName = null;
        int version = 1;
        java.util.List<String> classNames = new java.util.ArrayList<>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(tag)) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(tag)) {
                        classNames.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (dbName == null || dbName.trim().isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml names no database");
        }
        LitePalDB litePalDB = new LitePalDB(dbName.trim(), version);
        for (String className : classNames) {
            litePalDB.addClassName(className);
        }
        return litePalDB;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        private final Context context;
        private final LitePalDB litePalDB;

        DbHelper(Context context, LitePalDB litePalDB) {
            super(context, fileName(litePalDB.getDbName()), null, litePalDB.getVersion());
            this.context = context;
            this.litePalDB = litePalDB;
        }

        private static String fileName(String dbName) {
            return dbName.endsWith(".db") ? dbName : dbName + ".db";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading only creates missing tables and adds missing columns. The library also
            // drops columns whose fields were removed; this stub leaves those old columns in
            // place.
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (String className : litePalDB.getClassNames()) {
                try {
                    ModelTable.createOrUpgrade(db, Class.forName(className, false, context.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Mapped class not found: " + className, e);
                }
            }
        }
    }
}
