/*
 * Checks how Inicial_ opens depending on stored access. Without access it shows four setup pages
 * and starts nothing. Each page's title is checked, pages 0 to 2 also have their image resource
 * and description checked, and the last page must be the FragEtapaFinal_ form. With saved access
 * it launches FragActPrincipal at once and finishes.
 */
package br.com.brivetec.digitaloceancontrolpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.FragActPrincipal;
import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.FragEtapaFinal_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InicialTest extends TesteBase {

	@Test
	public void semAcessoMostraAsQuatroEtapas() {
		Inicial_ inicial = Robolectric.buildActivity(Inicial_.class).setup().get();
		assertFalse(inicial.isFinishing());
		assertEquals("Dropper", inicial.getSupportActionBar().getTitle());
		PagerAdapter adapter = inicial.mViewPager.getAdapter();
		assertEquals(4, adapter.getCount());
		String[] titulos = { "ETAPA INICIAL", "ETAPA 2", "ETAPA 3", "ETAPA FINAL" };
		// Only three images and descriptions are listed, because page 3 is the form, checked by
		// type and skipped with continue.
		int[] imagens = { R.drawable.api_export, R.drawable.api_export, R.drawable.api_parte_2_export };
		int[] descricoes = { R.string.descricao_etapa_inicial, R.string.descricao_etapa_1, R.string.copie_client_id_e_api_key };
		for (int i = 0; i < 4; i++) {
			assertEquals(titulos[i], adapter.getPageTitle(i));
			// Moving the pager and running the looper creates the page before instantiateItem
			// fetches it.
			inicial.mViewPager.setCurrentItem(i);
			rodarLooper();
			Fragment pagina = (Fragment) adapter.instantiateItem(inicial.mViewPager, i);
			if (i == 3) {
				assertTrue(pagina instanceof FragEtapaFinal_);
				continue;
			}
			ImageView imagem = (ImageView) pagina.getView().findViewById(R.id.frag_inicial_iv_imagem);
			// Pages 0 and 1 both show api_export; the drawable is matched by the resource it was
			// created from.
			assertEquals(imagens[i], shadowOf(imagem.getDrawable()).getCreatedFromResId());
			TextView descricao = (TextView) pagina.getView().findViewById(R.id.frag_inicial_tv_descricao);
			assertEquals(inicial.getString(descricoes[i]), descricao.getText().toString());
		}
		// Without saved access no other activity is started.
		assertNull(proximaAtividade(inicial));
	}

	@Test
	public void comAcessoVaiDiretoParaATelaPrincipal() {
		salvarAcesso();
		Inicial_ inicial = Robolectric.buildActivity(Inicial_.class).setup().get();
		Intent proxima = proximaAtividade(inicial);
		assertEquals(FragActPrincipal.class.getName(), proxima.getComponent().getClassName());
		assertTrue(inicial.isFinishing());
	}
}
