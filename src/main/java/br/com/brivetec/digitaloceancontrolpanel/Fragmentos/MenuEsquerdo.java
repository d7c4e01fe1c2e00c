/*
 * Left navigation menu. It fills a ListView from an adapter and, on first setup, puts the droplet
 * list into the content container. On each item click it closes the host's sliding menu, clears
 * the content back stack, and then either swaps in the chosen screen or opens the general settings
 * activity. MENU_SELECIONADO keeps the checked row so it can be restored when the views are
 * rebuilt.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import br.com.brivetec.digitaloceancontrolpanel.Adapters.AdapterMenuEsquerdo;
import br.com.brivetec.digitaloceancontrolpanel.R;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/***
 * 
 * Fragmento o qual se encontra numa ListView o qual haverá um menu para que
 * haja algum tipo de navegação
 * 
 */
@EFragment(R.layout.frag_menu_esquerdo)
public class MenuEsquerdo extends SherlockFragment implements Serializable {

	private static final long serialVersionUID = -3610484610004798299L;

	private AdapterMenuEsquerdo adapter;
	private FragDroplets_ fragDroplet;
	private FragNovaDroplet_ fragNovaDroplet;

	@ViewById(R.id.frag_menu_esquerdo_listView)
	public ListView lista;

	/**
	 * MENU_DROPLETS and NEW_DROPLET are the row positions matched by cases 0 and 1 in
	 * listaItemClick, and MENU_SELECIONADO holds one of them.
	 */
	private int MENU_SELECIONADO = 0,
			// controle de item selecionado - DROPLETS
			MENU_DROPLETS = 0,
			// controle de item selecionado - NOVA DROPLET
			NEW_DROPLET = 1;

	@AfterViews
	public void afterViews() {
		// The instance is retained (see onCreate), so after a rotation adapter is already set and
		// the first droplet fragment is not added a second time.
		if (adapter == null) {
			adapter = new AdapterMenuEsquerdo(getActivity());
			fragDroplet = new FragDroplets_();
			getSherlockActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.frag_conteudo_droplets, fragDroplet).commit();
			Log.v("DigitalOcean", "Adapter null");
		}
		lista.setAdapter(adapter);
		// Restores the check mark, for example row 1 after the new-droplet screen was opened.
		lista.setItemChecked(MENU_SELECIONADO, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment object across configuration changes, which is how adapter and
		// MENU_SELECIONADO survive for afterViews.
		setRetainInstance(true);
	}

	@ItemClick(R.id.frag_menu_esquerdo_listView)
	public void listaItemClick(int position) {

		// The host must be FragActPrincipal, or this cast throws ClassCastException.
		FragActPrincipal fragActPrincipal = (FragActPrincipal) getSherlockActivity();

		// fecha o slideMenu
		fragActPrincipal.menu.showContent();

		// controla os intens do fragment
		switch (position) {
		case 0:
			// fragmento de instancias/droplets
			MENU_SELECIONADO = MENU_DROPLETS;

			// Requests one pop per stacked entry so the replacement below starts from an empty
			// back stack.
			for (int i = 0; i < this.getFragmentManager().getBackStackEntryCount(); i++) {
				this.getFragmentManager().popBackStack();
			}

			fragDroplet = new FragDroplets_();
			this.getFragmentManager().beginTransaction()
					.replace(R.id.frag_conteudo_droplets, fragDroplet, "listarDroplets")
					.commit();
			break;
		case 1:
			// fragmento de criar uma nova droplet, na segunda opção
			MENU_SELECIONADO = NEW_DROPLET;

			for (int i = 0; i < this.getFragmentManager().getBackStackEntryCount(); i++) {
				this.getFragmentManager().popBackStack();
			}

			fragNovaDroplet = new FragNovaDroplet_();
			this.getFragmentManager().beginTransaction()
					.replace(R.id.frag_conteudo_droplets, fragNovaDroplet, "novaDroplet")
					.commit();
			break;
		case 2:
			// Remover todo os fragments
			for (int i = 0; i < this.getFragmentManager().getBackStackEntryCount(); i++) {
				this.getFragmentManager().popBackStack();
			}
			
			// Settings opens as a separate activity and leaves the content area unchanged, so the
			// check returns to the droplet row.
			MENU_SELECIONADO =  MENU_DROPLETS;
			
			Intent it = new Intent(getActivity(), PreferenceGeral.class);
			startActivity(it);
			
			break;
		default:
			break;
		}

	}

}
