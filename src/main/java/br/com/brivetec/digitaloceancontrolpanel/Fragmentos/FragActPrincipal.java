/*
 * Main screen once access is granted. onCreate sets up the action bar, loads the preferences and
 * the content layout, and then builds a left sliding menu. onStart reads the acesso_ok preference
 * each time the activity becomes visible: when it is set, ServiceGeral is started; otherwise the
 * service is stopped and the activity closes. The home button toggles the sliding menu and the
 * back key closes it first, while the "menu_aberto" bundle key carries its open state across
 * recreation.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class FragActPrincipal extends SherlockFragmentActivity {

	Preferencias_ pref;

	//Menu lateral
	SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		pref = new Preferencias_(getApplicationContext());
		
		setContentView(R.layout.frag_conteudo);

		// afterViews must run here because onSaveInstanceState, onRestoreInstanceState,
		// onOptionsItemSelected and onBackPressed all use menu without a null check.
		afterViews();
		
	
	}

	public void afterViews() {
		setMenuEsquerdo();

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Records whether the menu is open so that onRestoreInstanceState can reopen it after, for
		// example, a rotation.
		if(menu.isMenuShowing())
			outState.putBoolean("menu_aberto", true);

		else outState.putBoolean("menu_aberto", false);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// A missing key reads as false, so the content is shown in that case.
		if(savedInstanceState.getBoolean("menu_aberto"))
			menu.showMenu();

		else menu.showContent();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno=true;

		switch (item.getItemId()) {
		// setActionBar enables home as up, but here that button toggles the sliding menu instead
		// of navigating up.
		case android.R.id.home:

			if(menu.isMenuShowing())
				menu.showContent();

			else menu.showMenu();

			break;

		default:
			retorno = super.onOptionsItemSelected(item);
			break;
		}

		return retorno;
	}
	
	//Define o menu esquerdo (lateral)
	private void setMenuEsquerdo() {

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		// The menu slides in from the left and can be dragged from anywhere on the screen. A strip
		// of content as wide as slidingmenu_offset stays visible. SLIDING_CONTENT slides only the
		// content area, leaving the action bar in place.
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_esquerdo);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Checked on every start, so if acesso_ok is cleared while the activity is in the
		// background, it closes when the user returns.
		if(pref.acesso_ok().get()){

			Log.v("DigitalOcean", "onStart: acesso true");
			//Inicia o service geral
			startService(new Intent(this, ServiceGeral.class));
			
		}else {
			
			//Para o service geral
			stopService(new Intent(this, ServiceGeral.class));
			
			Log.v("DigitalOcean", "onStart: acesso false");
			finish();
		}
		
	}

	//Define ActionBar Do Sherlock
	private void setActionBar() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle("Dropper");

		getSupportActionBar().setSubtitle("DigitalOcean");

		// The color resource is loaded as a drawable for the bar background.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.azul));

	}

	@Override
	public void onBackPressed() {
		if(menu.isMenuShowing())
			menu.showContent();

		else super.onBackPressed();
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {


		@Override
		public void onServiceDisconnected(ComponentName name) {

			Log.v("DigitalOcean", "onServiceDisconnected: ");

		}


		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};
	
}
