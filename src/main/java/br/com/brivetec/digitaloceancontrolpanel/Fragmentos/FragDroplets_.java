/*
 * Extends FragDroplets to tie its layout and views to the fragment lifecycle. During onCreate it
 * installs its own notifier, injects the preferences, registers itself for view changes and turns
 * on the options menu. Once onViewCreated fires, the notifier calls onViewChanged, which looks up
 * each field by id, sends list clicks to listaItemClick and then runs afterViews. The menu adds
 * the menu_geral items and sends the refresh item to atualizar only when the parent class has not
 * handled it.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * Generated subclass that wires the views, the item click, the preferences and the menu for
 * FragDroplets.
 */
public final class FragDroplets_
    extends FragDroplets
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the fragment; it stays null until onCreateView, so findViewById returns null
     * before then.
     */
    private View contentView_;
    /**
     * Holds the listeners registered while onCreate runs and tells them when the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registerOnViewChangedListener call inside
        // init_ reaches this fragment's notifier. The previous notifier is put back afterwards, so
        // other components keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so pref is already set when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or when no view was made, lookups return null. onViewChanged then
        // leaves its fields null and skips the click wiring.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class wins. Only when the parent returns null is
        // frag_droplets inflated, without attaching it to container, since the fragment manager
        // attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_droplets, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new Preferencias_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this call the fragment would not get onCreateOptionsMenu, and the refresh item
        // would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so every field below is looked up in the
        // finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layout = ((LinearLayout) hasViews.findViewById(R.id.frag_droplets_layout));
        lista = ((ListView) hasViews.findViewById(R.id.frag_droplets_listView));
        tvVazio = ((TextView) hasViews.findViewById(R.id.frag_droplets_vazio));
        progress = ((ProgressBar) hasViews.findViewById(R.id.frag_droplets_progress));
        tvIp = ((TextView) hasViews.findViewById(R.id.frag_droplets_tv_ip));
        tvNome = ((TextView) hasViews.findViewById(R.id.frag_droplets_tv_nome));
        tvStatus = ((TextView) hasViews.findViewById(R.id.frag_droplets_tv_status));
        tvSeparador = ((TextView) hasViews.findViewById(R.id.frag_droplets_tv_separador));
        // The list may be missing from a layout returned by the parent. In that case lista is null
        // and items get no click handler.
        if (lista != null) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listaItemClick(position);
                }

            });
        }
        // Runs last, so afterViews sees every bound field and the click listener.
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_geral, menu);
        // menu_geral is inflated before the parent adds its own items.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent class gets the first chance. Only unhandled items reach the switch, where any
        // item other than itemAtualizar returns false so the activity can handle it.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.itemAtualizar:
                atualizar();
                return true;
            default:
                return false;
        }
    }

}
