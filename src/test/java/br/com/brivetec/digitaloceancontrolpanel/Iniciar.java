package br.com.brivetec.digitaloceancontrolpanel;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.FragActPrincipal;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host from the launcher activity, against the API stand-in with one
 * account and two droplets: prints the first screen, signs in on the last setup page and prints
 * the main screen it lands on. Run by the README's start command; not part of the test run.
 */
public class Iniciar extends TesteBase {

	/**
	 * Prints the title, the subtitle and every text in the fragment's view, so the screen can be
	 * read in the console.
	 */
	private static void mostrar(SherlockFragmentActivity atividade, Fragment tela) {
		System.out.println("== " + atividade.getClass().getSimpleName());
		System.out.println("Título: " + atividade.getSupportActionBar().getTitle());
		System.out.println("Subtítulo: " + atividade.getSupportActionBar().getSubtitle());
		for (String texto : textos(tela.getView())) {
			System.out.println("  " + texto);
		}
	}

	@Test
	public void iniciar() throws Exception {
		// The droplets use the first and second size, image and region the API lists, so their ids
		// match what the forms show.
		api.adicionarDroplet("web", (Integer) api.sizes().get(0).get("id"), (Integer) api.images().get(0).get("id"), (Integer) api.regions().get(0).get("id"), "active");
		api.adicionarDroplet("banco", (Integer) api.sizes().get(1).get("id"), (Integer) api.images().get(1).get("id"), (Integer) api.regions().get(1).get("id"), "off");
		final Inicial_ inicial = Robolectric.buildActivity(Inicial_.class).setup().get();
		mostrar(inicial, (Fragment) inicial.mViewPager.getAdapter().instantiateItem(inicial.mViewPager, 0));

		// The sign-in fields are reached by view id on page 3, as a user would fill them.
		inicial.mViewPager.setCurrentItem(3);
		rodarLooper();
		Fragment etapaFinal = (Fragment) inicial.mViewPager.getAdapter().instantiateItem(inicial.mViewPager, 3);
		((EditText) etapaFinal.getView().findViewById(R.id.frag_etapa_final_editText_client_id)).setText(CLIENT_ID);
		((EditText) etapaFinal.getView().findViewById(R.id.frag_etapa_final_editText_api_key)).setText(API_KEY);
		etapaFinal.getView().findViewById(R.id.frag_etapa_final_btn_salvar).performClick();
		// Inicial_ finishes once the key is accepted and the main screen has been started.
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return inicial.isFinishing();
			}
		});

		// The main screen is built from the intent Inicial_ actually sent, not a fresh one.
		FragActPrincipal principal = Robolectric.buildActivity(FragActPrincipal.class, proximaAtividade(inicial)).setup().get();
		esperarLista(principal, 0);
		mostrar(principal, principal.getSupportFragmentManager().findFragmentById(R.id.frag_conteudo_droplets));
	}
}
