/*
 * Exercises the last setup page of Inicial_, where the client id and API key are typed and saved.
 * The @Before method moves the pager to page 3 and fetches the live FragEtapaFinal_. salvar fills
 * both fields and presses save. The tests then check each outcome: a successful login that stores
 * the keys and opens FragActPrincipal, per-field errors for empty input, a refusal dialog for a
 * bad key, and a network-error dialog that is shown before any request is sent.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import br.com.brivetec.digitaloceancontrolpanel.Inicial_;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.TesteBase;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FragEtapaFinalTest extends TesteBase {

	private Inicial_ inicial;
	private FragEtapaFinal_ etapaFinal;
	private Preferencias_ pref;

	@Before
	public void abrirEtapaFinal() {
		inicial = Robolectric.buildActivity(Inicial_.class).setup().get();
		// The page fragment exists only after the pager moves there and the looper runs. Only then
		// can instantiateItem hand back the attached page.
		inicial.mViewPager.setCurrentItem(3);
		rodarLooper();
		etapaFinal = (FragEtapaFinal_) inicial.mViewPager.getAdapter().instantiateItem(inicial.mViewPager, 3);
		pref = new Preferencias_(app);
	}

	/**
	 * Does not wait for a result; each test waits or asserts right after calling it.
	 */
	private void salvar(String clientId, String apiKey) {
		etapaFinal.editTextClientId.setText(clientId);
		etapaFinal.editTextApiKey.setText(apiKey);
		etapaFinal.btnSalvar.performClick();
	}

	@Test
	public void chavesBoasSalvamEAbremATelaPrincipal() throws Exception {
		// The client id is padded with spaces, yet the stored value must equal CLIENT_ID, so the
		// input is trimmed before saving.
		salvar(" " + CLIENT_ID + " ", API_KEY);
		// Inicial finishing is the signal that the login went through and the next screen was
		// launched.
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return inicial.isFinishing();
			}
		});
		assertTrue(pref.acesso_ok().get());
		assertEquals(CLIENT_ID, pref.client_id().get());
		assertEquals(API_KEY, pref.api_key().get());
		Intent proxima = proximaAtividade(inicial);
		assertEquals(FragActPrincipal.class.getName(), proxima.getComponent().getClassName());
	}

	@Test
	public void campoVazioMarcaOErroENaoEnvia() {
		// An empty client id marks only that field. The second call, with an empty API key, then
		// marks the key field.
		salvar("", API_KEY);
		assertNotNull(etapaFinal.editTextClientId.getError());
		assertNull(etapaFinal.editTextApiKey.getError());
		salvar(CLIENT_ID, "");
		assertNotNull(etapaFinal.editTextApiKey.getError());
		rodarLooper();
		// No recorded request and no dialog show that validation stops before any network call.
		assertTrue(api.pedidos.isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void chavesRecusadasMostramErro() throws Exception {
		salvar(CLIENT_ID, "chave-errada");
		AlertDialog dialogo = esperarDialogo();
		assertEquals(inicial.getString(R.string.erro_entrar_ocean), shadowOf(dialogo).getMessage().toString());
		assertFalse(pref.acesso_ok().get());
		assertEquals("", pref.api_key().get());
		// On refusal the setup screen stays open so the user can retry.
		assertFalse(inicial.isFinishing());
	}

	@Test
	public void semRedeMostraErroDeRede() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection. The empty `api.pedidos` below proves this is
		// checked before any request is made.
		shadowOf(cm).setActiveNetworkInfo(null);
		salvar(CLIENT_ID, API_KEY);
		AlertDialog dialogo = esperarDialogo();
		assertEquals(inicial.getString(R.string.erro_de_rede), shadowOf(dialogo).getMessage().toString());
		assertTrue(api.pedidos.isEmpty());
		assertFalse(pref.acesso_ok().get());
	}
}
