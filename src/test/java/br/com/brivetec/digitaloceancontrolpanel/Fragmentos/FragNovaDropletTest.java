/*
 * Tests the new-droplet form reached through item 1 of the left menu of FragActPrincipal.
 * abrirNovaDroplet saves access, waits for the droplet list and switches the content fragment.
 * esperarFormulario then waits until regions, images and sizes have loaded. The tests submit the
 * form and poll `api` for the created droplet and the finishing notification. They also check that
 * a failed sizes request hides the progress view, and that after recreation there is one service
 * binding and errors reach the new activity.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.TesteBase;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FragNovaDropletTest extends TesteBase {

	/**
	 * Kept so a test can recreate the activity.
	 */
	private ActivityController<FragActPrincipal> controle;
	private FragActPrincipal principal;
	private FragNovaDroplet nova;

	private void abrirNovaDroplet() throws Exception {
		salvarAcesso();
		controle = Robolectric.buildActivity(FragActPrincipal.class).setup();
		principal = controle.get();
		esperarLista(principal, 0);
		// Item 1 of the left menu swaps in the new-droplet fragment. rodarLooper commits that
		// transaction before findFragmentById reads the container.
		shadowOf((ListView) principal.findViewById(R.id.frag_menu_esquerdo_listView)).performItemClick(1);
		rodarLooper();
		nova = (FragNovaDroplet) principal.getSupportFragmentManager().findFragmentById(R.id.frag_conteudo_droplets);
	}

	/** Waits until regions, images and sizes have answered and the accept item shows. */
	static void esperarFormulario(final FragNovaDroplet nova) throws Exception {
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nova.itemAceitar != null && nova.itemAceitar.isVisible();
			}
		});
	}

	/**
	 * Polls `api` until a droplet with that exact name exists, then looks it up again to return
	 * it.
	 */
	private Map<String, Object> esperarDroplet(final String nome) throws Exception {
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return buscar(nome) != null;
			}
		});
		return buscar(nome);
	}

	/**
	 * Linear scan by exact name; returns null when no droplet matches.
	 */
	private Map<String, Object> buscar(String nome) {
		for (Map<String, Object> d : api.droplets()) {
			if (nome.equals(d.get("name"))) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void criaDropletComTamanhoRegiaoImagemERedePrivada() throws Exception {
		abrirNovaDroplet();
		esperarFormulario(nova);
		assertEquals(3, nova.spinnerRegioes.getAdapter().getCount());
		assertEquals(3, nova.spinnerImages.getAdapter().getCount());
		assertEquals(3, nova.listView.getAdapter().getCount());
		// The progress view is GONE once all three lists have loaded.
		assertEquals(View.GONE, nova.progress.getVisibility());

		// Sem nome e sem tamanho: nada e enviado
		shadowOf(principal).clickMenuItem(R.id.itemAceitar);
		rodarLooper();
		assertNotNull(nova.editTextNome.getError());
		// The missing-size message is searched among all texts in the window, because it is not an
		// error on a field.
		assertTrue(textos(principal.getWindow().getDecorView()).contains(principal.getString(R.string.selecione_tamanho)));
		assertTrue(api.droplets().isEmpty());

		// The typed name "web 1" is created as "web1", so the space is removed before sending. The
		// notification below still uses the typed name.
		nova.editTextNome.setText("web 1");
		nova.spinnerRegioes.setSelection(2);
		nova.spinnerImages.setSelection(1);
		// Size, region and image ids are compared with the same indices in the `api` lists, so the
		// widget order follows the order `api` returns.
		shadowOf(nova.listView).performItemClick(1);
		nova.checkBoxPrivateNetwork.setChecked(true);
		shadowOf(principal).clickMenuItem(R.id.itemAceitar);
		Map<String, Object> criada = esperarDroplet("web1");
		assertEquals(api.sizes().get(1).get("id"), criada.get("size_id"));
		assertEquals(api.regions().get(2).get("id"), criada.get("region_id"));
		assertEquals(api.images().get(1).get("id"), criada.get("image_id"));
		// With the private-network box checked the droplet gets a private IP; the second creation,
		// with the box unchecked, gets null.
		assertNotNull(criada.get("private_ip_address"));
		// Notification text has the form "name: criando: concluido".
		esperarNotificacao("web 1: " + principal.getString(R.string.criando) + ": " + principal.getString(R.string.concluido));

		// The form is reused without reopening, so the region and image chosen for the first
		// droplet stay selected.
		nova.editTextNome.setText("web2");
		nova.checkBoxPrivateNetwork.setChecked(false);
		shadowOf(principal).clickMenuItem(R.id.itemAceitar);
		assertNull(esperarDroplet("web2").get("private_ip_address"));
		esperarNotificacao("web2: " + principal.getString(R.string.criando) + ": " + principal.getString(R.string.concluido));
	}

	@Test
	public void tamanhosRecusadosEscondemOProgresso() throws Exception {
		// Only the sizes request fails. The form must still hide the progress view and keep the
		// accept item hidden.
		api.falhando.add("sizes");
		abrirNovaDroplet();
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nova.progress.getVisibility() == View.GONE;
			}
		});
		assertTrue(api.pedidos.contains("/sizes"));
		assertTrue(!nova.itemAceitar.isVisible());
	}

	@Test
	public void girarLigaOServicoUmaVezEMostraOErroNaTelaNova() throws Exception {
		abrirNovaDroplet();
		esperarFormulario(nova);
		principal = controle.recreate().get();
		// `ligacoes()` still holds one entry after recreation, so recreating does not add a second
		// binding.
		assertEquals(1, ligacoes().size());
		nova.editTextNome.setText("web");
		shadowOf(nova.listView).performItemClick(0);
		api.setApiKey("chave-nova");
		shadowOf(principal).clickMenuItem(R.id.itemAceitar);
		// The refusal dialog must belong to the recreated activity.
		assertSame(principal, atividade(esperarDialogo()));
	}
}
