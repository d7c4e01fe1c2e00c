/*
 * Renders each Size from a list owned by the caller as one row: a description line built from
 * name, CPU count and disk, plus the monthly and hourly cost, each prefixed with "USD ".
 */
package br.com.brivetec.digitaloceancontrolpanel.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Model.Size;
import br.com.brivetec.digitaloceancontrolpanel.R;

import java.util.List;

public class AdapterSizes extends BaseAdapter {

	private Activity atividade;
	
	private List<Size> sizes;
	
	public AdapterSizes(Activity atividade, List<Size> sizes){
		
		this.atividade = atividade;
		
		this.sizes = sizes;
		
	}
	
	@Override
	public int getCount() {
		return sizes.size();
	}

	@Override
	public Size getItem(int position) {
		return sizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Size size = sizes.get(position);
		
		View view = atividade.getLayoutInflater().inflate(R.layout.adapter_size, null);
		
		TextView descricao = (TextView) view.findViewById(R.id.textViewDescricao);
		TextView mes = (TextView) view.findViewById(R.id.textViewCustoMes);
		TextView hora = (TextView) view.findViewById(R.id.textViewCustoHora);
		
		// Example: name "512MB", cpu 1 and disk 20 give "512MB 1CPU 20GB SSD DISK".
		String descricaoTxt = size.getName()+" "+size.getCpu()+"CPU "+size.getDisk()+"GB SSD DISK";
		
		descricao.setText(descricaoTxt);
		mes.setText("USD "+size.getCost_per_month());
		// The hourly cost goes through toString, so a null value throws here. The monthly cost is
		// joined by plain concatenation.
		hora.setText("USD "+size.getCost_per_hour().toString());
		
		return view;
	}

}
