/*
 * Final login step, where the user enters a client id and an API key, both filled in from
 * preferences when the view appears. Pressing save checks that neither field is empty, then sends
 * a status request with the trimmed values. On an "OK" reply OceanListener stores both values,
 * marks access as ok, opens FragActPrincipal and finishes the current activity. Any failure marks
 * access as not ok and, except a cancellation, shows an error dialog. The dialog builder is
 * created in salvar, so it exists before any listener callback uses it.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.OceanJsonResquestStatus;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Esta classe implementa o ultimo passo para realizar o login
 * cliente_id + api_key
 *
 * @fragment layout: frag_etapa_final.xml
 * <p/>
 */

@EFragment(R.layout.frag_etapa_final)
public class FragEtapaFinal extends Fragment {

    private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);
    /**
     * Dialog para mostrar caixas de mensagens
     */
    AlertDialog dialogo;
    /**
     * Dialog Builder para criação de dialog
     */
    AlertDialog.Builder dialogoBuilder;
    /**
     * Progress Bar
     */
    @ViewById(R.id.frag_etapa_final_pb)
    ProgressBar progressBar;

    /**
     * Injeção de preferencia
     */
    @Pref
    Preferencias_ preferencias;


    /**
     * Editext referente ao Client Id cadastrado
     */
    @ViewById(R.id.frag_etapa_final_editText_client_id)
    EditText editTextClientId;

    /**
     * Editext referente a Api Key cadastrado
     */
    @ViewById(R.id.frag_etapa_final_editText_api_key)
    EditText editTextApiKey;

    /**
     * Botao salvar para entar no ocean pessoal.
     */
    @ViewById(R.id.frag_etapa_final_btn_salvar)
    Button btnSalvar;

    /**
     * Metodo Click para acao do botao salvar.
     */
    @Click(R.id.frag_etapa_final_btn_salvar)
    void salvar() {
        // A fresh builder per press keeps title, message and button settings from an earlier
        // attempt from carrying over.
        dialogoBuilder = new AlertDialog.Builder(getActivity());
        // The emptiness test runs on the untrimmed text, so a field holding only spaces passes
        // here and is sent as an empty string after trimming.
        if (!editTextApiKey.getText().toString().isEmpty() && !editTextClientId.getText().toString().isEmpty()) {
            getOceanRest();
        } else {
            // Both fields are checked separately so both errors can show at once when both are
            // empty.
            if (editTextApiKey.getText().toString().isEmpty()) {
                editTextApiKey.setError(getString(R.string.vazio_api_key));
            }
            if (editTextClientId.getText().toString().isEmpty()) {
                editTextClientId.setError(getString(R.string.vazio_client_id));
            }
        }

    }

    Ocean ocean;

    /**
     * Layout do fragment
     */
    @ViewById(R.id.frag_etapa_layout)
    LinearLayout layout;

    /**
     * Carrega as preferencias assim que o fragment aparecer.
     */
    @AfterViews
    void afterViews() {
        // Prefills from storage; after a 401 in the droplet list the API key has been removed
        // there, so only the client id may come back filled.
        editTextClientId.setText(preferencias.client_id().get());
        editTextApiKey.setText(preferencias.api_key().get());
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Metodo para entrar na API do oceanpessoal.
     */
    private void getOceanRest() {
        // The form stays hidden until one of the listener callbacks makes it visible again.
        layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // create a request
        OceanJsonResquestStatus oceanJsonResquest = new OceanJsonResquestStatus(editTextClientId.getText().toString().trim(), editTextApiKey.getText().toString().trim());
        // execute it
        spiceManager.execute(oceanJsonResquest, "OceanStatus", DurationInMillis.ALWAYS_EXPIRED, new OceanListener());
    }

    /**
     * Classe que será o listener do status request
     */
    private class OceanListener implements RequestListener<Ocean> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            dialogoBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            // Access is marked as not ok for every failure, including a cancelled request that
            // shows no dialog.
            preferencias.acesso_ok().put(false);
            if (spiceException.getCause() instanceof HttpClientErrorException) {
                HttpClientErrorException ex = (HttpClientErrorException) spiceException.getCause();
                if (ex.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                    Log.v("DigitalOcean", "Erro na reposta servidor 401");
                    // A 401 and any other HTTP error show the same erro_entrar_ocean message; only
                    // the log line tells them apart.
                    dialogoBuilder.setMessage(R.string.erro_entrar_ocean);
                    dialogoBuilder.setTitle(R.string.erro);
                    dialogoBuilder.setNeutralButton(getString(android.R.string.ok), null);
                    dialogo = dialogoBuilder.create();
                    dialogo.show();
                } else {
                    Log.v("DigitalOcean", "Outro erro de rede ");
                    dialogoBuilder.setMessage(R.string.erro_entrar_ocean);
                    dialogoBuilder.setTitle(R.string.erro);
                    dialogoBuilder.setNeutralButton(getString(android.R.string.ok), null);
                    dialogo = dialogoBuilder.create();
                    dialogo.show();
                }
            } else if (spiceException instanceof RequestCancelledException) {
                Log.v("DigitalOcean", "Cancelado");
            } else {
                Log.v("DigitalOcean", "Outra exception", spiceException);
                // Failures without an HTTP cause, such as no connection, get the separate
                // erro_de_rede message.
                dialogoBuilder.setMessage(R.string.erro_de_rede);
                dialogoBuilder.setTitle(R.string.erro);
                dialogoBuilder.setNeutralButton(getString(android.R.string.ok), null);
                dialogo = dialogoBuilder.create();
                dialogo.show();

            }
        }

        @Override
        public void onRequestSuccess(Ocean ocean) {
            layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            dialogoBuilder.setIcon(android.R.drawable.ic_dialog_alert);

            // A reply whose status is not "OK" just restores the form, with no message and no
            // change to preferences.
            if (TextUtils.equals(ocean.getStatus(), "OK")) {
                Log.i("onSuccess", ocean.getStatus());
                preferencias.client_id().put(editTextClientId.getText().toString().trim());
                preferencias.api_key().put(editTextApiKey.getText().toString().trim());
                // acesso_ok is set last, after both credentials are stored, so the flag is only
                // true once both values are saved.
                preferencias.acesso_ok().put(true);
                Intent principal = new Intent(getActivity(), FragActPrincipal.class);
                startActivity(principal);
                // Finishing the login activity keeps Back from returning to this form once the
                // main screen is open.
                getActivity().finish();
            }
        }

    }

}
