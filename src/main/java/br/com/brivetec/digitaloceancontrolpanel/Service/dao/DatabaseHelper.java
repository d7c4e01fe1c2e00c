/*
 * Opens digitalocean.db at version 1 through ORMLite and creates the CheckDroplet table when the
 * database file is first made.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivetec.digitaloceancontrolpanel.Model.CheckDroplet;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the app's database, which holds the checkDroplet table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "digitalocean.db";
    /**
     * onUpgrade runs only when this number is higher than the version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // SQLException is a checked exception and the override cannot throw it, so it is
            // wrapped. A failed create then propagates out of the call that opened the database.
            TableUtils.createTable(connectionSource, CheckDroplet.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
