package br.com.brivetec.digitaloceancontrolpanel.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastAlerta {

	private Context atividade;
    /**
     * Static, so it is shared by every instance; a new alert from any screen replaces the one
     * already shown.
     */
    private static Toast toast;
	
	public ToastAlerta(Context atividade) {
		super();
		this.atividade = atividade;
	}
	
	/**
	 * Exibe uma mensagem de curta duração na tela.
	 * @param mensagem
	 */
	public void showAlertaCurto(String mensagem) {
        // Cancelling first keeps alerts from queuing one after another.
        this.cancelToast();
		toast = Toast.makeText(atividade, mensagem, Toast.LENGTH_SHORT);			
		toast.show();
	}
	
	/**
	 * Exibe uma mensagem de curta duração na tela.
	 * @param ref_mensagem
	 */
	public void showAlertaCurto(int ref_mensagem) {
        this.cancelToast();
        toast = Toast.makeText(atividade, ref_mensagem, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Exibe uma mensagem de longa duração na tela.
	 * @param mensagem
	 */
	public void showAlertaLongo(String mensagem) {
        this.cancelToast();
        toast = Toast.makeText(atividade, mensagem, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Exibe uma mensagem de longa duração na tela.
	 * @param ref_mensagem
	 */
	public void showAlertaLongo(int ref_mensagem) {
        this.cancelToast();
        toast = Toast.makeText(atividade, ref_mensagem, Toast.LENGTH_LONG);
        toast.show();
	}

    /**
     * Cancela o toast atual
     */
    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
