/*
 * Binds MenuEsquerdo to the frag_menu_esquerdo layout through the same notifier steps: it
 * registers during onCreate, keeps the view from onCreateView, and runs onViewChanged after
 * onViewCreated. That method finds the list, sends item clicks to listaItemClick with the row
 * position and then calls afterViews. It injects no preferences and adds no menu.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.brivetec.digitaloceancontrolpanel.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the list and its item click for MenuEsquerdo. Named by the
 * fragment tag of res/layout/menu_esquerdo.xml.
 */
public final class MenuEsquerdo_
    extends MenuEsquerdo
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Its own notifier is installed while init_ and super.onCreate run, and the earlier one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until the content view exists.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is kept when it is non-null. Otherwise the layout is inflated without
        // attaching it to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_menu_esquerdo, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the binding in onViewChanged once the view is complete.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lista = ((ListView) hasViews.findViewById(R.id.frag_menu_esquerdo_listView));
        // A missing list leaves lista null and skips the listener.
        if (lista != null) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the position is passed on; the row view and the row id are dropped.
                    listaItemClick(position);
                }

            });
        }
        // afterViews runs after lista is bound.
        afterViews();
    }

}
