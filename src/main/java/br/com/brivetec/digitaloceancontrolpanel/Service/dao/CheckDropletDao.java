/*
 * ORMLite data-access object for CheckDroplet rows keyed by Integer, bound to the given
 * ConnectionSource when it is built.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service.dao;

import br.com.brivetec.digitaloceancontrolpanel.Model.CheckDroplet;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class CheckDropletDao extends BaseDaoImpl<CheckDroplet, Integer> {

    public CheckDropletDao(ConnectionSource connectionSource) throws SQLException {
        super(CheckDroplet.class);
        this.setConnectionSource(connectionSource);
        // initialize must come after the connection source is set, because it checks that a source
        // is present.
        this.initialize();
    }
}
