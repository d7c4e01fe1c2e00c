/*
 * Supplies the rows of a menu list from the itens_menu string array, which is read once in the
 * constructor. Each row shows its string, and the first three positions also get a leading icon
 * chosen by position, while any later position gets none.
 */
package br.com.brivetec.digitaloceancontrolpanel.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.R;

import java.util.Arrays;
import java.util.List;

public class AdapterMenuEsquerdo extends BaseAdapter {

	Activity atividade;
	
	List<String> itens;
	
	TextView nome;
	
	public AdapterMenuEsquerdo(Activity atividade) {
		
		this.atividade = atividade;
		
		String[] list = atividade.getResources().getStringArray(R.array.itens_menu);
		
		// Arrays.asList returns a fixed-size list backed by the array, so items cannot be added or
		// removed.
		itens = Arrays.asList(list);
		
	}
	
	
	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public String getItem(int position) {
		return itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String item = getItem(position);
		
		View view = atividade.getLayoutInflater().inflate(R.layout.adapter_menu_esquerdo, null);
		
		nome = (TextView) view.findViewById(R.id.adapter_menu_esquerdo_nome);
		nome.setText(item);
		
		// Icons follow position, not text, so reordering itens_menu changes which label gets which
		// icon. The three zeros leave the top, right and bottom without a drawable.
		switch (position) {
		case 0:
			nome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_droplets, 0, 0, 0);
			break;
			
		case 1:
			nome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_droplet_new, 0, 0, 0);
			break;
			
		case 2:
			nome.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_preferences, 0, 0, 0);
			break;

		default:
			break;
		}
		
		
		return view;
	}

}
