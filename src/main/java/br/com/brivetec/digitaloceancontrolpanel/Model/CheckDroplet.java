/*
 * ORMLite entity stored in the checkDroplet table, with one id and three boolean flags per row,
 * read and written through plain getters and setters.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "checkDroplet")
public class CheckDroplet {

	/**
	 * With id = true the key is supplied by the caller, not generated by ORMLite, so it must be
	 * set before saving; a second create with the same id collides with the existing row.
	 */
	@DatabaseField(id = true)
	private Integer id;

	/**
	 * Primitive flags default to false in a new object until a setter or a loaded row changes
	 * them.
	 */
	@DatabaseField
	private boolean reiniciarServidorAutomaticamente;

	@DatabaseField
	private boolean upgradeServidorAutomaticamente;


	@DatabaseField
	private boolean verificarServidorPing;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isVerificarServidorPing() {
		return verificarServidorPing;
	}

	public void setVerificarServidorPing(boolean verificarServidorPing) {
		this.verificarServidorPing = verificarServidorPing;
	}

	public boolean isReiniciarServidorAutomaticamente() {
		return reiniciarServidorAutomaticamente;
	}

	public void setReiniciarServidorAutomaticamente(
			boolean reiniciarServidorAutomaticamente) {
		this.reiniciarServidorAutomaticamente = reiniciarServidorAutomaticamente;
	}

	public boolean isUpgradeServidorAutomaticamente() {
		return upgradeServidorAutomaticamente;
	}

	public void setUpgradeServidorAutomaticamente(
			boolean upgradeServidorAutomaticamente) {
		this.upgradeServidorAutomaticamente = upgradeServidorAutomaticamente;
	}


}
