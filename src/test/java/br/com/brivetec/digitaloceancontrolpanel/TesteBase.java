package br.com.brivetec.digitaloceancontrolpanel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import digitalocean.DigitalOceanStub;

/**
 * Starts the API stand-in and does the host's part for the app's services: Robolectric does not
 * create a service on bindService, so each one is created here and handed to the binding.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

	protected static final String CLIENT_ID = "cliente-teste";
	protected static final String API_KEY = "chave-teste";

	protected DigitalOceanStub api;
	protected Application app;
	protected ServiceGeral serviceGeral;

	@Before
	public void iniciarAmbiente() throws Exception {
		app = RuntimeEnvironment.getApplication();
		api = new DigitalOceanStub(CLIENT_ID, API_KEY);
		api.start();
		// Must run before any service or activity makes a request, since the app's HTTPS calls
		// reach the stub server only while these proxy properties are set.
		api.apontarProxy();
		// Like Android, unbinding does not call onServiceDisconnected.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		// Each binder is registered before any activity starts, so the app's bindService calls get
		// these instances.
		ligarServico(JsonSpiceService.class);
		serviceGeral = ligarServico(ServiceGeral.class);
	}

	@After
	public void pararAmbiente() throws Exception {
		api.stop();
	}

	protected <T extends Service> T ligarServico(Class<T> classe) {
		// create() runs onCreate, and nothing here destroys the service, so every test gets fresh
		// instances.
		T servico = Robolectric.buildService(classe).create().get();
		Intent intent = new Intent(app, classe);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, classe),
				servico.onBind(intent));
		return servico;
	}

	protected void salvarAcesso() {
		// Stores the same credentials the stub server checks, so requests are not refused with
		// 401.
		new Preferencias_(app).edit().client_id().put(CLIENT_ID).api_key().put(API_KEY).acesso_ok().put(true).apply();
	}

	protected static void rodarLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, where the request listeners run, until the condition holds. */
	protected static void esperar(Callable<Boolean> condicao) throws Exception {
		// A 40 s ceiling in real time. Each round advances the looper by 100 ms of virtual time,
		// then sleeps 20 ms so the server and request threads can progress.
		long fim = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < fim) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condicao.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// Reached only after the 40 s pass without the condition holding.
		fail("condição não atingida");
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	public static List<String> textos(View view) {
		List<String> textos = new ArrayList<String>();
		// An INVISIBLE or GONE view hides its whole subtree, even children marked visible.
		if (view.getVisibility() != View.VISIBLE) {
			return textos;
		}
		// Empty TextViews are skipped. Buttons and EditTexts count, being TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			textos.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				textos.addAll(textos(grupo.getChildAt(i)));
			}
		}
		return textos;
	}

	/** Waits until the droplet list of the main screen holds at least that many droplets. */
	protected static ListView esperarLista(Activity principal, final int minimo) throws Exception {
		final ListView lista = (ListView) principal.findViewById(R.id.frag_droplets_listView);
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter stays null until the first list arrives, so null counts as not
				// ready.
				return lista.getAdapter() != null && lista.getAdapter().getCount() >= minimo;
			}
		});
		return lista;
	}

	/** Texts of the notifications that are showing. */
	protected List<String> notificacoes() {
		List<String> textos = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Gives "title: text"; a missing title or text shows as "null", e.g. "null: Done".
			textos.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return textos;
	}

	protected void esperarNotificacao(final String texto) throws Exception {
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notificacoes().contains(texto);
			}
		});
	}

	/** Waits for a dialog other than a progress dialog and returns it. */
	protected static AlertDialog esperarDialogo() throws Exception {
		esperar(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so without this check a loading dialog would
				// end the wait.
				return dialogo != null && !(dialogo instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The app's own connections to ServiceGeral that are bound now. */
	protected List<ServiceConnection> ligacoes() {
		List<ServiceConnection> ligacoes = new ArrayList<ServiceConnection>();
		for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
			// Keeps only connections whose class is in the app's packages, leaving out those of
			// libraries.
			if (c.getClass().getName().startsWith("br.")) {
				ligacoes.add(c);
			}
		}
		return ligacoes;
	}

	/** The activity that a dialog shows on. */
	protected static Activity atividade(Dialog dialogo) {
		Context ctx = dialogo.getContext();
		// Unwraps ContextWrappers such as ContextThemeWrapper; the cast throws if the chain ends
		// without an Activity.
		while (!(ctx instanceof Activity)) {
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		return (Activity) ctx;
	}

	protected static Intent proximaAtividade(Activity atividade) {
		// Each call takes one intent off the queue; null once none remain.
		return shadowOf(atividade).getNextStartedActivity();
	}
}
