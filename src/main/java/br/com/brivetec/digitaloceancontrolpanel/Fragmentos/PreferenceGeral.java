/*
 * General settings screen. After inflating its preference XML it attaches click handlers that open
 * a referral link, share a store link, open the store page, compose a support email, or show one
 * of three confirmation dialogs for logout, cache removal and service restart. The dialogs are
 * built once in onCreate, before any handler can run, and reused on every click. The app version
 * becomes a summary, and the SpiceManager whose cache the removal dialog clears runs only between
 * onStart and onStop.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.ShareCompat;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.octo.android.robospice.SpiceManager;

public class PreferenceGeral extends SherlockPreferenceActivity {

	/**
	 * The keys passed to findPreference in onCreate must exist in pref_geral; a missing one leaves
	 * its field null, and the following setOnPreferenceClickListener call throws
	 * NullPointerException.
	 */
	public static final String KEY_LOGOFF = "KEY_LOGOFF";
	public static final String KEY_REMOVER_CACHE = "KEY_REMOVER_CACHE";
	public static final String KEY_REINICIAR_SERVICE = "KEY_REINICIAR_SERVICE";
	public static final String KEY_VERSAO_APP = "KEY_VERSAO_APP";
	public static final String KEY_TEMPO_VERIFICAR_OFFLINE = "KEY_TEMPO_VERIFICAR_OFFLINE";
	public static final String KEY_AVALIAR_APP = "KEY_AVALIAR_APP";
	public static final String KEY_RECOMENDAR = "KEY_RECOMENDAR";
	public static final String KEY_REFERENCIAR_LINK = "KEY_REFERENCIAR_LINK";
	public static final String KEY_VIBRAR = "KEY_VIBRAR";
	public static final String KEY_SOM = "KEY_SOM";
	public static final String KEY_CONTATO = "KEY_CONTATO";

	private Preference preference_logoff, preference_remove_cache,
			preference_restar_service, preference_versao_app,
			preference_contato, preference_avaliar_app, preference_recomendar,
			preference_referenciar;

	/**
	 * Bound to JsonSpiceService; onStart starts it and onStop stops it, and only the cache-removal
	 * dialog uses it here.
	 */
	SpiceManager spice = new SpiceManager(JsonSpiceService.class);
	/**
	 * Each builder is configured once; show() on a builder creates and displays a new dialog, so
	 * repeated clicks reuse the same settings.
	 */
	AlertDialog.Builder alertDialogBuilder, alertDialogBuilderRemoverCache,
			alertDialogBuilderRestarService;
	/**
	 * Created in onCreate from the application context; the logout dialog clears it.
	 */
	Preferencias_ pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new Preferencias_(getApplicationContext());
		this.setActionBar();
		// The dialog builders are prepared before the handlers that show them are attached.
		this.setAlertDialog();
		this.setAlertDialogRemoverCache();
		this.setAlertDialogRestarService();
		// The XML must be inflated before the findPreference calls below can return anything.
		this.addPreferencesFromResource(R.xml.pref_geral);

		this.preference_logoff = this.findPreference(KEY_LOGOFF);
		this.preference_remove_cache = this.findPreference(KEY_REMOVER_CACHE);
		this.preference_restar_service = this
				.findPreference(KEY_REINICIAR_SERVICE);
		this.preference_versao_app = this.findPreference(KEY_VERSAO_APP);
		this.preference_contato = this.findPreference(KEY_CONTATO);

		this.preference_avaliar_app = this.findPreference(KEY_AVALIAR_APP);
		this.preference_recomendar = this.findPreference(KEY_RECOMENDAR);
		this.preference_referenciar = this.findPreference(KEY_REFERENCIAR_LINK);

		preference_referenciar
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Opens the referral URL from a string resource in whatever app handles
						// ACTION_VIEW for it.
						startActivity(new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse(getString(R.string.digital_ocean_link_referencial))));
						return true;
					}

				});

		preference_recomendar
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder
								.from(PreferenceGeral.this);
						// Shares plain text made of the store web address followed by this app's
						// package name, through a chooser.
						builder.setText("http://play.google.com/store/apps/details?id="
								+ PreferenceGeral.this.getPackageName());
						builder.setType("text/plain");
						builder.startChooser();
						return true;
					}

				});

		preference_avaliar_app
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Opens the store page through the market scheme; if no installed app
						// handles that URI, startActivity throws ActivityNotFoundException.
						startActivity(new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ getPackageName())));
						return true;
					}
				});

		preference_contato
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Builds an email intent (message/rfc822) with a fixed recipient and
						// subject and lets the user pick the mail app.
						ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder
								.from(PreferenceGeral.this);
						builder.setType("message/rfc822");
						builder.addEmailTo("support@example.com");
						builder.setSubject("DigitalOcean Control Panel - Bugs and suggestions");
						builder.startChooser();
						return true;
					}

				});

		PackageInfo pinfo;
		try {
			// If the package lookup fails, the exception is printed and the version summary keeps
			// whatever the XML set.
			pinfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			this.preference_versao_app.setSummary(pinfo.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		preference_logoff
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Returning true marks the click as handled; each handler below follows
						// the same pattern.
						PreferenceGeral.this.alertDialogBuilder.show();
						return true;
					}
				});

		// remover CACHE
		preference_remove_cache
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						PreferenceGeral.this.alertDialogBuilderRemoverCache
								.show();

						return true;
					}

				});

		// RESTART SERVICE
		preference_restar_service
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						PreferenceGeral.this.alertDialogBuilderRestarService
								.show();

						return true;
					}

				});

	}

	private void setActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Dropper");
		getSupportActionBar().setSubtitle(getString(R.string.configuracoes));
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.color.azul));
	}

	private void setAlertDialog() {
		/**
		 * Dialogo para deslogar e remover todos os dados do app
		 */
		this.alertDialogBuilder = new AlertDialog.Builder(PreferenceGeral.this);
		this.alertDialogBuilder.setTitle(R.string.alerta);
		this.alertDialogBuilder
				.setIcon(R.drawable.ic_action_alerts_and_states_warning);
		this.alertDialogBuilder.setMessage(R.string.msg_remover_dados);

		this.alertDialogBuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Order matters: the background service is stopped before the stored data
						// it reads is cleared.
						stopService(new Intent(getApplicationContext(), ServiceGeral.class));
						pref.clear();
						// clear() removes every stored value, so the access flag is written back
						// as an explicit false instead of being left absent.
						pref.acesso_ok().put(false);
						// Closing this screen ends the logout with the app holding no saved data.
						PreferenceGeral.this.finish();
					}

				});
		// Aviso de SAIR
		this.alertDialogBuilder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

	}

	private void setAlertDialogRemoverCache() {
		/**
		 * Dialogo para remover o cache
		 */
		this.alertDialogBuilderRemoverCache = new AlertDialog.Builder(
				PreferenceGeral.this);
		this.alertDialogBuilderRemoverCache.setTitle(R.string.alerta);
		this.alertDialogBuilderRemoverCache
				.setIcon(R.drawable.ic_action_alerts_and_states_warning);
		this.alertDialogBuilderRemoverCache
				.setMessage(R.string.msg_deseja_continuar);

		this.alertDialogBuilderRemoverCache.setPositiveButton(
				android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears every cached response held for the SpiceManager; this dialog can
						// only be shown while the activity is visible, after onStart has started
						// spice.
						spice.removeAllDataFromCache();
					}

				});
		this.alertDialogBuilderRemoverCache.setNegativeButton(
				android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
	}

	private void setAlertDialogRestarService() {
		/**
		 * Dialogo para reiniciar o servico
		 */
		this.alertDialogBuilderRestarService = new AlertDialog.Builder(
				PreferenceGeral.this);
		this.alertDialogBuilderRestarService.setTitle(R.string.alerta);
		this.alertDialogBuilderRestarService
				.setIcon(R.drawable.ic_action_alerts_and_states_warning);
		this.alertDialogBuilderRestarService
				.setMessage(R.string.msg_deseja_continuar);

		this.alertDialogBuilderRestarService.setPositiveButton(
				android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stopping before starting makes the service go through a fresh start, so
						// it runs again from the beginning instead of only receiving another start
						// command.
						stopService(new Intent(PreferenceGeral.this,
								ServiceGeral.class));
						startService(new Intent(PreferenceGeral.this,
								ServiceGeral.class));
					}

				});
		this.alertDialogBuilderRestarService.setNegativeButton(
				android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes this screen; every other item goes to the superclass and its result is
		// returned.
		boolean retorno = false;
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			retorno = true;
			break;
		default:
			retorno = super.onOptionsItemSelected(item);

		}
		return retorno;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The application context is passed so the manager is not bound to this activity.
		spice.start(getApplicationContext());
	}

	@Override
	protected void onStop() {
		// shouldStop is called before super.onStop, matching the start in onStart, so requests do
		// not outlive the visible screen.
		spice.shouldStop();
		super.onStop();
	}

}
