/*
 * Tests the PreferenceGeral screen by calling preference click listeners directly and confirming
 * the resulting dialogs. Logout must clear the stored keys and stop ServiceGeral. Restart must
 * stop and start it again. Remove-cache must empty the cache directory that a droplet-list load
 * filled. The shortcuts must produce the expected view and chooser intents.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;
import br.com.brivetec.digitaloceancontrolpanel.TesteBase;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PreferenceGeralTest extends TesteBase {

	private PreferenceGeral geral;

	@Before
	public void abrir() {
		salvarAcesso();
		geral = Robolectric.buildActivity(PreferenceGeral.class).setup().get();
	}

	/**
	 * Calls the preference's listener directly instead of clicking a view; a preference with no
	 * listener would throw here.
	 */
	private void clicar(String chave) {
		Preference p = geral.findPreference(chave);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	/**
	 * Presses the positive button of the latest alert dialog. rodarLooper lets the work posted by
	 * that button finish before the assertions run.
	 */
	private void confirmar(String chave) {
		clicar(chave);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rodarLooper();
	}

	@Test
	public void sairLimpaOsDadosEParaOServico() {
		confirmar(PreferenceGeral.KEY_LOGOFF);
		Preferencias_ pref = new Preferencias_(app);
		assertFalse(pref.acesso_ok().get());
		// The key is still present with false, so logout writes false rather than removing the
		// entry.
		assertTrue(pref.getSharedPreferences().contains("acesso_ok"));
		assertEquals("", pref.client_id().get());
		assertEquals("", pref.api_key().get());
		assertEquals(ServiceGeral.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(geral.isFinishing());
	}

	@Test
	public void reiniciarParaEIniciaOServico() {
		// Started services are cleared first, so a ServiceGeral start found later comes from the
		// restart.
		shadowOf(app).clearStartedServices();
		confirmar(PreferenceGeral.KEY_REINICIAR_SERVICE);
		assertEquals(ServiceGeral.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		boolean iniciado = false;
		// Drains the whole queue; any ServiceGeral start among the entries counts.
		for (Intent it; (it = shadowOf(app).getNextStartedService()) != null;) {
			iniciado |= it.getComponent().getClassName().equals(ServiceGeral.class.getName());
		}
		assertTrue(iniciado);
	}

	/**
	 * Counts regular files recursively; empty directories add 0, and a null listFiles result also
	 * counts as 0. Example: one file plus a folder holding two files gives 3.
	 */
	private static int arquivos(File pasta) {
		int n = 0;
		File[] lista = pasta.listFiles();
		for (int i = 0; lista != null && i < lista.length; i++) {
			n += lista[i].isDirectory() ? arquivos(lista[i]) : 1;
		}
		return n;
	}

	@Test
	public void limparCacheApagaAsRespostasGuardadas() throws Exception {
		// A lista de droplets guarda a resposta no cache do RoboSpice
		esperarLista(Robolectric.buildActivity(FragActPrincipal.class).setup().get(), 0);
		// The droplet list load must leave at least one file in the cache before removal is
		// tested.
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return arquivos(app.getCacheDir()) > 0;
			}
		});
		confirmar(PreferenceGeral.KEY_REMOVER_CACHE);
		// Subfolders may remain, but they must hold no files.
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return arquivos(app.getCacheDir()) == 0;
			}
		});
	}

	@Test
	public void versaoEAtalhos() {
		assertEquals("1.0", geral.findPreference(PreferenceGeral.KEY_VERSAO_APP).getSummary().toString());
		clicar(PreferenceGeral.KEY_AVALIAR_APP);
		Intent it = proximaAtividade(geral);
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		// The rating shortcut opens a market URI built from the package name.
		assertEquals("market://details?id=" + app.getPackageName(), it.getDataString());
		clicar(PreferenceGeral.KEY_REFERENCIAR_LINK);
		assertEquals(geral.getString(R.string.digital_ocean_link_referencial), proximaAtividade(geral).getDataString());
		clicar(PreferenceGeral.KEY_RECOMENDAR);
		Intent escolha = proximaAtividade(geral);
		// Share and contact are both wrapped in a chooser; the inner intents carry text/plain and
		// message/rfc822.
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		assertEquals("text/plain", ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		clicar(PreferenceGeral.KEY_CONTATO);
		escolha = proximaAtividade(geral);
		assertEquals("message/rfc822", ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}
}
