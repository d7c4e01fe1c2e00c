/*
 * Dialog that renames a droplet. It reads the droplet id, current name, client_id and api_key from
 * its arguments, refuses an empty new name, and sends a rename request through a SpiceManager
 * while a progress dialog is shown. Between onStart and onStop it runs the spice manager and holds
 * a binding to ServiceGeral. A successful response with status OK hands the returned event id and
 * notification text to the bound service and closes the dialog. A failure or a non-OK status shows
 * an alert and leaves the dialog open for another try.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.RenomearDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;

import com.devspark.appmsg.AppMsg;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class FragDialogoRenomear extends DialogFragment {

	private Button btnSalvar;

	private EditText edt;

	/**
	 * Created with the fragment, started in onStart and asked to stop in onStop, so requests run
	 * only between those calls.
	 */
	private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

	//id droplet para renomear
	String id_droplet;

	//nome atual 
	String nome;

	String client_id;

	String api_key;



	/**
	 * Set only in onServiceConnected, so it stays null until the binding completes.
	 */
	private ServiceGeral serviceGeral;

	protected boolean mBound;

	private NotificationManager mNotificationManager;

	private NotificationCompat.Builder mBuilder;

	private Handler handler;

	protected ProgressDialog pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance is kept across configuration changes, so the arguments, pb and serviceGeral
		// survive a rotation. onDestroyView depends on this flag.
		setRetainInstance(true);

		handler = new Handler();

		// getArguments() must not be null. A missing key gives a null string.
		id_droplet = getArguments().getString("id_droplet");

		nome = getArguments().getString("nomeDroplet");

		client_id = getArguments().getString("client_id");

		api_key = getArguments().getString("api_key");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_dialog_renomear, container, false);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView();

		getDialog().setTitle(R.string.renomear);

	}

	@Override
	public void onStart() {
		super.onStart();

		spiceManager.start(getActivity());

		// The service is bound in onStart and unbound in onStop, so a pause and resume leave the
		// binding as it is.
		getActivity().bindService(new Intent(getActivity(), ServiceGeral.class), mConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		getActivity().unbindService(mConnection);
		super.onStop();
	}

	private void initView() {

		edt = (EditText) getView().findViewById(R.id.snapshot_edit_nome);
		edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(edt.getText().toString().isEmpty()){

					// The error is updated as the user types, clearing once the field is
					// non-empty.
					edt.setError(getString(R.string.campo_vazio));

				}else {
					edt.setError(null);				
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnSalvar = (Button) getView().findViewById(R.id.snapshot_btn_salvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The click repeats the empty check because the watcher fires only after an edit,
				// so a field that was never touched can still be empty here.
				if(edt.getText().toString().isEmpty()){
					
					edt.setError(getString(R.string.erro));
					
				}else {

					//Cria progress Dialog 
					pb = ProgressDialog.show(getActivity(), null, getString(R.string.enviando_solicitacao).concat("..."));

					// pb is shown before the request is sent so that both listener paths can
					// dismiss it.
					setName();

				}

			}
		});

	}

	/**
	 * Sends the current text of edt as the new name. RenomearListener receives the Ocean result or
	 * the failure.
	 */
	private void setName() {
		// The cache key is "renomear_droplet" and the cache duration is ALWAYS_EXPIRED.
		spiceManager.execute(new RenomearDropletJsonResquest(id_droplet, edt.getText().toString(), getActivity()), "renomear_droplet", DurationInMillis.ALWAYS_EXPIRED, new RenomearListener());
	}

	@Override
	public void onDestroyView() {
		// With a retained instance, destroying the view on rotation would otherwise dismiss the
		// dialog. Clearing the dismiss listener keeps the retained dialog alive.
		if (getDialog() != null && getRetainInstance())
			getDialog().setOnDismissListener(null);
		super.onDestroyView();
	}

	private class RenomearListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.v("DigitalOcean", "Erro: "+spiceException.getMessage());

			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();

			// pb is checked because it is only set after a click that passed validation.
			if(pb != null)
				pb.dismiss();
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			if(pb != null)
				pb.dismiss();

			// Only an "OK" status, in any case, counts as success. At that point serviceGeral must
			// already be bound and the event id must be present, because it is converted with
			// toString.
			if(ocean.getStatus().equalsIgnoreCase("OK")){

				//Passa o evento para o service acompanhar o status
				serviceGeral.getEvent(ocean.getEvent_id().toString(), client_id, api_key, nome, getString(R.string.renomeando_notificacao, nome, edt.getText().toString()), getString(R.string.renomeando_notificacao, nome, edt.getText().toString()));


				// The dialog is dismissed only after the event is passed on, so the service is the
				// one that keeps tracking the rename.
				dismiss();

			}else  AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();


		}

	}


	//Connection com o service 
	private ServiceConnection mConnection = new ServiceConnection() {


		@Override
		public void onServiceDisconnected(ComponentName name) {

			// mBound and serviceGeral follow the binding, but serviceGeral keeps its last value
			// after a disconnect.
			mBound = false;			
			Log.v("DigitalOcean", "onServiceDisconnected: ");

		}


		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast requires the binder returned by ServiceGeral to be its MyBinder, which
			// holds for a service running in the same process.
			ServiceGeral.MyBinder myBinder = (ServiceGeral.MyBinder) service;

			//serviceGeral recebe o service 
			serviceGeral = myBinder.getService();

			mBound = true;
			
			Log.v("DigitalOcean", "onServiceConnected: ");

		}
	};

}
