/*
 * Robolectric tests of the droplet detail screen, run against the api object from TesteBase, whose
 * droplets, images, sizes and recorded request paths the tests read and change. Each test seeds
 * one powered-off droplet named web, opens the main activity with saved access, taps a list row
 * and waits until the power item shows. It then drives menus, confirmation dialogs and name
 * dialogs. Results are checked on the recorded paths, the stored droplets, the notifications
 * posted when events complete, the service bindings and a droplet's preference file.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.TesteBase;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FragDropletDetalheTest extends TesteBase {

	/**
	 * Kept so that tests can pause, stop, start or recreate the activity.
	 */
	private ActivityController<FragActPrincipal> controle;
	private FragActPrincipal principal;
	private FragDropletDetalhe detalhe;
	/**
	 * The id the api assigned to the droplet made in criarDroplet.
	 */
	private int idDroplet;
	private int region, image, size;

	@Before
	public void criarDroplet() {
		// Fixed picks from the api's lists: the second region, the third image and the second
		// size. The detail test expects these to show as Amsterdam 1 and the Debian image.
		region = (Integer) api.regions().get(1).get("id");
		image = (Integer) api.images().get(2).get("id");
		size = (Integer) api.sizes().get(1).get("id");
		// Every test starts with this droplet off, so its status shows OFF in red.
		idDroplet = api.adicionarDroplet("web", size, image, region, "off");
	}

	private void abrirDetalhe(int posicao) throws Exception {
		// The activity is built once per test, with access saved first. Later calls reuse it, for
		// example to open a second row after popping the back stack.
		if (principal == null) {
			salvarAcesso();
			controle = Robolectric.buildActivity(FragActPrincipal.class).setup();
			principal = controle.get();
		}
		// esperarLista gets posicao + 1, the row count the clicked position needs. Clicking row 1
		// therefore needs two droplets.
		shadowOf(esperarLista(principal, posicao + 1)).performItemClick(posicao);
		rodarLooper();
		// After the click and a looper run, the detail fragment is read from the
		// frag_conteudo_droplets container.
		detalhe = (FragDropletDetalhe) principal.getSupportFragmentManager().findFragmentById(R.id.frag_conteudo_droplets);
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The tests treat a visible power item as the sign that the detail screen is ready
				// to use.
				return detalhe.itemPower != null && detalhe.itemPower.isVisible();
			}
		});
	}

	/**
	 * Requests run in the background, so the checks poll until the path appears among the api's
	 * recorded requests.
	 */
	private void esperarPedido(final String caminho) throws Exception {
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return api.pedidos.contains(caminho);
			}
		});
	}

	/**
	 * Opens the item's confirmation dialog, presses the given button and runs the looper before
	 * returning the dialog for further checks.
	 */
	private AlertDialog confirmar(int item, int botao) {
		shadowOf(principal).clickMenuItem(item);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(botao).performClick();
		rodarLooper();
		return dialogo;
	}

	@Test
	public void detalheMostraOsDadosDaDroplet() throws Exception {
		abrirDetalhe(0);
		// The size chosen in criarDroplet. The detail shows its disk with GB and both of its costs
		// with USD.
		Map<String, Object> s = api.sizes().get(1);
		assertEquals("web", detalhe.tvNomeDroplet.getText().toString());
		assertEquals(api.droplet(idDroplet).get("ip_address"), detalhe.tvIp.getText().toString());
		assertEquals("OFF", detalhe.tvStatus.getText().toString());
		// An off droplet's status is drawn in the vermelho color.
		assertEquals(principal.getResources().getColor(R.color.vermelho), detalhe.tvStatus.getCurrentTextColor());
		assertEquals("Amsterdam 1", detalhe.tvRegiao.getText().toString());
		assertEquals("Debian 7.0 x64 --- Debian", detalhe.tvImagem.getText().toString());
		assertEquals(s.get("name"), detalhe.tvMemoria.getText().toString());
		assertEquals(s.get("disk") + "GB", detalhe.tvDisco.getText().toString());
		assertEquals(String.valueOf(s.get("cpu")), detalhe.tvCpu.getText().toString());
		assertEquals(s.get("cost_per_hour") + " USD", detalhe.tvCustoHora.getText().toString());
		assertEquals(s.get("cost_per_month") + " USD", detalhe.tvCustoMes.getText().toString());
		assertTrue(detalhe.itemResize.isVisible() && detalhe.itemDestruir.isVisible() && detalhe.itemRename.isVisible());

		// The stored droplet is changed without going through the app, so only a refresh can bring
		// ACTIVE onto the screen.
		api.droplet(idDroplet).put("status", "active");
		Thread.sleep(1100);
		shadowOf(principal).clickMenuItem(R.id.itemAtualizar);
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detalhe.tvStatus.getText().toString().equals("ACTIVE") && detalhe.itemPower.isVisible();
			}
		});
	}

	@Test
	public void segundaDropletMostraSuaPropriaImagem() throws Exception {
		// Adds an active second droplet with the first image, so row 1 must show a different image
		// text.
		api.adicionarDroplet("banco", size, (Integer) api.images().get(0).get("id"), region, "active");
		abrirDetalhe(0);
		assertEquals("Debian 7.0 x64 --- Debian", detalhe.tvImagem.getText().toString());
		// Popping the back stack returns to the list, so the second row can be clicked in the same
		// activity.
		principal.getSupportFragmentManager().popBackStack();
		rodarLooper();
		abrirDetalhe(1);
		assertEquals("banco", detalhe.tvNomeDroplet.getText().toString());
		// Fails if the detail still shows the image of the droplet opened before.
		assertEquals("Ubuntu 12.04 x64 --- Ubuntu", detalhe.tvImagem.getText().toString());
	}

	@Test
	public void acoesDeEnergiaMudamADropletESeguemOEvento() throws Exception {
		abrirDetalhe(0);
		// The four arrays run in parallel: item i sends caminhos[i], leaves the droplet in
		// estados[i] and ends with a notification made of web, textos[i] and the concluded text.
		// For example, i = 1 taps itemDesligar, expects the shutdown path and expects the droplet
		// to be off.
		int[] itens = { R.id.itemLigar, R.id.itemDesligar, R.id.itemReiniciar, R.id.itemDesligarForcado, R.id.itemReiniciarForcado };
		String[] caminhos = { "power_on", "shutdown", "power_cycle", "power_off", "reboot" };
		String[] estados = { "active", "off", "active", "off", "active" };
		int[] textos = { R.string.ligando, R.string.desligando, R.string.reiniciando, R.string.desligando, R.string.reiniciando };
		for (int i = 0; i < itens.length; i++) {
			confirmar(itens[i], DialogInterface.BUTTON_POSITIVE);
			esperarPedido("/droplets/" + idDroplet + "/" + caminhos[i]);
			assertEquals(estados[i], api.droplet(idDroplet).get("status"));
			// Waiting for the concluded notification keeps the next action from starting before
			// this event ends.
			esperarNotificacao("web: " + principal.getString(textos[i]) + ": " + principal.getString(R.string.concluido));
		}
	}

	@Test
	public void depoisDeGirarOsDialogosAbremNaTelaNova() throws Exception {
		abrirDetalhe(0);
		// recreate rebuilds the activity as a rotation would, and principal must be replaced so
		// that menu clicks reach the new instance.
		principal = controle.recreate().get();
		// The dialog must belong to the new activity, not to the destroyed one.
		assertSame(principal, atividade(confirmar(R.id.itemLigar, DialogInterface.BUTTON_NEGATIVE)));
	}

	@Test
	public void naoNoDialogoNaoEnviaNada() throws Exception {
		abrirDetalhe(0);
		confirmar(R.id.itemLigar, DialogInterface.BUTTON_NEGATIVE);
		confirmar(R.id.itemDestruir, DialogInterface.BUTTON_NEGATIVE);
		// Since nothing should be sent, there is no path to wait for. A fixed pause and a looper
		// run give any stray request time to show up.
		Thread.sleep(500);
		rodarLooper();
		assertFalse(api.pedidos.contains("/droplets/" + idDroplet + "/power_on"));
		assertFalse(api.pedidos.contains("/droplets/" + idDroplet + "/destroy"));
		assertEquals("off", api.droplet(idDroplet).get("status"));
	}

	@Test
	public void destruirRemoveADroplet() throws Exception {
		abrirDetalhe(0);
		confirmar(R.id.itemDestruir, DialogInterface.BUTTON_POSITIVE);
		esperarPedido("/droplets/" + idDroplet + "/destroy");
		// Destroying removes the droplet from the api entirely.
		assertNull(api.droplet(idDroplet));
		esperarNotificacao("web: " + principal.getString(R.string.destruindo) + ": " + principal.getString(R.string.concluido));
	}

	/**
	 * Opens the name dialog of the menu item: an empty name gets the error mark and sends
	 * nothing, then the name is sent.
	 */
	private void enviarNome(int item, Class<?> tipo, String acao, String texto) throws Exception {
		abrirDetalhe(0);
		shadowOf(principal).clickMenuItem(item);
		rodarLooper();
		// Both name dialogs are shown under the tag dialog and use the same snapshot_edit_nome and
		// snapshot_btn_salvar ids.
		Fragment dialogo = principal.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(tipo.isInstance(dialogo));
		EditText nome = (EditText) dialogo.getView().findViewById(R.id.snapshot_edit_nome);
		Button salvar = (Button) dialogo.getView().findViewById(R.id.snapshot_btn_salvar);
		salvar.performClick();
		// An empty name only sets an error on the field.
		assertNotNull(nome.getError());
		assertFalse(api.pedidos.contains("/droplets/" + idDroplet + "/" + acao));
		nome.setText(texto);
		salvar.performClick();
		esperarPedido("/droplets/" + idDroplet + "/" + acao);
	}

	@Test
	public void renomearEnviaONomeSemEspacos() throws Exception {
		enviarNome(R.id.itemRename, FragDialogoRenomear.class, "rename", "web nova");
		// Spaces are dropped before sending, so "web nova" arrives as webnova, while the
		// notification still shows the typed text.
		assertEquals("webnova", api.droplet(idDroplet).get("name"));
		esperarNotificacao("web: " + principal.getString(R.string.renomeando_notificacao, "web", "web nova") + ": " + principal.getString(R.string.concluido));
	}

	@Test
	public void snapshotCriaUmaImagemComONome() throws Exception {
		enviarNome(R.id.itemSnapshot, FragDialogoSnapshot.class, "snapshot", "backup-1");
		// The snapshot is added as the last image and is not public.
		Map<String, Object> ultima = api.images().get(api.images().size() - 1);
		assertEquals("backup-1", ultima.get("name"));
		assertEquals(false, ultima.get("public"));
		esperarNotificacao("web: " + principal.getString(R.string.gerando_snapshot) + " backup-1: " + principal.getString(R.string.concluido));
	}

	@Test
	public void resizeEnviaOTamanhoEscolhido() throws Exception {
		abrirDetalhe(0);
		shadowOf(principal).clickMenuItem(R.id.itemResize);
		rodarLooper();
		// Cancelling the size dialog must also remove the dialog fragment tagged dialog.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		rodarLooper();
		assertNull(principal.getSupportFragmentManager().findFragmentByTag("dialog"));

		shadowOf(principal).clickMenuItem(R.id.itemResize);
		rodarLooper();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dialogo.getListView().getAdapter().getCount());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rodarLooper();
		// Confirming with no row chosen shows the selecione_item text somewhere in the window and
		// sends nothing.
		assertTrue(textos(principal.getWindow().getDecorView()).contains(principal.getString(R.string.selecione_item)));
		assertFalse(api.pedidos.contains("/droplets/" + idDroplet + "/resize"));

		shadowOf(principal).clickMenuItem(R.id.itemResize);
		rodarLooper();
		dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Row 2 is picked, so the droplet's size_id must then match the third size in the api.
		shadowOf(dialogo.getListView()).performItemClick(2);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rodarLooper();
		esperarPedido("/droplets/" + idDroplet + "/resize");
		assertEquals(api.sizes().get(2).get("id"), api.droplet(idDroplet).get("size_id"));
		esperarNotificacao("web: " + principal.getString(R.string.redimensionando_notificacao) + ": " + principal.getString(R.string.concluido));
	}

	/** The dialogs keep ServiceGeral bound while paused; the screen lets it go when it stops. */
	@Test
	public void servicoFicaLigadoNaPausaESoltoAoParar() throws Exception {
		abrirDetalhe(0);
		for (int item : new int[] { R.id.itemRename, R.id.itemSnapshot, R.id.itemResize }) {
			shadowOf(principal).clickMenuItem(item);
			rodarLooper();
			controle.pause().resume().pause().resume();
			// The count must stay at 2 through repeated pause and resume, so pausing neither drops
			// nor adds a binding.
			assertEquals(2, ligacoes().size());
		}
		controle.pause().stop();
		// Stopping releases every binding, and starting again restores both of them.
		assertTrue(ligacoes().isEmpty());
		controle.start();
		assertEquals(2, ligacoes().size());
	}

	@Test
	public void configuracoesAbremOArquivoDaDroplet() throws Exception {
		abrirDetalhe(0);
		shadowOf(principal).clickMenuItem(R.id.itemConfig);
		// The settings item starts PreferenceDroplet, which is then built from that same intent.
		Intent it = proximaAtividade(principal);
		assertEquals(PreferenceDroplet.class.getName(), it.getComponent().getClassName());
		PreferenceDroplet pref = Robolectric.buildActivity(PreferenceDroplet.class, it).setup().get();
		assertEquals("web", pref.getSupportActionBar().getSubtitle());
		((android.preference.CheckBoxPreference) pref.findPreference(PreferenceDroplet.KEY_CHECK_SERVIDOR_OFFLINE)).setChecked(true);
		((android.preference.CheckBoxPreference) pref.findPreference(PreferenceDroplet.KEY_AUTO_RESTART)).setChecked(true);
		// Mode 0 is MODE_PRIVATE. The settings land in the file named after the droplet id, the
		// same file ServiceGeral reads during its check.
		android.content.SharedPreferences arquivo = app.getSharedPreferences(String.valueOf(idDroplet), 0);
		assertTrue(arquivo.getBoolean(PreferenceDroplet.KEY_CHECK_SERVIDOR_OFFLINE, false));
		assertTrue(arquivo.getBoolean(PreferenceDroplet.KEY_AUTO_RESTART, false));
	}
}
