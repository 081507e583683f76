/*
 * Product tab that sets its title bar, then makes three rows open product screens. The drug and
 * instrument rows both open ShareProductActivity and are told apart only by the integer passed in,
 * while the gene row opens GeneStoreActivity.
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
import com.peltelix.sangel.ui.activity.GeneStoreActivity;
import com.peltelix.sangel.ui.activity.ShareProductActivity;

public class ProductFragment extends Fragment {

    private RelativeLayout drugLayout;
    private RelativeLayout instrumentLayout;
    private RelativeLayout geneLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the title bar from the inflated layout, so it needs the view handed to this
        // method.
        new TitleBuilder(view).setTitleText("产品").build();

        // The layout must contain all three IDs, or the listener calls below throw on a null view.
        drugLayout = view.findViewById(R.id.rl_drug_productfragment);
        instrumentLayout = view.findViewById(R.id.rl_instrument_productfragment);
        geneLayout = view.findViewById(R.id.rl_gene_productfragment);
        drugLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects the drug entry here; the instrument row passes 1 to the same activity.
                ShareProductActivity.start(getActivity(), 0);
            }
        });
        instrumentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareProductActivity.start(getActivity(), 1);
            }
        });
        geneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneStoreActivity.start(getActivity(), 0);
            }
        });
    }
}
