/*
 * Shows a form asking for a snapshot name and, on save, sends a take-snapshot request for the
 * droplet through RoboSpice, then passes the returned event id to a bound ServiceGeral. onCreate
 * reads the droplet id, name and credentials from the arguments; onCreateView inflates the layout
 * and onViewCreated wires the text field and button through initView. The spice manager and the
 * service binding live between onStart and onStop, and TakeSnapshotListener closes the progress
 * dialog and, on an accepted reply, the fragment.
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
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;
import br.com.brivetec.digitaloceancontrolpanel.Service.TakeSnapshotJsonRequest;

import com.devspark.appmsg.AppMsg;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class FragDialogoSnapshot extends DialogFragment {

    private Handler handler;
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    protected ProgressDialog pb;
    String id_droplet, nome, client_id, api_key;
    private ServiceGeral serviceGeral;
    protected boolean mBound;
    private Button btnSalvar;
    private EditText edt;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so the argument values read below stay in the
        // fields; onDestroyView checks this flag.
        setRetainInstance(true);


        handler = new Handler();
        id_droplet = getArguments().getString("id_droplet");
        nome = getArguments().getString("nomeDroplet");
        client_id = getArguments().getString("client_id");
        api_key = getArguments().getString("api_key");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This view becomes the dialog's content; the field and button are looked up in it only
        // after this returns.
        View v = inflater.inflate(R.layout.frag_dialog_snapshot, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView calls getView, which returns the view built in onCreateView only from this
        // point on.
        initView();
        getDialog().setTitle(R.string.snapshot);
    }

    @Override
    public void onStart() {
        super.onStart();
        // setSnapshot executes on this manager, so it has to be started before a save can send
        // anything.
        spiceManager.start(getActivity());

        // Binding happens on start and is undone in onStop. serviceGeral stays null until
        // onServiceConnected runs.
        getActivity().bindService(new Intent(getActivity(), ServiceGeral.class), mConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onStop() {
        // Reverses onStart: stops the manager and unbinds with the same connection object that was
        // bound.
        spiceManager.shouldStop();
        getActivity().unbindService(mConnection);
        super.onStop();
    }

    private void initView() {
        edt = (EditText) getView().findViewById(R.id.snapshot_edit_nome);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live check on every edit: an empty field shows the empty-field error and any
                // text clears it.
                if (edt.getText().toString().isEmpty())
                    edt.setError(getString(R.string.campo_vazio));
                else
                    edt.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnSalvar = (Button) getView().findViewById(R.id.snapshot_btn_salvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here because the watcher only runs after an edit; an untouched
                // empty field gets the generic error and nothing is sent.
                if (edt.getText().toString().isEmpty())
                    edt.setError(getString(R.string.erro));
                else {
                    // The progress dialog is stored in pb before the request so either listener
                    // callback can close it.
                    pb = ProgressDialog.show(getActivity(), null, getString(R.string.enviando_solicitacao).concat("..."));
                    setSnapshot();
                }
            }
        });



    }

    private void setSnapshot() {
        // The snapshot name is read from the field at send time and passed with the droplet id and
        // credentials; the fixed key take_snapshot with ALWAYS_EXPIRED makes cached data count as
        // expired.
        spiceManager.execute(new TakeSnapshotJsonRequest(id_droplet, client_id, api_key, edt.getText().toString()), "take_snapshot", DurationInMillis.ALWAYS_EXPIRED, new TakeSnapshotListener());
    }

    private class TakeSnapshotListener implements RequestListener<Ocean> {

        @Override
        public void onRequestFailure(SpiceException exception) {
            // Failure path logs, alerts and closes the progress dialog; the form stays open so the
            // name can be sent again.
            Log.v("DigitalOcean", "Erro: " + exception.getMessage());
            AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            if (pb != null) pb.dismiss();
        }

        @Override
        public void onRequestSuccess(Ocean ocean) {
            if (pb != null) pb.dismiss();

            // Status OK, in any letter case, hands the event id, credentials, droplet name and a
            // text made of the snapshot string plus the typed name to serviceGeral, then closes
            // the form; any other status keeps the form open with an alert.
            if (ocean.getStatus().equalsIgnoreCase("OK")) { // Solicitação com sucesso
                serviceGeral.getEvent(ocean.getEvent_id().toString(), client_id, api_key, nome, getString(R.string.gerando_snapshot).concat(" ").concat(edt.getText().toString()), getString(R.string.gerando_snapshot).concat(" ").concat(edt.getText().toString()));
                dismiss();
            } else {
                AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            }

        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to ServiceGeral: cast the IBinder and keep the service instance
            ServiceGeral.MyBinder binder = (ServiceGeral.MyBinder) service;
            // Kept for onRequestSuccess, which calls getEvent on it, so the reply depends on this
            // callback having run.
            serviceGeral = binder.getService();
            mBound = true;
            Log.v("DigitalOcean", "onServiceConnected: ");

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            Log.v("DigitalOcean", "onServiceDisconnected: ");
        }
    };

    @Override
    public void onDestroyView() {
        // Clearing the dismiss listener stops the dialog's destruction on a configuration change
        // from also dismissing the retained fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

}
