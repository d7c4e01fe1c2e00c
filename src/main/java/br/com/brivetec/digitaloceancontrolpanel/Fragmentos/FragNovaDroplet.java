/*
 * Builds the form for creating a new droplet. On the first view it loads regions, then images,
 * then sizes through a SpiceManager, and each step is started by the previous step's success
 * listener. Only after the sizes arrive is the form shown and the accept item made visible. The
 * loaded lists are kept in the shared ocean object and in adapters, and because the instance is
 * retained, a new view gets the existing adapters instead of a new fetch. Accepting sends the
 * chosen name, size, image, region and private-network flag, then passes the new droplet's event
 * id to the bound ServiceGeral. Every failed request goes through showApiKeyError, which clears
 * the stored credentials on HTTP 401.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Adapters.AdapterSizes;
import br.com.brivetec.digitaloceancontrolpanel.Inicial_;
import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.ImagesJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.NovaDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.RegioesJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;
import br.com.brivetec.digitaloceancontrolpanel.Service.SizesJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Utils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.appmsg.AppMsg;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

@EFragment(R.layout.frag_nova_droplet)
@OptionsMenu(R.menu.menu_geral)
public class FragNovaDroplet extends SherlockFragment {


    /**
     * Set from the binder once the connection made in onStart completes, and null until then;
     * NovaDropletListener calls it when a create request succeeds.
     */
    protected ServiceGeral serviceGeral;
    protected boolean mBound;
    /**
     * Bound in onStart and unbound in onStop; mBound records whether the connection is live.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ServiceGeral.MyBinder binder = (ServiceGeral.MyBinder) service;
            serviceGeral = binder.getService();
            mBound = true;
            Log.v("DigitalOcean", "onServiceConnected: ");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
            Log.v("DigitalOcean", "onServiceDisconnected: ");
        }
    };
    /**
     * Size list adapter. afterViews takes null to mean nothing is loaded yet and starts the
     * region, image and size chain, so itemAtualizar sets it to null to force a reload.
     */
    AdapterSizes adapter;


    Utils utils;
    @ViewById
    ListView listView;
    @ViewById
    ProgressBar progress;
    @ViewById
    EditText editTextNome;
    /**
     * Label text for tvTamanho, kept in a field so a retained instance can restore it on a new
     * view.
     */
    String tamanhoSelecionado;
    @ViewById
    TextView tvTamanho;
    /**
     * Id of the size row last clicked; it is only set in the list's click listener.
     */
    Number size;
    @ViewById
    Spinner spinnerImages;
    ArrayAdapter<String> adapterImage;

    @ViewById
    Spinner spinnerRegioes;
    ArrayAdapter<String> adapterRegioes;

    /**
     * Holds the region, image and size lists returned by the listeners. Spinner positions index
     * straight into these lists because the spinner adapters are built from them in the same
     * order.
     */
    Ocean ocean;
    @ViewById
    LinearLayout layout;
    AlertDialog.Builder dialogoBuilder;

    /**
     * Requests run only between spice.start in onStart and shouldStop in onStop.
     */
    SpiceManager spice = new SpiceManager(JsonSpiceService.class);

    /**
     * Filled from the spinner selections just before the create request is sent.
     */
    Number region,image;

    @ViewById
    CheckBox checkBoxPrivateNetwork;

    /**
     * Progress dialog shown while the create request runs; either callback of NovaDropletListener
     * dismisses it.
     */
    ProgressDialog pb;
    /**
     * Accept item of the menu. It is hidden while the lists load, shown once the sizes arrive, and
     * keeps its visibility when the menu is recreated.
     */
    MenuItem itemAceitar;

    @Pref
    Preferencias_ pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ocean = new Ocean();
        utils = new Utils();
        // Keeps the fields (adapters, ocean, selected size) across configuration changes, so
        // afterViews can reuse them instead of reloading.
        setRetainInstance(true);
    }

    /**
     * Refresh clears the adapters and restarts the chain. The requests still use a one-day cache,
     * so a refresh within that time can return the cached lists.
     */
    @OptionsItem
    void itemAtualizar() {
        adapter=null;
        adapterImage=null;
        adapterRegioes=null;
        getRegions();
    }

    @OptionsItem
    void itemAceitar() {
        // Both a non-empty name and a checked size row are required. Otherwise each missing part
        // gets its own message, so both messages can appear at once.
        if (!editTextNome.getText().toString().isEmpty() && listView.getCheckedItemPosition() != AdapterView.INVALID_POSITION) {
            image = ocean.getImages().get(spinnerImages.getSelectedItemPosition()).getId();
            region = ocean.getRegions().get(spinnerRegioes.getSelectedItemPosition()).getId();

            // trimAllWhitespace removes every whitespace character, not only the ends, so "web
            // server" is sent as "webserver".
            setNovaDroplet(StringUtils.trimAllWhitespace(editTextNome.getText().toString()), size, image, region, checkBoxPrivateNetwork.isChecked());
        } else {
            if (editTextNome.getText().toString().isEmpty()) {
                editTextNome.setError(getString(R.string.campo_vazio));
            }
            if (listView.getCheckedItemPosition() == AdapterView.INVALID_POSITION) {
                AppMsg.makeText(getActivity(), getString(R.string.selecione_tamanho),AppMsg.STYLE_INFO).show();

            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (itemAceitar != null) {
            if (itemAceitar.isVisible()) {
                itemAceitar = menu.findItem(R.id.itemAceitar).setVisible(true);
            } else {
                itemAceitar = menu.findItem(R.id.itemAceitar).setVisible(false);
            }
        } else {
            itemAceitar = menu.findItem(R.id.itemAceitar);
        }
    }

    /**
     * Both helpers do nothing until onCreateOptionsMenu has stored the item.
     */
    private void showItensMenu() {
        if (itemAceitar != null) {
            itemAceitar.setVisible(true);
        }
    }

    private void hidenItensMenu() {
        if (itemAceitar != null) {
            itemAceitar.setVisible(false);
        }
    }

    @AfterViews
    void afterViews() {

        // The builder is made again with each new view, so a retained instance shows its dialogs
        // on the current activity.
        dialogoBuilder = new AlertDialog.Builder(getActivity());
        // A null adapter means no sizes have been loaded, so the label is reset and loading
        // starts. Otherwise the retained adapters and label are put on the new views.
        if (adapter == null) {
            tamanhoSelecionado = getString(R.string.tamanho);
            getRegions();

        } else {
            listView.setAdapter(adapter);
            spinnerImages.setAdapter(adapterImage);
            spinnerRegioes.setAdapter(adapterRegioes);
            tvTamanho.setText(tamanhoSelecionado);

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("DigitalOcean", "onItemClick");
                // The label becomes the tamanho text, then ": ", then the size name. The same
                // row's id goes into size, which itemAceitar later sends.
                tamanhoSelecionado = getString(R.string.tamanho).concat(": ").concat(adapter.getItem(position).getName());
                tvTamanho.setText(tamanhoSelecionado);
                size = adapter.getItem(position).getId();
            }
        });
    }

    private void getRegions() {
        // The progress bar shows, and the form and accept item stay hidden, until SizeListener
        // succeeds. A failure at any step hides only the progress bar and leaves the form hidden.
        progress.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        hidenItensMenu();

        // The cache key plus ONE_DAY lets a cached region list be reused for up to a day.
        spice.execute(new RegioesJsonResquest(getActivity()), "Regioes", DurationInMillis.ONE_DAY, new RegionListener());
    }

    /**
     * Called only from RegionListener's success, and getSizes only from ImagesListener's success,
     * which fixes the order regions, images, sizes.
     */
    private void getImages() {
        spice.execute(new ImagesJsonResquest(getActivity()), "images", DurationInMillis.ONE_DAY, new ImagesListener());
    }

    private void getSizes() {
        spice.execute(new SizesJsonResquest(getActivity()), "size", DurationInMillis.ONE_DAY, new SizeListener());
    }

    private void setNovaDroplet(String nome, Number size_id, Number image_id, Number region_id, boolean private_networking) {
        // Rotation stays locked while the progress dialog is up, and both NovaDropletListener
        // callbacks unlock it. This request passes no cache key, so it always goes to the network.
        utils.lockScreenRotation(this.getActivity());
        pb = ProgressDialog.show(getActivity(), null, getString(R.string.enviando_solicitacao));
        spice.execute(new NovaDropletJsonResquest(getActivity(), nome, size_id, image_id, region_id, private_networking), new NovaDropletListener());
    }

    private void showApiKeyError(SpiceException spiceException) {
        // Only an HTTP 401 from a client error cause triggers the credential reset. Other
        // statuses, cancellations and other exceptions are only logged.
        if (spiceException.getCause() instanceof HttpClientErrorException) {
            HttpClientErrorException exception = (HttpClientErrorException) spiceException.getCause();
            if (exception.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Log.v("DigitalOcean", "Erro na reposta servidor 401");
                // The access flag and API key are cleared before the dialog appears, so the key is
                // gone even if the dialog is closed without pressing OK.
                pref.acesso_ok().put(false);
                pref.api_key().remove();
                dialogoBuilder.setMessage(R.string.api_key_expired);
                dialogoBuilder.setTitle(R.string.erro);
                dialogoBuilder.setNeutralButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK opens Inicial_ and finishes the current activity.
                        Intent it = new Intent(getActivity(), Inicial_.class);
                        startActivity(it);
                        getActivity().finish();
                    }
                });
                dialogoBuilder.show();
            } else {
                Log.v("DigitalOcean", "Outro erro de rede ");
            }
        } else {
            if (spiceException instanceof RequestCancelledException) {
                Log.v("DigitalOcean", "Cancelado");
            } else {
                Log.v("DigitalOcean", "Outra exception");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        spice.start(getActivity());
        // The service is unbound in onStop.
        getActivity().bindService(new Intent(getActivity(), ServiceGeral.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        spice.shouldStop();
        // Undoes the bindService call made in onStart.
        getActivity().unbindService(mConnection);
        super.onStop();
    }

    private class SizeListener implements RequestListener<Ocean> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            progress.setVisibility(View.GONE);
            AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            showApiKeyError(spiceException);
        }

        @Override
        public void onRequestSuccess(Ocean result) {

            // Last step of the loading chain. It stores the sizes, shows the form and accept item,
            // and builds the adapter whose non-null value afterViews later checks.
            ocean.setSizes(result.getSizes());
            progress.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            showItensMenu();

            adapter = new AdapterSizes(getActivity(), result.getSizes());
            listView.setAdapter(adapter);

        }
    }

    private class ImagesListener implements RequestListener<Ocean> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            progress.setVisibility(View.GONE);
            AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            showApiKeyError(spiceException);
        }

        @Override
        public void onRequestSuccess(Ocean result) {
            ocean.setImages(result.getImages());
            // The names are added in the same order as ocean's image list, so spinner position i
            // maps to image i in itemAceitar.
            List<String> images = new ArrayList<String>();
            for (int i = 0; i < result.getImages().size(); i++) {
                images.add(result.getImages().get(i).getName());
            }
            adapterImage = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, images);
            adapterImage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerImages.setAdapter(adapterImage);
            // Selects the first entry, so a position is already selected before the user picks
            // one.
            spinnerImages.setSelection(0);

            getSizes();
        }
    }

    private class RegionListener implements RequestListener<Ocean> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            progress.setVisibility(View.GONE);
            AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            showApiKeyError(spiceException);
        }

        @Override
        public void onRequestSuccess(Ocean result) {
            // Stores the regions and fills the region spinner the same way images are handled,
            // then continues the chain with getImages.
            ocean.setRegions(result.getRegions());
            List<String> regioes = new ArrayList<String>();
            for (int i = 0; i < result.getRegions().size(); i++) {
                regioes.add(result.getRegions().get(i).getName());
            }
            adapterRegioes = new ArrayAdapter<String>(getSherlockActivity(), android.R.layout.simple_spinner_item, regioes);
            adapterRegioes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerRegioes.setAdapter(adapterRegioes);
            spinnerRegioes.setSelection(0);

            getImages();
        }
    }

    private class NovaDropletListener implements RequestListener<Ocean> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (pb != null) {
                pb.dismiss();
            }
            AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            showApiKeyError(spiceException);
            utils.unlockScreenRotation(getActivity());
        }

        @Override
        public void onRequestSuccess(Ocean result) {

            if (pb != null) {
                pb.dismiss();
            }

            // Status is compared ignoring case, so "ok" also passes. Any other status shows the
            // error message.
            if (result.getStatus().equalsIgnoreCase("OK")) {

                // Passes the new droplet's event id, the stored client id and API key, the name
                // trimmed only at its ends, and the creating text twice.
                serviceGeral.getEvent(result.getDroplet().getEvent_id().toString(),
                        pref.client_id().get(),
                        pref.api_key().get(),
                        editTextNome.getText().toString().trim(),
                        getString(R.string.criando),
                        getString(R.string.criando));

            } else {
                AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao, AppMsg.STYLE_ALERT).show();
            }

            // Rotation is unlocked after either branch.
            utils.unlockScreenRotation(getActivity());
        }
    }
}
