/*
 * Walks the left sliding menu of FragActPrincipal: the home item opens it, back closes it without
 * finishing, and each of the three items is followed. Items 0 and 1 swap the fragment in the
 * content container, while item 2 starts the PreferenceGeral activity. The test waits for the
 * droplet list before using the menu and after returning to it.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.TesteBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuEsquerdoTest extends TesteBase {

	@Test
	public void menuAbrePeloHomeEAbreCadaTela() throws Exception {
		salvarAcesso();
		final FragActPrincipal principal = Robolectric.buildActivity(FragActPrincipal.class).setup().get();
		rodarLooper();
		// FragDroplets_ is the default content when the activity opens, with the menu closed.
		assertTrue(principal.getSupportFragmentManager().findFragmentById(R.id.frag_conteudo_droplets) instanceof FragDroplets_);
		assertFalse(principal.menu.isMenuShowing());
		esperarLista(principal, 0);

		shadowOf(principal).clickMenuItem(android.R.id.home);
		assertTrue(principal.menu.isMenuShowing());
		ListView lista = (ListView) principal.findViewById(R.id.frag_menu_esquerdo_listView);
		assertTrue(lista.isShown());
		assertEquals(3, lista.getAdapter().getCount());
		// The labels are compared as literal text, so this breaks if the default strings change.
		String[] itens = { "Droplets", "Nova droplet", "Configurações" };
		for (int i = 0; i < 3; i++) {
			TextView item = (TextView) lista.getAdapter().getView(i, null, lista);
			assertEquals(itens[i], item.getText().toString());
		}

		// Back fecha o menu aberto antes de sair da tela
		principal.onBackPressed();
		assertFalse(principal.menu.isMenuShowing());
		assertFalse(principal.isFinishing());

		shadowOf(principal).clickMenuItem(android.R.id.home);
		// Choosing an item closes the menu; rodarLooper commits the fragment swap before the
		// container is read.
		shadowOf(lista).performItemClick(1);
		rodarLooper();
		assertFalse(principal.menu.isMenuShowing());
		final FragNovaDroplet nova = (FragNovaDroplet) principal.getSupportFragmentManager().findFragmentById(R.id.frag_conteudo_droplets);
		assertTrue(nova instanceof FragNovaDroplet_);
		FragNovaDropletTest.esperarFormulario(nova);

		// The list is clicked again without reopening the menu through home.
		shadowOf(lista).performItemClick(0);
		rodarLooper();
		assertTrue(principal.getSupportFragmentManager().findFragmentById(R.id.frag_conteudo_droplets) instanceof FragDroplets_);
		esperarLista(principal, 0);

		// Item 2 starts an activity instead of replacing the content fragment.
		shadowOf(lista).performItemClick(2);
		assertEquals(PreferenceGeral.class.getName(), proximaAtividade(principal).getComponent().getClassName());
	}
}
