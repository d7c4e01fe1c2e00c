/*
 * Supplies rows for a list widget from a list of Droplets that is held by reference, not copied.
 * Each row is inflated from adapter_droplets_basic and shows the droplet's name, IP address and
 * upper-cased status, with the status text colored by its value. Count, item and emptiness are
 * read straight from that shared list.
 */
package br.com.brivetec.digitaloceancontrolpanel.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Model.Droplets;
import br.com.brivetec.digitaloceancontrolpanel.R;

import java.util.List;

public class AdapterDropletsBasic extends BaseAdapter {

	/**
	 * These row views are kept in fields, but each getView call overwrites them, so they are only
	 * meaningful within one call.
	 */
	private TextView tvStatus;
	
	private TextView tvNome;
	
	private TextView tvIp;
	
	
	private List<Droplets> droplets;
	
	private Activity atividade;
	
	
	
	public AdapterDropletsBasic(Activity atividade, List<Droplets> droplets) {
		
		this.atividade = atividade;
		
		this.droplets = droplets;
		
	}
	
	
	@Override
	public boolean isEmpty(){
		return droplets.isEmpty();
	}
	

	@Override
	public int getCount() {
		return droplets.size();
	}

	@Override
	public Droplets getItem(int position) {
		return droplets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a droplet's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Droplets droplet = droplets.get(position);
		
		// A new row is inflated on every call and convertView is not used.
		View view = atividade.getLayoutInflater().inflate(R.layout.adapter_droplets_basic, null);
		
		tvNome = (TextView) view.findViewById(R.id.adapter_droplets_basic_nome);
		tvIp = (TextView) view.findViewById(R.id.adapter_droplets_basic_ip);
		tvStatus = (TextView) view.findViewById(R.id.adapter_droplets_basic_status);
		
		// Status is matched without regard to case: "off" gets vermelho, "active" gets verde, and
		// any other value gets amarelo_laranja. getStatus must not return null here.
		if(droplet.getStatus().equalsIgnoreCase("off"))
			tvStatus.setTextColor(atividade.getResources().getColor(R.color.vermelho));
		
		else if(droplet.getStatus().equalsIgnoreCase("active"))
			tvStatus.setTextColor(atividade.getResources().getColor(R.color.verde));
		
		else
			tvStatus.setTextColor(atividade.getResources().getColor(R.color.amarelo_laranja));
		
		
		tvNome.setText(droplet.getName());
		tvIp.setText(droplet.getIp_address());
		// Example: status "active" is shown as ACTIVE in verde.
		tvStatus.setText(droplet.getStatus().toUpperCase());

		return view;
	}

}
