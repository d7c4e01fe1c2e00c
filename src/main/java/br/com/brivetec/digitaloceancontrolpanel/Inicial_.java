/*
 * Binds Inicial as an activity. onCreate registers it for view changes, injects preferencias, runs
 * inject and the parent's onCreate, and then sets activity_inicial. Each setContentView overload
 * notifies the listener after the parent call, so onViewChanged binds the pager and calls
 * afterViews whenever content is set.
 */
package br.com.brivetec.digitaloceancontrolpanel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of Inicial: injects the preferences, runs the access check, sets the
 * activity_inicial layout and binds its views. This is the activity the manifest launches.
 */
public final class Inicial_
    extends Inicial
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is restored before setContentView runs. The overloads still fire the
        // listener registered in init_, because they notify onViewChangedNotifier_ directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after init_ and super.onCreate, so mViewPager is still null during both of them.
        setContentView(R.layout.activity_inicial);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferencias = new Preferencias_(this);
        // @AfterInject runs once the preferences are in place, before the views exist.
        inject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mViewPager stays null if the layout has no view with the pager id.
        mViewPager = ((ViewPager) hasViews.findViewById(R.id.pager));
        afterViews();
    }

}
