/*
 * Entry screen. Through AndroidAnnotations, the acesso_ok preference is checked as soon as the
 * preferences are injected; if it is set, the main screen starts and this one finishes. Otherwise,
 * once the layout is bound, afterViews attaches a four-page pager driven by SectionPagerAdapter.
 * The action bar is set up in onCreate, since the layout itself comes from the EActivity
 * annotation.
 */
package br.com.brivetec.digitaloceancontrolpanel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import br.com.brivetec.digitaloceancontrolpanel.Adapters.SectionPagerAdapter;
import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.FragActPrincipal;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_inicial)
public class Inicial extends SherlockFragmentActivity  {

	//ViewPager para controle das abas
	SectionPagerAdapter mSectionPagerAdapter;

	// Preferencias_ salvas
	@Pref
	Preferencias_ preferencias;

	/**
	 * Bound by AndroidAnnotations from R.id.pager and null until the views are injected, which is
	 * why the adapter is only set in afterViews.
	 */
	@ViewById(R.id.pager)
	public ViewPager mViewPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No setContentView here, because the EActivity annotation supplies activity_inicial.
		super.onCreate(savedInstanceState);		
		setActionBar();
	}
	
	
	/**
	 * SectionPagerAdapter reports 4 pages, so the pager only asks for positions 0 to 3. It builds
	 * the first three pages from FragPagerInicial, told apart by "n_pagina", and the last page
	 * from FragEtapaFinal_.
	 */
	@AfterViews
	public void afterViews() {
		// Cria o adapter que retornara os fragmentos das paginas
		mSectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager(), this);

		// Seta o Adapter para o ViewPager
		mViewPager.setAdapter(mSectionPagerAdapter);
	
	}
	
	
	
	//Verifica acesso
	@AfterInject
	public void inject(){
		
		// Access was granted on an earlier run. Finishing after startActivity removes this screen
		// from the back stack, so the back key does not return here.
		if(preferencias.acesso_ok().get()){
			Intent it = new Intent(this, FragActPrincipal.class);
			startActivity(it);
			
			finish();
		}

	}


	//Define ActionBar
	private void setActionBar() {

		getSupportActionBar().setTitle("Dropper");

		getSupportActionBar().setSubtitle("DigitalOcean");

		// The color resource is loaded as a drawable for the bar background.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.azul));

	}

}
