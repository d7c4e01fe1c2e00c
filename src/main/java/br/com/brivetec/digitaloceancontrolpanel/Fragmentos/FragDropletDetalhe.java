/*
 * Shows the details of one droplet and runs power, rename, snapshot, resize and destroy actions on
 * it through a spice manager. Loading is a chain of four requests: getDroplet's listener starts
 * the regions request, that listener starts the image request, and that listener starts the sizes
 * request. Each step reads the droplet response kept in oceanGeral. The chain fills the text views
 * and string fields, and only a successful sizes reply sets salvo and shows the action menu. Each
 * action asks for confirmation with rotation locked and sends one request. Its listener hands the
 * returned event id to the bound ServiceGeral. A 401 on any request clears the stored key and
 * sends the user back to Inicial_.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.Inicial_;
import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.R;
import br.com.brivetec.digitaloceancontrolpanel.Service.DesligarDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.DesligarForcadoDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.DestruirDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.DropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.ImageJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.JsonSpiceService;
import br.com.brivetec.digitaloceancontrolpanel.Service.LigarDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.RegioesJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.ReiniciarDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.ReiniciarForcadoDropletJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.ServiceGeral;
import br.com.brivetec.digitaloceancontrolpanel.Service.SizesJsonResquest;
import br.com.brivetec.digitaloceancontrolpanel.Service.dao.DatabaseHelper;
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
import com.octo.android.robospice.request.listener.RequestCancellationListener;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

@EFragment(R.layout.frag_droplet_detalhe)
@OptionsMenu(R.menu.menu_geral)
public class FragDropletDetalhe extends SherlockFragment {

	/**
	 * Read from the fragment arguments. It is sent with every request and is part of the droplet
	 * request's cache key.
	 */
	@FragmentArg
	String idDroplet;
	/**
	 * Taken from the arguments at first, then replaced by the name in the droplet response. It is
	 * the title of the action progress dialogs and is passed to ServiceGeral.getEvent.
	 */
	@FragmentArg
	String nomeDroplet;

	/**
	 * Progress dialog of the latest action request; every action listener dismisses it, if set, on
	 * success or failure.
	 */
	ProgressDialog pb;

	/**
	 * Filled step by step as the load chain advances: name, IP and status from the droplet reply,
	 * region, image, then memory, disk, CPU and costs from the sizes reply.
	 */
	@ViewById
	public TextView tvNomeDroplet, tvCpu, tvDisco, tvImagem, tvMemoria,
			tvRegiao, tvStatus, tvIp, tvCustoHora, tvCustoMes;
	@ViewById
	public ProgressBar progress;
	@ViewById
	public LinearLayout layout;

	/**
	 * Source of client_id and api_key for every request and dialog; showApiKeyError resets
	 * acesso_ok and removes api_key on a 401.
	 */
	@Pref
	public Preferencias_ pref;

	/**
	 * Null until mConnection's onServiceConnected runs. The action listeners call getEvent on it
	 * once a request succeeds.
	 */
	private ServiceGeral serviceGeral;
	protected boolean mBound;
	Bundle bl;
	/**
	 * Droplet response from the first step of the chain; RegionListener, ImageListener's trigger
	 * and SizeListener read its region, image and size ids, so they must only run after
	 * DropletListener has set it.
	 */
	private Ocean oceanGeral;
	/**
	 * Whole sizes response, set on every successful sizes reply; showDialogResize sends its size
	 * list to the resize dialog.
	 */
	public Ocean oceanSize;
	/**
	 * Kept across menu recreation so onCreateOptionsMenu can carry the current visibility over to
	 * the new menu; showItensMenu and hidenItensMenu act only when these are set.
	 */
	MenuItem itemPower, itemSnapshot, itemConfig, itemDestruir, itemRename,
			itemResize;

	/**
	 * builder is shared by all confirmation dialogs, and each action overwrites its message and
	 * both buttons before showing it; dialogoBuilder is used only for the expired key message.
	 */
	AlertDialog.Builder builder, dialogoBuilder;

	/**
	 * Started in onStart and stopped in onStop, so requests and their listeners belong to the
	 * visible period of the fragment.
	 */
	private SpiceManager spiceManager = new SpiceManager(JsonSpiceService.class);

	/**
	 * Copies of the shown texts. They let afterViews refill a new view without a network call once
	 * salvo is true.
	 */
	String ip, status, regiao, imagem, cpu, disco, memoria, custoHora,
			custoMes;

	Utils utils = new Utils();

	private DatabaseHelper databaseHelper = null;

	/**
	 * True only after a sizes reply with status ok has filled every field; atualizar resets it to
	 * force a fresh load.
	 */
	private boolean salvo = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance and its fields survive a configuration change, so after a rotation salvo
		// and the saved strings are still set and afterViews can restore the view from them.
		setRetainInstance(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// itemPower is set only after a first menu creation; on a later recreation its state
		// decides the visibility of all six new items.
		if (itemPower != null) {
			// Example: if the load chain had hidden the items, itemPower is invisible and all six
			// items in the new menu are created hidden too, so a rotation mid-load does not reveal
			// actions early.
			if (itemPower.isVisible()) {
				itemPower = menu.findItem(R.id.itemPower).setVisible(true);
				itemSnapshot = menu.findItem(R.id.itemSnapshot).setVisible(true);
				itemConfig = menu.findItem(R.id.itemConfig).setVisible(true);
				itemDestruir = menu.findItem(R.id.itemDestruir).setVisible(true);
				itemRename = menu.findItem(R.id.itemRename).setVisible(true);
				itemResize = menu.findItem(R.id.itemResize).setVisible(true);
			} else {
				itemPower = menu.findItem(R.id.itemPower).setVisible(false);
				itemSnapshot = menu.findItem(R.id.itemSnapshot).setVisible(false);
				itemConfig = menu.findItem(R.id.itemConfig).setVisible(false);
				itemDestruir = menu.findItem(R.id.itemDestruir).setVisible(false);
				itemRename = menu.findItem(R.id.itemRename).setVisible(false);
				itemResize = menu.findItem(R.id.itemResize).setVisible(false);
			}
		} else {
			// First creation: the items keep the visibility set in the menu resource until
			// showItensMenu or hidenItensMenu changes them.
			itemPower = menu.findItem(R.id.itemPower);
			itemSnapshot = menu.findItem(R.id.itemSnapshot);
			itemConfig = menu.findItem(R.id.itemConfig);
			itemDestruir = menu.findItem(R.id.itemDestruir);
			itemRename = menu.findItem(R.id.itemRename);
			itemResize = menu.findItem(R.id.itemResize);
		}
	}

	/**
	 * Called when the sizes reply succeeds; does nothing while the menu has not been created.
	 */
	private void showItensMenu() {
		if (itemPower != null) {
			itemPower.setVisible(true);
			itemSnapshot.setVisible(true);
			itemConfig.setVisible(true);
			itemDestruir.setVisible(true);
			itemRename.setVisible(true);
			itemResize.setVisible(true);
		}
	}

	/**
	 * Called when a load starts and when the sizes request fails, so actions are not offered while
	 * the droplet data is incomplete.
	 */
	private void hidenItensMenu() {
		if (itemPower != null) {
			itemPower.setVisible(false);
			itemSnapshot.setVisible(false);
			itemConfig.setVisible(false);
			itemDestruir.setVisible(false);
			itemRename.setVisible(false);
			itemResize.setVisible(false);
		}

	}

	/**
	 * The dialog reads oceanSize, which is set only by SizeListener. The menu item is visible
	 * only after that, so the list is present when the item is chosen.
	 */
	@OptionsItem
	public void itemResize() {
		showDialogResize();
	}

	/**
	 * Bound to the menu item whose id matches the method name.
	 */
	@OptionsItem
	public void itemDestruir() {
		// Rotation is locked while the confirmation is open. It is unlocked by the No button, by
		// closing the dialog, or by the request listener that the Yes button leads to.
		utils.lockScreenRotation(getSherlockActivity());

		// The builder is shared, so the message and both buttons are set again here to replace
		// those left by a previous action.
		builder.setMessage(getString(R.string.alerta_destruir));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the id is passed; the destroy request is built from the id and the
						// activity.
						destruirDroplet(idDroplet);
					}
				});
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						utils.unlockScreenRotation(getSherlockActivity());
					}
				});
		builder.show();

	}

	/**
	 * Opens the per-droplet preference screen; the droplet id is passed as the preference name and
	 * the name as the title.
	 */
	@OptionsItem(R.id.itemConfig)
	public void config() {
		Intent it = new Intent(getActivity(), PreferenceDroplet.class);
		Bundle bl = new Bundle();
		bl.putString("KEY_NOME_PREF", idDroplet);
		bl.putString("KEY_NOME_DROPLET", nomeDroplet);
		it.putExtras(bl);
		startActivity(it);
	}

	@OptionsItem(R.id.itemSnapshot)
	public void snapshot() {
		showDialogSnapshot();
	}

	@OptionsItem(R.id.itemRename)
	public void renomear() {
		showDialogRenomear();
	}

	/**
	 * All three dialog helpers use the tag "dialog", so opening one first removes any of the
	 * others still shown; adding to the back stack lets Back close the dialog.
	 */
	private void showDialogSnapshot() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		FragDialogoSnapshot newFragment = new FragDialogoSnapshot();

		Bundle bl = new Bundle();
		bl.putString("id_droplet", idDroplet);
		// The credentials are read from the preferences when the dialog opens, so a key changed
		// later is not seen by an already open dialog.
		bl.putString("client_id", pref.client_id().get());
		bl.putString("api_key", pref.api_key().get());
		bl.putString("nomeDroplet", nomeDroplet);
		newFragment.setArguments(bl);
		newFragment.show(ft, "dialog");
	}

	private void showDialogResize() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		FragDialogoResize newFragment = new FragDialogoResize();

		Bundle bl = new Bundle();
		bl.putString("id_droplet", idDroplet);
		bl.putString("client_id", pref.client_id().get());
		bl.putString("api_key", pref.api_key().get());
		bl.putString("nomeDroplet", nomeDroplet);
		// Needs oceanSize from a finished sizes load; the list travels as a Serializable argument.
		bl.putSerializable("sizes", oceanSize.getSizes());
		newFragment.setArguments(bl);
		newFragment.show(ft, "dialog");
	}

	private void showDialogRenomear() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		FragDialogoRenomear newFragment = new FragDialogoRenomear();

		Bundle bl = new Bundle();
		bl.putString("id_droplet", idDroplet);
		bl.putString("client_id", pref.client_id().get());
		bl.putString("api_key", pref.api_key().get());
		bl.putString("nomeDroplet", nomeDroplet);
		newFragment.setArguments(bl);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Bound to the menu item whose id matches the method name; follows the same confirm, lock and
	 * unlock pattern as the other power actions.
	 */
	@OptionsItem
	public void itemLigar() {
		utils.lockScreenRotation(getSherlockActivity());

		builder.setMessage(getString(R.string.alerta_ligar));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The credentials are passed along, but ligarDroplet builds its request
						// from the id and the activity.
						ligarDroplet(idDroplet, pref.client_id().get(), pref
								.api_key().get());
					}
				});
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						utils.unlockScreenRotation(getSherlockActivity());
					}
				});
		builder.show();

	}

	/**
	 * Restart confirmation; Yes sends the restart request, No or cancel unlocks rotation.
	 */
	@OptionsItem
	public void itemReiniciar() {
		utils.lockScreenRotation(getSherlockActivity());

		builder.setMessage(getString(R.string.alerta_reiniciar));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						reiniciarDroplet(idDroplet, pref.client_id().get(), pref
								.api_key().get());
					}
				});
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						utils.unlockScreenRotation(getSherlockActivity());
					}
				});
		builder.show();

	}

	/**
	 * Power-off confirmation; the Yes handler reads the credentials at click time.
	 */
	@OptionsItem
	public void itemDesligar() {
		utils.lockScreenRotation(getSherlockActivity());

		builder.setMessage(getString(R.string.alerta_desligar));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						desligarDroplet(idDroplet, pref.client_id().get(), pref
								.api_key().get());
					}

				});

		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						utils.unlockScreenRotation(getSherlockActivity());
					}

				});

		builder.show();
	}

	/**
	 * Forced restart confirmation, same flow as itemReiniciar with its own message.
	 */
	@OptionsItem
	public void itemReiniciarForcado() {
		utils.lockScreenRotation(getSherlockActivity());

		builder.setMessage(getString(R.string.alerta_reiniciar_forcado));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						reiniciarForcadoDroplet(idDroplet,
								pref.client_id().get(), pref.api_key().get());
					}

				});

		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						utils.unlockScreenRotation(getSherlockActivity());
					}

				});

		builder.show();
	}

	/**
	 * Forced power-off confirmation; it is the only action whose request receives the credentials
	 * itself.
	 */
	@OptionsItem
	public void itemDesligarForcado() {
		utils.lockScreenRotation(getSherlockActivity());

		builder.setMessage(getString(R.string.alerta_desligar_forcado));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						desligarForcadoDroplet(idDroplet,
								pref.client_id().get(), pref.api_key().get());
					}

				});

		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						utils.unlockScreenRotation(getSherlockActivity());
					}

				});

		builder.show();
	}

	/**
	 * Rotation is locked again here, so the listener's unlock also covers a request started
	 * without the menu dialog.
	 */
	private void destruirDroplet(String id_droplet) {
		utils.lockScreenRotation(getSherlockActivity());
		// The progress dialog stays until the listener dismisses it, which blocks further menu use
		// while the request runs.
		pb = ProgressDialog.show(getActivity(), nomeDroplet,
				getString(R.string.enviando_solicitacao));
		// The request cache key is fixed per action type, and the duration passed is
		// ALWAYS_EXPIRED.
		spiceManager.execute(new DestruirDropletJsonResquest(id_droplet,
				getActivity()), "destruir_droplet", DurationInMillis.ALWAYS_EXPIRED,
				new DestruirDropletListener());
	}

	private void ligarDroplet(String id_droplet, String client_id,
			String api_key) {
		utils.lockScreenRotation(getSherlockActivity());
		pb = ProgressDialog.show(getActivity(), nomeDroplet,
				getString(R.string.enviando_solicitacao));
		// Same pattern as destruirDroplet, with its own fixed cache key and listener.
		spiceManager.execute(new LigarDropletJsonResquest(id_droplet,
				getActivity()), "ligar_droplet", DurationInMillis.ALWAYS_EXPIRED,
				new LigarDropletListener());
	}

	private void desligarDroplet(String id_droplet, String client_id,
			String api_key) {
		utils.lockScreenRotation(getSherlockActivity());
		pb = ProgressDialog.show(getActivity(), nomeDroplet,
				getString(R.string.enviando_solicitacao));
		spiceManager.execute(new DesligarDropletJsonResquest(id_droplet,
				getActivity()), "desligar_droplet",
				DurationInMillis.ALWAYS_EXPIRED, new DesligarDropletListener());
	}

	private void desligarForcadoDroplet(String id_droplet, String client_id,
			String api_key) {
		utils.lockScreenRotation(getSherlockActivity());
		pb = ProgressDialog.show(getActivity(), nomeDroplet,
				getString(R.string.enviando_solicitacao));
		// Unlike the other actions, this request is built from the id and the two credentials
		// instead of the activity.
		spiceManager
				.execute(
						new DesligarForcadoDropletJsonResquest(id_droplet,
								client_id, api_key),
						"desligar_forcado_droplet",
						DurationInMillis.ALWAYS_EXPIRED,
						new DesligarForcadoDropletListener());

	}

	private void reiniciarDroplet(String id_droplet, String client_id,
			String api_key) {
		utils.lockScreenRotation(getSherlockActivity());
		pb = ProgressDialog.show(getActivity(), nomeDroplet,
				getString(R.string.enviando_solicitacao));
		// The restart and forced restart requests use separate keys and listeners, though both
		// report the same message to the service.
		spiceManager.execute(new ReiniciarDropletJsonResquest(id_droplet,
				getActivity()), "reiniciar_droplet",
				DurationInMillis.ALWAYS_EXPIRED, new ReiniciarDropletListener());

	}

	private void reiniciarForcadoDroplet(String id_droplet, String client_id,
			String api_key) {
		utils.lockScreenRotation(getSherlockActivity());
		pb = ProgressDialog.show(getActivity(), nomeDroplet,
				getString(R.string.enviando_solicitacao));
		spiceManager.execute(new ReiniciarForcadoDropletJsonResquest(id_droplet,
				getActivity()), "reiniciar_forcado_droplet",
				DurationInMillis.ALWAYS_EXPIRED,
				new ReiniciarForcadoDropletListener());
	}

	/**
	 * Runs on every new view, including the one made after a rotation of this retained instance.
	 */
	@AfterViews
	public void afterViews() {
		// The builders are made again with each new view, so a retained instance shows its
		// dialogs on the current activity. Closing a confirmation with Back or outside it
		// releases the rotation like its No button.
		dialogoBuilder = new AlertDialog.Builder(getActivity());
		builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setIcon(R.drawable.ic_action_alerts_and_states_warning);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				utils.unlockScreenRotation(getSherlockActivity());
			}
		});
		// The name is shown at once, even before the droplet request answers.
		tvNomeDroplet.setText(nomeDroplet);
		// Without saved data the chain is started; with it, the views are refilled from the string
		// fields.
		if (!salvo) {
			getDroplet();
		}else{
			tvNomeDroplet.setText(nomeDroplet);
				tvCpu.setText(cpu);
				tvDisco.setText(disco);
				tvImagem.setText(imagem);
				tvMemoria.setText(memoria);
				tvRegiao.setText(regiao);
				tvStatus.setText(status);
				tvIp.setText(ip);
				tvCustoHora.setText(custoHora);
				tvCustoMes.setText(custoMes);

				// status was stored upper-cased, so the comparison ignores case: "OFF" matches
				// "off" and shows red, "ACTIVE" shows green, any other state orange.
				if (status.equalsIgnoreCase("off")) {
					tvStatus.setTextColor(getResources().getColor(
							R.color.vermelho));
				} else if (status.equalsIgnoreCase("active")) {
					tvStatus.setTextColor(getResources().getColor(
							R.color.verde));
				} else {
					tvStatus.setTextColor(getResources().getColor(
							R.color.amarelo_laranja));
				}
			
		}

	}

	/**
	 * First step of the load chain. The menu is hidden and the spinner shown until SizeListener
	 * ends the chain or a failure listener shows the layout again.
	 */
	private void getDroplet() {
		hidenItensMenu();
		progress.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);
		// Cached under the droplet's own key for one second, so a quick repeat refresh can reuse
		// the last answer instead of hitting the network.
		spiceManager.execute(new DropletJsonResquest(idDroplet,
				getActivity()), "Droplet" + idDroplet, DurationInMillis.ONE_SECOND,
				new DropletListener());

	}

	/**
	 * Cached for a day under one fixed key, so every droplet detail screen shares the same region
	 * list.
	 */
	private void getRegions() {
		spiceManager.execute(new RegioesJsonResquest(getActivity()), "Regioes",
				DurationInMillis.ONE_DAY, new RegionListener());

	}

	/**
	 * The cache key includes the image id, so each image is cached for a minute on its own.
	 */
	private void getImage(String id_image) {
		spiceManager.execute(new ImageJsonResquest(id_image, getActivity()),
				"image" + id_image, DurationInMillis.ONE_MINUTE, new ImageListener());

	}

	/**
	 * Sizes are cached for a day under one fixed key, like the regions.
	 */
	private void getSizes() {
		spiceManager.execute(new SizesJsonResquest(getActivity()), "size",
				DurationInMillis.ONE_DAY, new SizeListener());

	}

	@OptionsItem(R.id.itemAtualizar)
	public void atualizar() {
		// With salvo false, a view recreated during the reload starts a new load instead of
		// showing old strings.
		salvo = false;
		getDroplet();
	}

	/**
	 * The spice manager and the service binding are started together. Both are stopped in
	 * onStop, and serviceGeral is filled in asynchronously by mConnection.
	 */
	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(getSherlockActivity());
		getActivity().bindService(new Intent(getActivity(), ServiceGeral.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stops the spice manager and unbinds before the superclass call, matching the start and bind
	 * in onStart.
	 */
	@Override
	public void onStop() {
		spiceManager.shouldStop();
		getActivity().unbindService(mConnection);
		super.onStop();
	}

	/**
	 * First step: keeps the droplet reply and starts the region lookup.
	 */
	private class DropletListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException exception) {
			// A failure ends the chain: the spinner goes away and the layout shows whatever values
			// it already had, with the menu still hidden.
			progress.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			showApiKeyError(exception);
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {
			// Must be stored before getRegions is started, because RegionListener reads it.
			oceanGeral = ocean;
			getRegions();
			tvNomeDroplet.setText(ocean.getDroplet().getName());
			nomeDroplet = ocean.getDroplet().getName();
			tvIp.setText(ocean.getDroplet().getIp_address());
			ip = ocean.getDroplet().getIp_address();
			// Shown and stored upper-cased, e.g. "active" becomes "ACTIVE"; the colour test below
			// uses the raw value.
			tvStatus.setText(ocean.getDroplet().getStatus().toUpperCase());
			status = ocean.getDroplet().getStatus().toUpperCase();


			if (ocean.getDroplet().getStatus().equals("off")) {
				tvStatus.setTextColor(getResources()
						.getColor(R.color.vermelho));
			} else if (ocean.getDroplet().getStatus().equals("active")) {
				tvStatus.setTextColor(getResources().getColor(R.color.verde));
			} else {
				tvStatus.setTextColor(getResources().getColor(
						R.color.amarelo_laranja));
			}

		}

	}

	/**
	 * Second step: finds the droplet's region name and then asks for the image.
	 */
	private class RegionListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException exception) {
			progress.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			showApiKeyError(exception);
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {
			// Linear search comparing int values of the droplet's region_id and each region id; if
			// none matches, tvRegiao and regiao keep their previous values.
			for (int i = 0; i < ocean.getRegions().size(); i++) {
				if (oceanGeral.getDroplet().getRegion_id().intValue() == ocean
						.getRegions().get(i).getId().intValue()) {
					tvRegiao.setText(ocean.getRegions().get(i).getName());
					regiao = ocean.getRegions().get(i).getName();
					break;
				}
			}
			// The image request starts whether or not a region matched; the id string is also its
			// cache key.
			getImage(oceanGeral.getDroplet().getImage_id().toString());
		}

	}

	/**
	 * Third step: shows the image and asks for the size list.
	 */
	private class ImageListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException exception) {
			progress.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			showApiKeyError(exception);
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			// Joins name and distribution: name "X" and distribution "Y" give "X --- Y".
			imagem = ocean.getImage().getName() + " --- "
					+ ocean.getImage().getDistribution();
			tvImagem.setText(imagem);

			getSizes();
		}
	}

	/**
	 * Last step of the chain: fills the size data, ends the spinner and shows the actions.
	 */
	private class SizeListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException exception) {
			progress.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			hidenItensMenu();
			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			showApiKeyError(exception);
		}

		@Override
		public void onRequestSuccess(Ocean ocean) {
			// Stored before the status check, so the resize dialog always gets the latest list.
			oceanSize = ocean;
			if (ocean.getStatus().equalsIgnoreCase("ok")) {
				// Linear search by int value of size_id; if nothing matches, the size fields keep
				// their old values but the load still counts as saved.
				for (int i = 0; i < ocean.getSizes().size(); i++) {
					if (oceanGeral.getDroplet().getSize_id().intValue() == ocean
							.getSizes().get(i).getId().intValue()) {
						tvMemoria.setText(ocean.getSizes().get(i).getName());
						memoria = ocean.getSizes().get(i).getName();
						// Example: disk 20 gives "20GB"; a cost_per_hour of 0.5 gives "0.5 USD";
						// cost_per_month is concatenated the same way.
						tvDisco.setText(ocean.getSizes().get(i).getDisk()
								+ "GB");
						disco = ocean.getSizes().get(i).getDisk() + "GB";
						tvCpu.setText(ocean.getSizes().get(i).getCpu());
						cpu = ocean.getSizes().get(i).getCpu();
						tvCustoHora.setText(ocean.getSizes().get(i)
								.getCost_per_hour().toString()
								+ " USD");
						custoHora = ocean.getSizes().get(i).getCost_per_hour()
								.toString() + " USD";
						tvCustoMes.setText(ocean.getSizes().get(i)
								.getCost_per_month()+ " USD");
						custoMes = ocean.getSizes().get(i).getCost_per_month()
								+ " USD";
						break;
					}
				}

				// Only here, on the path where every step succeeded, are the data marked saved and
				// the actions shown.
				progress.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				salvo = true;
				showItensMenu();
			} else {
				progress.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
						AppMsg.STYLE_ALERT).show();
			}
		}

	}

	/**
	 * Shared pattern for the action listeners: dismiss the progress dialog, on status OK send the
	 * event id to ServiceGeral.getEvent, otherwise show an alert, and always unlock rotation.
	 */
	private class LigarDropletListener implements RequestListener<Ocean>,
			RequestCancellationListener {
		@Override
		public void onRequestFailure(SpiceException exception) {

			if (pb != null) {
				pb.dismiss();
			}

			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			utils.unlockScreenRotation(getSherlockActivity());
			Log.v("DigitalOcean", "onRequestFailure");
			showApiKeyError(exception);

		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			if (pb != null) {
				pb.dismiss();
			}

			Log.v("DigitalOcean", "onRequestSuccess");
			if (ocean.getStatus().equalsIgnoreCase("OK")) {
				// The event id, credentials, name and a progress text are handed to the bound
				// service, which uses serviceGeral from mConnection.
				serviceGeral.getEvent(ocean.getEvent_id().toString(), pref
						.client_id().get(), pref.api_key().get(), nomeDroplet,
						getString(R.string.ligando), getString(R.string.ligando));
			} else {
				AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
						AppMsg.STYLE_ALERT).show();
			}
			utils.unlockScreenRotation(getSherlockActivity());
		}

		@Override
		public void onRequestCancelled() {
			utils.unlockScreenRotation(getSherlockActivity());
			Log.v("DigitalOcean", "onRequestCancelled");
		}
	}

	/**
	 * Restart result; same handling as LigarDropletListener with the restart text.
	 */
	private class ReiniciarDropletListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException exception) {

			if (pb != null) {
				pb.dismiss();
			}

			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			utils.unlockScreenRotation(getSherlockActivity());
			showApiKeyError(exception);

		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			if (pb != null) {
				pb.dismiss();
			}
			if (ocean.getStatus().equalsIgnoreCase("OK")) {
				serviceGeral.getEvent(ocean.getEvent_id().toString(), pref
						.client_id().get(), pref.api_key().get(), nomeDroplet,
						getString(R.string.reiniciando), getString(R.string.reiniciando));
			} else {
				AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
						AppMsg.STYLE_ALERT).show();
			}
			utils.unlockScreenRotation(getSherlockActivity());
		}

	}

	/**
	 * Forced restart result; the service gets the same restart text as a normal restart.
	 */
	private class ReiniciarForcadoDropletListener implements
			RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException exception) {

			if (pb != null) {
				pb.dismiss();
			}

			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			utils.unlockScreenRotation(getSherlockActivity());
			showApiKeyError(exception);

		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			if (pb != null) {
				pb.dismiss();
			}

			if (ocean.getStatus().equalsIgnoreCase("OK")) {
				serviceGeral.getEvent(ocean.getEvent_id().toString(), pref
						.client_id().get(), pref.api_key().get(), nomeDroplet,
						getString(R.string.reiniciando), getString(R.string.reiniciando));
			} else {
				AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
						AppMsg.STYLE_ALERT).show();
			}
			utils.unlockScreenRotation(getSherlockActivity());
		}

	}

	/**
	 * Power-off result; same handling with the power-off text.
	 */
	private class DesligarDropletListener implements RequestListener<Ocean> {

		@Override
		public void onRequestFailure(SpiceException exception) {

			if (pb != null) {
				pb.dismiss();
			}

			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			utils.unlockScreenRotation(getSherlockActivity());
			showApiKeyError(exception);

		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			if (pb != null) {
				pb.dismiss();
			}
			if (ocean.getStatus().equalsIgnoreCase("OK")) {
				serviceGeral.getEvent(ocean.getEvent_id().toString(), pref
						.client_id().get(), pref.api_key().get(), nomeDroplet,
						getString(R.string.desligando), getString(R.string.desligando));
			} else {
				AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
						AppMsg.STYLE_ALERT).show();
			}
			utils.unlockScreenRotation(getSherlockActivity());
		}

	}

	/**
	 * Forced power-off result; its cancellation callback only dismisses the progress dialog.
	 */
	private class DesligarForcadoDropletListener implements
			RequestListener<Ocean>, RequestCancellationListener {

		@Override
		public void onRequestFailure(SpiceException exception) {

			if (pb != null) {
				pb.dismiss();
			}

			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			utils.unlockScreenRotation(getSherlockActivity());
			showApiKeyError(exception);

		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			if (pb != null) {
				pb.dismiss();
			}

			if (ocean.getStatus().equalsIgnoreCase("OK")) {
				serviceGeral.getEvent(ocean.getEvent_id().toString(), pref
						.client_id().get(), pref.api_key().get(), nomeDroplet,
						getString(R.string.desligando), getString(R.string.desligando));
			} else {
				AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
						AppMsg.STYLE_ALERT).show();
			}
			utils.unlockScreenRotation(getSherlockActivity());
		}

		@Override
		public void onRequestCancelled() {

			if (pb != null) {
				pb.dismiss();
			}

		}

	}

	/**
	 * Destroy result; on OK the service gets the destroy text.
	 */
	private class DestruirDropletListener implements RequestListener<Ocean>,
			RequestCancellationListener {

		@Override
		public void onRequestFailure(SpiceException exception) {

			if (pb != null) {
				pb.dismiss();
			}

			AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
					AppMsg.STYLE_ALERT).show();
			utils.unlockScreenRotation(getSherlockActivity());
			Log.v("DigitalOcean", "onRequestFailure");
			showApiKeyError(exception);

		}

		@Override
		public void onRequestSuccess(Ocean ocean) {

			if (pb != null) {
				pb.dismiss();
			}

			Log.v("DigitalOcean", "onRequestSuccess");
			if (ocean.getStatus().equalsIgnoreCase("OK")) {
				serviceGeral.getEvent(ocean.getEvent_id().toString(), pref
						.client_id().get(), pref.api_key().get(), nomeDroplet,
						getString(R.string.destruindo), getString(R.string.destruindo));
			} else {
				AppMsg.makeText(getActivity(), R.string.erro_envio_solicitacao,
						AppMsg.STYLE_ALERT).show();
			}
			utils.unlockScreenRotation(getSherlockActivity());
		}

		@Override
		public void onRequestCancelled() {
			// A cancelled destroy unlocks rotation without dismissing the dialog.
			utils.unlockScreenRotation(getSherlockActivity());
			Log.v("DigitalOcean", "onRequestCancelled");
		}
	}

	/**
	 * The cast assumes ServiceGeral returns its MyBinder from onBind; serviceGeral stays null
	 * until this callback runs.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder binder) {
			ServiceGeral.MyBinder b = (ServiceGeral.MyBinder) binder;
			serviceGeral = b.getService();
			mBound = true;
			Log.v("DigitalOcean", "onServiceConnected: ");
		}

		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
			Log.v("DigitalOcean", "onServiceDisconnected: ");
		}
	};

	/**
	 * Only an HTTP 401 in the exception's cause gets special handling; any other error is only
	 * logged, after the caller has shown its own alert.
	 */
	private void showApiKeyError(SpiceException exception) {
		// o erro vem dentro de cause
		if (exception.getCause() instanceof HttpClientErrorException) {
			HttpClientErrorException httpException = (HttpClientErrorException) exception
					.getCause();
			if (httpException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
				Log.v("DigitalOcean", "Erro na reposta servidor 401");
				// acesso_ok is set to false and the stored api_key removed, so the stored
				// credentials no longer include the rejected key.
				pref.acesso_ok().put(false);
				pref.api_key().remove();
				dialogoBuilder.setMessage(R.string.api_key_expired);
				dialogoBuilder.setTitle(R.string.erro);

				// The only button restarts at Inicial_ and finishes this activity, so Back cannot
				// return to a screen without a valid key.
				dialogoBuilder.setNeutralButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(getActivity(),
										Inicial_.class);
								startActivity(it);
								getActivity().finish();
							}
						});
				dialogoBuilder.show();

			} else {
				Log.v("DigitalOcean", "Outro erro de rede ");
			}
		} else if (exception instanceof RequestCancelledException) {
			Log.v("DigitalOcean", "Cancelado");
		} else {
			Log.v("DigitalOcean", "Outra exception");
		}
	}

}
