/*
 * Lets the user pick product filters grouped by facet. It receives the current selection and the
 * facet list as arguments, and seeds a working set that is toggled by filter events from the
 * sub-facet adapter. Apply commits the working set, Clear commits an empty set, and Close leaves
 * the received selection unchanged. Each of these pops the fragment and then posts the resulting
 * set on the bus.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.FacetListAdapter;
import com.pelvobex.lib.adapter.SubFacetFilterAdapter;
import com.pelvobex.lib.model.product.Facet;
import com.pelvobex.lib.model.product.Filter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GiftFilterFragment extends FragmentWithSpinner implements View.OnClickListener {

    /**
     * The committed selection, which is also handed to FacetListAdapter for display; it changes
     * only on apply or clear.
     */
    private Set<Filter> mSelectedFilterValues = new HashSet<>();
    /**
     * The working selection, toggled on every filter event until apply or clear.
     */
    private Set<Filter> mClickedFilterValues = new HashSet<>();
    private List<Facet> mFacetList = new ArrayList<>();
    private FacetListAdapter mFacetListAdapter;
    private TextView mApplyFilterButton;
    private TextView mClearFilterButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is dereferenced directly, so the fragment must be created with arguments.
        // Items in the serialized set that are not Filter objects are skipped.
        final Bundle args = getArguments();
        if (args.getSerializable("selected_filter_values") != null) {
            for (Object value : (Set) args.getSerializable("selected_filter_values")) {
                if (value instanceof  Filter) {
                    mSelectedFilterValues.add((Filter) value);
                }
            }
        }
        // Only selected filters that belong to one of the received facets enter the working set,
        // so a selected filter absent from every facet is dropped when applying.
        if (args.<Facet>getParcelableArrayList("facet_list") != null) {
            mFacetList = args.<Facet>getParcelableArrayList("facet_list");
            mClickedFilterValues = new HashSet<>();
            for (Facet facet: mFacetList) {
                for (Filter filter: mSelectedFilterValues) {
                    if (facet.getFilters().contains(filter)) {
                        setSelectedFilterValues(filter);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gift_filter, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and unregistered on stop, so filter toggles are tracked only while
        // the fragment is visible.
        mBus.register(mOttoBusHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(mOttoBusHandler);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is expected to already contain the cart item; it is hidden before the filter
        // menu is added.
        final MenuItem item = menu.findItem(R.id.cart_menu_items);
        item.setVisible(false);
        inflater.inflate(R.menu.filter_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filterCloseMenu) {
            getFragmentManager().popBackStackImmediate();
            // Close posts the committed set as it was received, discarding any toggles made on
            // this screen.
            mBus.post(new OnCloseFilterClickButtonEvent(mSelectedFilterValues));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String createActionBarTitle() {
        return getActivity().getResources().getString(R.string.filter_by);
    }

    private void initViews(View view) {
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.facet_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        // The adapter holds a reference to the committed set; Clear later gives it the new empty
        // set.
        mFacetListAdapter = new FacetListAdapter(getActivity(), mFacetList, mSelectedFilterValues);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mFacetListAdapter);

        mApplyFilterButton = (TextView) view.findViewById(R.id.apply_filter_view);
        mClearFilterButton = (TextView) view.findViewById(R.id.clear_filter_view);
        mApplyFilterButton.setOnClickListener(this);
        mClearFilterButton.setOnClickListener(this);
    }

    /**
     * Toggles membership, so a second event for the same filter removes it again.
     */
    private void setSelectedFilterValues(final Filter filter) {
        if (mClickedFilterValues.contains(filter)) {
            mClickedFilterValues.remove(filter);
        } else {
            mClickedFilterValues.add(filter);
        }
    }

    private final Object mOttoBusHandler = new Object() {
        @SuppressWarnings("unused")
        @Subscribe
        public void onAddSelectedFilterValues(final SubFacetFilterAdapter.OnAddSelectedFilterValues event) {
            setSelectedFilterValues(event.getFilter());
        }
    };

    public static final class OnCloseFilterClickButtonEvent {

        private final Set<Filter> mSelectedFilterValues;

        OnCloseFilterClickButtonEvent(final Set<Filter> selectedFilterValues) {
            mSelectedFilterValues = selectedFilterValues;
        }

        public Set<Filter> getSelectedFilterValues() {
            return mSelectedFilterValues;
        }
    }

    public static final class OnApplyFilterClickButtonEvent {

        private final Set<Filter> mSelectedFilterValues;

        OnApplyFilterClickButtonEvent(final Set<Filter> selectedFilterValues) {
            mSelectedFilterValues = selectedFilterValues;
        }

        public Set<Filter> getSelectedFilterValues() {
            return mSelectedFilterValues;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mApplyFilterButton) {
            // The working set itself becomes the committed set (the same object), and that set is
            // posted.
            mSelectedFilterValues = mClickedFilterValues;
            getFragmentManager().popBackStackImmediate();
            mBus.post(new OnApplyFilterClickButtonEvent(mSelectedFilterValues));
        } else if (view == mClearFilterButton){
            // Both fields now point to one new empty set, so the adapter, the posted event and any
            // later toggles all share it.
            mSelectedFilterValues = mClickedFilterValues = new HashSet<>();
            mFacetListAdapter.setSelectedFilterValues(mClickedFilterValues);
            getFragmentManager().popBackStackImmediate();
            mBus.post(new OnApplyFilterClickButtonEvent(mSelectedFilterValues));
        }
    }
}
