package br.com.brivetec.digitaloceancontrolpanel.Adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.FragEtapaFinal_;
import br.com.brivetec.digitaloceancontrolpanel.Fragmentos.FragPagerInicial;
import br.com.brivetec.digitaloceancontrolpanel.R;

import java.util.Locale;

/**
 * Adapter do ViewPager, que define o comportamento do ViewPager (quantidade de paginas, titulos, etc)
 *
 */
public class SectionPagerAdapter extends FragmentStatePagerAdapter {
	
	private Activity atividade;

	public SectionPagerAdapter(FragmentManager fm, Activity atividade) {
		super(fm);
		
		this.atividade = atividade;
	}

	
	//Retorna o tipo Fragment correspondente a pagina solicitada
	@Override
	public Fragment getItem(int position) {

		//Responsavel por enviar argumentos para Fragment
		Bundle bl = new Bundle();

		Fragment fragment;

		// Pages 0 to 2 share FragPagerInicial and are told apart only by the "n_pagina" argument,
		// which is 0, 1 or 2.
		switch (position) {
		case 0:
		case 1:

			fragment = new FragPagerInicial();

			//Envia argumento position para o FragPagerInicial
			bl.putInt("n_pagina", position);

			//Seta o argumento no fragment
			fragment.setArguments(bl);

			break;

		case 2:

			fragment = new FragPagerInicial();

			//Envia argumento position para o FragPagerInicial
			bl.putInt("n_pagina", position);

			//Seta o argumento no fragment
			fragment.setArguments(bl);

			break;
			
		case 3:

			fragment = new FragEtapaFinal_();

			break;

		// Unreachable while getCount() returns 4; returning a null fragment would fail inside the
		// pager.
		default:
			fragment = null;
			break;
		}

		return fragment;
	}


	//Informa a quantidade de paginas do ViewPager
	@Override
	public int getCount() {
		// Must match the cases in getItem and getPageTitle.
		return 4;
	}


	//Define o titulo de cada page 
	@Override
	public CharSequence getPageTitle(int position) {
		Locale local = Locale.getDefault();

		String pageTitle;

		// Titles follow the same order as getItem, so change both switches together.
		switch (position) {
		case 0:
			pageTitle = atividade.getString(R.string.etapa_inicial).toUpperCase(local);
			break;

		case 1:
			pageTitle = atividade.getString(R.string.etapa).toUpperCase(local)+" 2";
			break;

		case 2:
			pageTitle = atividade.getString(R.string.etapa).toUpperCase(local)+" 3";
			break;
			
		case 3:
			pageTitle = atividade.getString(R.string.etapa_final).toUpperCase(local);
			break;

		default:
			pageTitle = "Pagina padrao";
			break;
		}

		return pageTitle;
	}

}
