/*
 * Shows the account's droplets in a list filled by a status request made through RoboSpice.
 * afterViews either starts that request or reattaches the adapter kept from an earlier view, and
 * the refresh menu item drops the adapter and asks again. OceanListener swaps the progress bar
 * back for the content, builds the adapter on an "OK" reply, and on a 401 clears the stored key
 * and sends the user back to the initial screen. Requests need the SpiceManager started in onStart
 * and are stopped in onStop. Tapping a row opens the detail fragment for that droplet.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Adapters.AdapterDropletsBasic;
import br.com.brivetec.digitaloceancontrolpanel.Inicial_;
import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.OceanJsonResquestStatus;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.actionbarsherlock.app.SherlockFragment;
import com.devspark.appmsg.AppMsg;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

@EFragment(R.layout.frag_droplets)
@OptionsMenu(R.menu.menu_geral)
public class FragDroplets extends SherlockFragment {

    private AdapterDropletsBasic adapterDroplets;
    /**
     * One manager per fragment instance, bound to JsonSpiceService; because the instance is
     * retained, it and its adapter outlive a rotation.
     */
    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);
    @ViewById(R.id.frag_droplets_layout)
    public LinearLayout layout;
    @ViewById(R.id.frag_droplets_listView)
    public ListView lista;
    @ViewById(R.id.frag_droplets_vazio)
    public TextView tvVazio;
    @Pref
    public Preferencias_ pref;
    AlertDialog dialogo;
    AlertDialog.Builder dialogoBuilder;
    @ViewById(R.id.frag_droplets_progress)
    public ProgressBar progress;
    @ViewById(R.id.frag_droplets_tv_ip)
    public TextView tvIp;
    @ViewById(R.id.frag_droplets_tv_nome)
    public TextView tvNome;
    @ViewById(R.id.frag_droplets_tv_status)
    public TextView tvStatus;
    @ViewById(R.id.frag_droplets_tv_separador)
    public TextView tvSeparador;

    @AfterViews
    public void afterViews() {
        tvNome.setText(getString(R.string.nome).toUpperCase());
        tvIp.setText(getString(R.string.ip).toUpperCase());
        tvStatus.setText(getString(R.string.status).toUpperCase());
        // A null adapter means no list has been loaded yet, so a request is made. Otherwise the
        // retained adapter is reattached to the new ListView. The dialog builder is made again
        // with each new view, so the 401 branch of the failure listener shows on this activity.
        dialogoBuilder = new AlertDialog.Builder(getActivity());
        if (adapterDroplets == null) {
            getOceanRest();
        } else {
            lista.setAdapter(adapterDroplets);
            if (adapterDroplets.isEmpty()) {
                lista.setEmptyView(tvVazio);
                lista.setVisibility(View.GONE);
            }
        }

    }


    @OptionsItem(R.id.itemAtualizar)
    public void atualizar() {
        // Clearing the adapter first means that if the view is rebuilt before the reply arrives,
        // afterViews starts a new request instead of reattaching stale data.
        adapterDroplets = null;
        getOceanRest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps adapterDroplets across activity recreation; that is what
        // lets afterViews reuse the list without a new network call.
        setRetainInstance(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Requests passed to execute are only processed between this start and the shouldStop call
        // in onStop.
        spiceManager.start(getSherlockActivity());
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Hides the content and shows the progress bar until the listener restores the views. Under
     * the "OceanStatus" key the reply is ALWAYS_EXPIRED, so the list always comes from the network.
     */
    private void getOceanRest() {
        progress.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        lista.setVisibility(View.GONE);
        tvSeparador.setVisibility(View.GONE);
        // create a request
        OceanJsonResquestStatus oceanJsonResquest = new OceanJsonResquestStatus(getActivity());
        // execute it
        spiceManager.execute(oceanJsonResquest, "OceanStatus", DurationInMillis.ALWAYS_EXPIRED, new OceanListener());
    }

    @ItemClick(R.id.frag_droplets_listView)
    public void listaItemClick(int pos) {
        // pos indexes the adapter directly; a click can only happen once an adapter is set, so
        // adapterDroplets is not null here.
        FragDropletDetalhe_ fragDroplets = new FragDropletDetalhe_();
        Bundle args = new Bundle();
        args.putString("nomeDroplet",adapterDroplets.getItem(pos).getName());
        // The id is passed as a string through toString, so the detail fragment reads it with
        // getString.
        args.putString("idDroplet", adapterDroplets.getItem(pos).getId().toString());
        fragDroplets.setArguments(args);
        // The detail replaces the container and is added to the back stack under "dropletDetalhe",
        // so Back returns here and the retained adapter is reattached without a request.
        getFragmentManager().beginTransaction().replace(R.id.frag_conteudo_droplets,fragDroplets).addToBackStack("dropletDetalhe").commit();
    }

    private class OceanListener implements RequestListener<Ocean> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Content is restored on every failure, even a cancellation, so the screen never stays
            // on the spinner.
            progress.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            lista.setVisibility(View.VISIBLE);
            tvSeparador.setVisibility(View.VISIBLE);
            // This generic alert shows for every failure before the cause is inspected; the 401
            // branch adds a dialog on top of it.
            AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            // RoboSpice wraps the HTTP error, so the status code is read from the cause, not from
            // the SpiceException itself.
            if (spiceException.getCause() instanceof HttpClientErrorException) {
                HttpClientErrorException ex = (HttpClientErrorException) spiceException.getCause();
                if (ex.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                    Log.v("DigitalOcean", "Erro na reposta servidor 401");
                    // Marking access as not ok and removing the key forces the login steps to run
                    // again on the next start.
                    pref.acesso_ok().put(false);
                    pref.api_key().remove();
                    dialogoBuilder.setMessage(R.string.api_key_expired);
                    dialogoBuilder.setTitle(R.string.erro);
                    dialogoBuilder.setNeutralButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Pressing OK opens Inicial_ and finishes this activity, so Back
                            // cannot return to a list that needs the expired key.
                            Intent telaInicial = new Intent(getActivity(), Inicial_.class);
                            startActivity(telaInicial);
                            getActivity().finish();
                        }
                    });
                    dialogo = dialogoBuilder.create();
                    dialogo.show();
                } else {
                    // Other HTTP statuses are only logged; the user sees just the generic alert
                    // above.
                    Log.v("DigitalOcean", "Outro erro de rede: " + spiceException.getMessage());
                }
            } else if (spiceException instanceof RequestCancelledException) {
                Log.v("DigitalOcean", "Cancelado");
            } else {
                Log.v("DigitalOcean", "Outra exception: " + spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Ocean ocean) {
            progress.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            lista.setVisibility(View.VISIBLE);
            tvSeparador.setVisibility(View.VISIBLE);
            // Only a status of exactly "OK" replaces the adapter; any other status leaves the
            // previous adapter, or none after a refresh, with the views made visible.
            if (TextUtils.equals(ocean.getStatus(), "OK")) {
                Log.i("onSuccess", ocean.getStatus());
                adapterDroplets = new AdapterDropletsBasic(getActivity(), ocean.getDroplets());
                lista.setAdapter(adapterDroplets);
                // With no droplets, the list is hidden and tvVazio is set as its empty view, as in
                // afterViews.
                if (adapterDroplets.isEmpty() && adapterDroplets != null) {
                    lista.setEmptyView(tvVazio);
                    lista.setVisibility(View.GONE);
                }

            }
        }

    }
}
