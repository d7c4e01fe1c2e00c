/*
 * Subclass of FragNovaDroplet that wires up its annotations. During onCreate it reads preferences
 * and enables the options menu. It then inflates the layout, binds the annotated view fields once
 * the view exists and runs afterViews. It also inflates the menu and routes its items to
 * itemAtualizar and itemAceitar. A static builder creates instances with an empty argument bundle.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragNovaDroplet_
    extends FragNovaDroplet
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's own notifier is made current while init_ registers the fragment, and the
        // previous notifier is restored afterwards, so the registration lands on this instance
        // alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has set the content view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the parent class returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_nova_droplet, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new Preferencias_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the fields and calls afterViews, so
        // afterViews runs after each new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layout = ((LinearLayout) hasViews.findViewById(R.id.layout));
        progress = ((ProgressBar) hasViews.findViewById(R.id.progress));
        spinnerRegioes = ((Spinner) hasViews.findViewById(R.id.spinnerRegioes));
        editTextNome = ((EditText) hasViews.findViewById(R.id.editTextNome));
        tvTamanho = ((TextView) hasViews.findViewById(R.id.tvTamanho));
        spinnerImages = ((Spinner) hasViews.findViewById(R.id.spinnerImages));
        checkBoxPrivateNetwork = ((CheckBox) hasViews.findViewById(R.id.checkBoxPrivateNetwork));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before super so that the parent's onCreateOptionsMenu can find the
        // accept item.
        inflater.inflate(R.menu.menu_geral, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent handles the item first. Only items it leaves unhandled are mapped by id here,
        // and unknown ids return false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.itemAtualizar:
                itemAtualizar();
                return true;
            case R.id.itemAceitar:
                itemAceitar();
                return true;
            default:
                return false;
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Builds the subclass rather than the parent class, so the wiring above takes effect.
         */
        public FragNovaDroplet build() {
            FragNovaDroplet_ fragment_ = new FragNovaDroplet_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
