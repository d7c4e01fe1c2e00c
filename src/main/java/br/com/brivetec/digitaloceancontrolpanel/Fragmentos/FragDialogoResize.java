/*
 * Shows a single-choice list of droplet sizes and, on OK, sends a resize request for the droplet
 * through a RoboSpice manager, then hands the returned event id to a bound ServiceGeral. onCreate
 * reads the droplet id, name, credentials and a Serializable size list from the arguments and
 * builds one label per size. onCreateDialog maps the picked row back to a size id, setSize fires
 * the request, and ResizeListener handles the reply. The spice manager and the service binding are
 * started in onStart and released in onStop, and serviceGeral must have connected before a
 * successful reply arrives.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Model.Size;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.ResizeDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;

import com.devspark.appmsg.AppMsg;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class FragDialogoResize extends DialogFragment {

    private Handler handler;
    /**
     * Created with the fragment, but it only runs between start in onStart and shouldStop in
     * onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);
    CharSequence array[];
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    protected ProgressDialog pb;
    String id_droplet, nome, client_id, api_key;
    private ServiceGeral serviceGeral;
    protected boolean mBound;
    /**
     * Starts at -1, meaning no row chosen; the single-choice listener replaces it with the chosen
     * Size's id, and the OK handler compares its intValue with -1 before sending anything.
     */
    private Number idSize = -1;
    private ArrayList<Size> sizes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so the fields read below stay set on the same
        // instance; onDestroyView checks this flag.
        setRetainInstance(true);


        handler = new Handler();
        id_droplet = getArguments().getString("id_droplet");
        nome = getArguments().getString("nomeDroplet");
        client_id = getArguments().getString("client_id");
        api_key = getArguments().getString("api_key");
        // array gets one label per entry in the same order as sizes, so a row index from the
        // dialog is also an index into sizes.
        sizes = (ArrayList<Size>) getArguments().getSerializable("sizes");
        array = new CharSequence[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            // Label is name, a dash, the cpu value followed by the cpu string resource, a dash,
            // then the disk value and GB; for example name 512MB, cpu 1 and disk 20 give 512MB-1
            // plus the cpu text, then -20GB.
            array[i] = sizes.get(i).getName().concat("-").concat(sizes.get(i).getCpu().concat(getString(R.string.cpu)).concat("-").concat(sizes.get(i).getDisk()).concat("GB"));
        }

    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.resize).concat(" ").concat(nome));
        // Checked item -1 starts the list with no row selected, which matches the initial idSize.
        dialog.setSingleChoiceItems(array, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the choice; nothing is sent until OK is pressed.
                        idSize = sizes.get(which).getId();
                    }
                });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes after OK either way; with no row picked only an info message
                // appears and no request is made.
                if (idSize.intValue() != -1)
                    setSize();
                else
                    AppMsg.makeText(getActivity(), R.string.selecione_item, AppMsg.STYLE_INFO).show();
            }
        });

        return dialog.create();

    }


    @Override
    public void onStart() {
        super.onStart();
        // setSize executes on this manager, so it has to be started before OK can send anything.
        spiceManager.start(getActivity());


        // OK closes the dialog at once, but the fragment must outlive it until the resize reply
        // comes, so the dismiss listener is cleared; Back and a tap outside go through onCancel.
        getDialog().setOnDismissListener(null);

        // Binding is started here and released in onStop. serviceGeral stays null until the
        // connection callback arrives.
        getActivity().bindService(new Intent(getActivity(), ServiceGeral.class), mConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Because the dismiss listener was cleared in onStart, cancelling the dialog alone would
        // leave the fragment in place; this dismiss removes it.
        dismiss();
    }

    @Override
    public void onStop() {
        // Reverses onStart in the same pairing: the manager is stopped and the binding released
        // with the same connection object.
        spiceManager.shouldStop();
        getActivity().unbindService(mConnection);
        super.onStop();
    }


    private void setSize() {
        // The progress dialog is stored in pb so whichever listener callback runs can close it.
        pb = ProgressDialog.show(getActivity(), null, getString(R.string.enviando_solicitacao).concat("..."));
        // The request key is fixed and the cache duration is ALWAYS_EXPIRED. The Ocean reply goes
        // to ResizeListener.
        spiceManager.execute(new ResizeDropletJsonResquest(id_droplet, idSize.toString(), getActivity()), "resize_droplet_gb", DurationInMillis.ALWAYS_EXPIRED, new ResizeListener());
    }

    private class ResizeListener implements RequestListener<Ocean> {

        @Override
        public void onRequestFailure(SpiceException exception) {
            // Failure path logs, alerts and closes the progress dialog without calling dismiss, so
            // the fragment itself stays attached.
            Log.v("DigitalOcean", "Erro: " + exception.getMessage());
            AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            if (pb != null) pb.dismiss();
        }

        @Override
        public void onRequestSuccess(Ocean ocean) {

            if (pb != null) pb.dismiss();
            Log.i("DigitalOcean", "onRequestSuccess Resize" + ocean.getStatus());
            // Only status OK, in any letter case, counts as accepted; the event id, credentials,
            // droplet name and the resizing text are then given to serviceGeral, which must
            // already be set by onServiceConnected.
            if (ocean.getStatus().equalsIgnoreCase("OK")) { // Solicitação com sucesso
                serviceGeral.getEvent(ocean.getEvent_id().toString(), client_id, api_key, nome, getString(R.string.redimensionando_notificacao), getString(R.string.redimensionando_notificacao));
                dismiss();
            } else {
                AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            }

            dismiss();

        }
    }

    /**
     * The same instance is passed to bindService and unbindService so the binding can be released.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to ServiceGeral: cast the IBinder and keep the service instance
            ServiceGeral.MyBinder binder = (ServiceGeral.MyBinder) service;
            serviceGeral = binder.getService();
            // mBound tracks the binding; serviceGeral keeps its last value after a disconnect.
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
        // When the retained fragment's view is torn down, the dialog's dismiss listener is cleared
        // so destroying the dialog on a configuration change does not dismiss the fragment too.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

}
