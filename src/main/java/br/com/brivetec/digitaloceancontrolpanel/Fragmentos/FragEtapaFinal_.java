/*
 * Binds FragEtapaFinal to its frag_etapa_final layout. onCreate injects the preferences and
 * registers for view changes under a swapped notifier, and onCreateView keeps the view that ids
 * are looked up in. onViewCreated then triggers onViewChanged, which fills the progress bar, the
 * two text fields, the save button and the layout, hooks the button to salvar and ends with
 * afterViews. No options menu is turned on here.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that wires the views, the preferences and the save click for FragEtapaFinal.
 */
public final class FragEtapaFinal_
    extends FragEtapaFinal
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier routes the registration in init_ to this fragment.
        // Restoring it after super.onCreate leaves the notifiers of other components intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null until onCreateView has stored the root, so early lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // frag_etapa_final is inflated only when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_etapa_final, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // preferencias is ready before super.onCreate runs.
        preferencias = new Preferencias_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered in init_, which here is only this
        // fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.frag_etapa_final_pb));
        editTextClientId = ((EditText) hasViews.findViewById(R.id.frag_etapa_final_editText_client_id));
        editTextApiKey = ((EditText) hasViews.findViewById(R.id.frag_etapa_final_editText_api_key));
        btnSalvar = ((Button) hasViews.findViewById(R.id.frag_etapa_final_btn_salvar));
        layout = ((LinearLayout) hasViews.findViewById(R.id.frag_etapa_layout));
        {
            // The button is looked up a second time for the listener. When it is absent, no click
            // handler is set and salvar cannot be reached from it.
            View view = hasViews.findViewById(R.id.frag_etapa_final_btn_salvar);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The qualified call makes the anonymous listener invoke the fragment's
                        // salvar.
                        FragEtapaFinal_.this.salvar();
                    }

                });
            }
        }
        // Called after every field and the click handler are in place.
        afterViews();
    }

}
