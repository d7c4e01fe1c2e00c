/*
 * Shows one page of an introductory pager. The page number passed in the arguments under
 * PARAMETRO_PAGINA picks an image and a description text, which are set on the views once the view
 * is created.
 */
package br.com.brivetec.digitaloceancontrolpanel.Fragmentos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brivetec.digitaloceancontrolpanel.R;

public class FragPagerInicial extends Fragment {

    public static final String PARAMETRO_PAGINA = "n_pagina";

    private Bundle bl;

    // ELEMENTOS DA TELA
    private LinearLayout layout_imagem;
    ImageView imagemView;
    private TextView texto_descricao;
    private LinearLayout layout;
    private int imagem;
    private int descricao;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The layout is only inflated here. The views are looked up in onViewCreated, where
        // getView() already returns it.
        View view = inflater.inflate(R.layout.frag_inicial, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //IDS dos componentes
        getViews();

        //De acordo com a pagina passada por parametro define
        //as informaçoes exibidas na tela
        getParametros();
        // imagem and descricao are resource ids chosen by getParametros just above.
        imagemView.setImageResource(imagem);
        texto_descricao.setText(descricao);

    }

    // Define a imagem e a descrição de acordo com a página passada por parametro
    private void getParametros() {
        bl = getArguments();

        // Cases 0 and 1 share the same image and differ only in text, while page 2 has its own
        // image and text. Arguments must be set, because getInt is called on the bundle directly.
        switch (bl.getInt(PARAMETRO_PAGINA)) {
            case 0:
                imagem = R.drawable.api_export;
                descricao = R.string.descricao_etapa_inicial;
                break;

            case 1:

                imagem = R.drawable.api_export;
                descricao = R.string.descricao_etapa_1;
                break;

            case 2:

                imagem = R.drawable.api_parte_2_export;
                descricao = R.string.copie_client_id_e_api_key;
                break;
        }
    }

    private void getViews() {
        imagemView = (ImageView) getView().findViewById(R.id.frag_inicial_iv_imagem);
        texto_descricao = (TextView) getView().findViewById(R.id.frag_inicial_tv_descricao);
    }
}
