/*
 * Extends FragDropletDetalhe with the wiring its fields need: preferences, fragment arguments,
 * view lookups and the options menu. onCreate swaps in its own OnViewChangedNotifier while init_
 * registers this fragment and injects arguments, then restores the previous notifier.
 * onViewCreated later fires that notifier, which makes onViewChanged look up each view and then
 * call afterViews. The nested FragmentBuilder_ collects idDroplet and nomeDroplet into a Bundle
 * and returns a new instance carrying it.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragDropletDetalhe_
        extends FragDropletDetalhe
        implements HasViews, OnViewChangedListener {

    /**
     * These keys match the literal strings used by injectFragmentArguments_ and FragmentBuilder_.
     */
    public static final String ID_DROPLET_ARG = "idDroplet";
    public static final String NOME_DROPLET_ARG = "nomeDroplet";
    /**
     * Root view searched by findViewById; null until onCreateView has run.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, registerOnViewChangedListener in init_ registers into
        // onViewChangedNotifier_; restoring the previous one afterwards sends later registrations
        // back to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before the parent's onCreate, so pref and the argument fields are already set
        // when that code runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView, so view lookups only succeed once contentView_ is set.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept; only when it returns null is frag_droplet_detalhe
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_droplet_detalhe, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new Preferencias_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier only after the view exists, so onViewChanged's lookups search
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout; afterViews runs only after
        // all of these fields are assigned.
        tvDisco = (TextView) hasViews.findViewById(R.id.tvDisco);
        layout = (LinearLayout) hasViews.findViewById(R.id.layout);
        tvIp = (TextView) hasViews.findViewById(R.id.tvIp);
        tvRegiao = (TextView) hasViews.findViewById(R.id.tvRegiao);
        tvNomeDroplet = (TextView) hasViews.findViewById(R.id.tvNomeDroplet);
        tvMemoria = (TextView) hasViews.findViewById(R.id.tvMemoria);
        tvImagem = (TextView) hasViews.findViewById(R.id.tvImagem);
        tvCustoHora = (TextView) hasViews.findViewById(R.id.tvCustoHora);
        tvCpu = (TextView) hasViews.findViewById(R.id.tvCpu);
        tvStatus = (TextView) hasViews.findViewById(R.id.tvStatus);
        progress = (ProgressBar) hasViews.findViewById(R.id.progress);
        tvCustoMes = (TextView) hasViews.findViewById(R.id.tvCustoMes);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or a key absent, the matching field is left untouched.
        if (args_ != null) {
            if (args_.containsKey("idDroplet")) {
                idDroplet = args_.getString("idDroplet");
            }
            if (args_.containsKey("nomeDroplet")) {
                nomeDroplet = args_.getString("nomeDroplet");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_geral is inflated before the parent's own menu code runs.
        inflater.inflate(R.menu.menu_geral, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance; only items it leaves unhandled reach the switch, and
        // an id not listed there keeps handled_ false.
        boolean handled_ = super.onOptionsItemSelected(item);
        if (!handled_) {
            switch (item.getItemId()) {
                case R.id.itemReiniciar:
                    itemReiniciar();
                    handled_ = true;
                    break;
                case R.id.itemConfig:
                    config();
                    handled_ = true;
                    break;
                case R.id.itemLigar:
                    itemLigar();
                    handled_ = true;
                    break;
                case R.id.itemAtualizar:
                    atualizar();
                    handled_ = true;
                    break;
                case R.id.itemDesligar:
                    itemDesligar();
                    handled_ = true;
                    break;
                case R.id.itemRename:
                    renomear();
                    handled_ = true;
                    break;
                case R.id.itemReiniciarForcado:
                    itemReiniciarForcado();
                    handled_ = true;
                    break;
                case R.id.itemDestruir:
                    itemDestruir();
                    handled_ = true;
                    break;
                case R.id.itemSnapshot:
                    snapshot();
                    handled_ = true;
                    break;
                case R.id.itemResize:
                    itemResize();
                    handled_ = true;
                    break;
                case R.id.itemDesligarForcado:
                    itemDesligarForcado();
                    handled_ = true;
                    break;
            }
        }
        return handled_;
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Declared to return FragDropletDetalhe but creates this subclass, so the wiring above is
         * what runs.
         */
        public FragDropletDetalhe build() {
            FragDropletDetalhe_ fragment_ = new FragDropletDetalhe_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the value under idDroplet and returns the builder for chaining, as in
         * builder().idDroplet(id).nomeDroplet(name).build().
         */
        public FragmentBuilder_ idDroplet(String idDroplet) {
            args_.putString("idDroplet", idDroplet);
            return this;
        }

        public FragmentBuilder_ nomeDroplet(String nomeDroplet) {
            args_.putString("nomeDroplet", nomeDroplet);
            return this;
        }
    }
}
