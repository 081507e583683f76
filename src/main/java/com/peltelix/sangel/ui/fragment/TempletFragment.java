/*
 * Template tab that titles its bar and makes three rows open the same template management screen.
 * The rows differ only in the integer handed to TempletManageActivity.start: 0 for drug, 1 for
 * instrument and 2 for gene, following the row IDs.
 */
package com.peltelix.sangel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.ui.activity.TempletManageActivity;

public class TempletFragment extends Fragment{

    /**
     * These stay null until onViewCreated assigns them.
     */
    RelativeLayout drugLayout;
    RelativeLayout instrumentLayout;
    RelativeLayout geneLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_templet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new TitleBuilder(view).setTitleText("模板").build();

        // Each lookup must find its row, or the listener setup below throws on null.
        drugLayout = view.findViewById(R.id.rl_drug_templetfragment);
        instrumentLayout = view.findViewById(R.id.rl_instrument_templetfragment);
        geneLayout = view.findViewById(R.id.rl_gene_templetfragment);
        drugLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempletManageActivity.start(getActivity(), 0);
            }
        });
        instrumentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempletManageActivity.start(getActivity(), 1);
            }
        });
        geneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempletManageActivity.start(getActivity(), 2);
            }
        });
    }
}
