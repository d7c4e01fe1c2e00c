/*
 * Drives the droplet list of FragActPrincipal under Robolectric against the `api` object from
 * TesteBase. Each test seeds droplets on `api`, saves access and builds the activity, then waits
 * for the list adapter to fill. Row checks read the name, the IP, the upper-cased status and the
 * status colour from freshly built adapter views. The last two tests make `api` refuse the saved
 * key and follow the expired-key dialog, the cleared preferences and the return to Inicial_,
 * including after the activity is recreated.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Inicial_;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.TesteBase;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FragDropletsTest extends TesteBase {

	/**
	 * Set by abrirLista or by the test itself; conferirLinha reads its resources, so it must be
	 * assigned before any row check.
	 */
	private FragActPrincipal principal;

	/**
	 * salvarAcesso runs before buildActivity so the activity starts with access stored.
	 * `quantidade` is both the count waited for and the count asserted.
	 */
	private ListView abrirLista(int quantidade) throws Exception {
		salvarAcesso();
		principal = Robolectric.buildActivity(FragActPrincipal.class).setup().get();
		ListView lista = esperarLista(principal, quantidade);
		assertEquals(quantidade, lista.getAdapter().getCount());
		return lista;
	}

	private void conferirLinha(ListView lista, int posicao, Map<String, Object> droplet, int cor) {
		// Passing a null convertView makes the adapter inflate a new row for each check instead of
		// reusing one.
		View linha = lista.getAdapter().getView(posicao, null, lista);
		assertEquals(droplet.get("name"), ((TextView) linha.findViewById(R.id.adapter_droplets_basic_nome)).getText().toString());
		assertEquals(droplet.get("ip_address"), ((TextView) linha.findViewById(R.id.adapter_droplets_basic_ip)).getText().toString());
		TextView status = (TextView) linha.findViewById(R.id.adapter_droplets_basic_status);
		// The status is shown upper-cased, so "off" from `api` must appear as "OFF".
		assertEquals(((String) droplet.get("status")).toUpperCase(), status.getText().toString());
		// Compares resolved colour ints, because getCurrentTextColor returns a colour value, not a
		// resource id.
		assertEquals(principal.getResources().getColor(cor), status.getCurrentTextColor());
	}

	@Test
	public void listaMostraCadaDropletEAtualiza() throws Exception {
		int web = api.adicionarDroplet("web", 106, 103, 100, "active");
		int banco = api.adicionarDroplet("banco", 106, 103, 100, "off");
		int novo = api.adicionarDroplet("nova", 106, 103, 100, "new");
		ListView lista = abrirLista(3);
		// Rows follow the order the droplets were added here; "active", "off" and "new" map to
		// verde, vermelho and amarelo_laranja.
		conferirLinha(lista, 0, api.droplet(web), R.color.verde);
		conferirLinha(lista, 1, api.droplet(banco), R.color.vermelho);
		conferirLinha(lista, 2, api.droplet(novo), R.color.amarelo_laranja);
		assertTrue(lista.isShown());

		// The fourth droplet exists only on `api` until the list reloads. Waiting for a count of 4
		// after the refresh item therefore proves that the refresh made a new request.
		api.adicionarDroplet("cache", 106, 103, 100, "active");
		shadowOf(principal).clickMenuItem(R.id.itemAtualizar);
		// Copied into a final local so the anonymous Callable can read it under Java 7 rules.
		final ListView atualizada = lista;
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return atualizada.getAdapter().getCount() == 4;
			}
		});
	}

	@Test
	public void contaSemDropletsMostraOTextoVazio() throws Exception {
		ListView lista = abrirLista(0);
		// With zero droplets the list is GONE and the empty-text view takes its place.
		assertEquals(View.GONE, lista.getVisibility());
		assertEquals(View.VISIBLE, principal.findViewById(R.id.frag_droplets_vazio).getVisibility());
	}

	@Test
	public void chaveRecusadaSaiEVoltaParaOInicio() throws Exception {
		// `api` now expects a different key, so the key saved by salvarAcesso is refused on the
		// first list request.
		api.setApiKey("chave-nova");
		salvarAcesso();
		principal = Robolectric.buildActivity(FragActPrincipal.class).setup().get();
		AlertDialog dialogo = esperarDialogo();
		assertEquals(principal.getString(R.string.api_key_expired), shadowOf(dialogo).getMessage().toString());
		Preferencias_ pref = new Preferencias_(app);
		// Access is already cleared while the dialog is still open, before any button is pressed.
		assertFalse(pref.acesso_ok().get());
		assertEquals("", pref.api_key().get());
		// rodarLooper lets the neutral button's handler run before the started activity and the
		// finishing state are checked.
		dialogo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		rodarLooper();
		assertEquals(Inicial_.class.getName(), proximaAtividade(principal).getComponent().getClassName());
		assertTrue(principal.isFinishing());
	}

	@Test
	public void chaveRecusadaDepoisDeGirarMostraOErroNaTelaNova() throws Exception {
		salvarAcesso();
		// The controller is kept so the activity can be recreated later, as on a rotation.
		ActivityController<FragActPrincipal> controle = Robolectric.buildActivity(FragActPrincipal.class).setup();
		// The first load must finish before recreating, so the refused request belongs to the new
		// instance only.
		esperarLista(controle.get(), 0);
		principal = controle.recreate().get();
		api.setApiKey("chave-nova");
		shadowOf(principal).clickMenuItem(R.id.itemAtualizar);
		// The dialog must be attached to the recreated activity, not to the destroyed one.
		assertSame(principal, atividade(esperarDialogo()));
	}
}
