/*
 * Dagger component contract: one inject method per type whose @Inject fields are filled by the
 * object graph. The application subclass supplies the concrete component through
 * getSincerelyComponent. SincerelyLib calls inject for Session, ApiClient and TealiumHelper at
 * startup. Every other listed type gets nothing until inject is called with that object, and its
 * @Inject fields stay null until then.
 */
package com.pelvobex.lib;

import com.pelvobex.lib.adapter.AddressBookListAdapter;
import com.pelvobex.lib.adapter.FacetListAdapter;
import com.pelvobex.lib.adapter.FeaturedTileRecyclerViewAdapter;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.adapter.OrderAddonsAdapter;
import com.pelvobex.lib.adapter.OrderHistoryDeliveryGroupLevelAdapter;
import com.pelvobex.lib.adapter.OrderHistoryDetailsAdapter;
import com.pelvobex.lib.adapter.OrderHistoryListAdapter;
import com.pelvobex.lib.adapter.PaymentListAdapter;
import com.pelvobex.lib.adapter.PopularSearchesAdapter;
import com.pelvobex.lib.adapter.ProductAddonsAdapter;
import com.pelvobex.lib.adapter.QuickCheckoutRecyclerAdapter;
import com.pelvobex.lib.adapter.QuickOrderConfirmationAdapter;
import com.pelvobex.lib.adapter.RecommendedAddressAdapter;
import com.pelvobex.lib.adapter.SavedCardListAdapter;
import com.pelvobex.lib.adapter.SelectAddonsAdapter;
import com.pelvobex.lib.adapter.SubFacetFilterAdapter;
import com.pelvobex.lib.adapter.VariationsAdapter;
import com.pelvobex.lib.adapter.VasesAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.ui.activities.BaseActivity;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;

public interface DaggerComponent {
    /**
     * Session's only injected field is static, so passing any Session instance, even a throwaway
     * one, fills it for all static Session methods.
     */
    void inject(Session session);
    void inject(ApiClient apiClient);
    void inject(GiftProductListRecyclerViewAdapter giftProductListRecyclerViewAdapter);
    void inject(FacetListAdapter facetListAdapter);
    void inject(SubFacetFilterAdapter subFacetFilterAdapter);
    void inject(FeaturedTileRecyclerViewAdapter featuredTileRecyclerViewAdapter);
    void inject(SelectAddonsAdapter selectAddonsAdapter);
    void inject(ProductAddonsAdapter productAddonsAdapter);
    void inject(VariationsAdapter variationsAdapter);
    void inject(VasesAdapter vasesAdapter);
    void inject(AddressBookListAdapter addressBookListAdapter);
    void inject(RecommendedAddressAdapter recommendedAddressAdapter);
    void inject(PaymentListAdapter paymentListAdapter);
    void inject(SavedCardListAdapter savedCardListAdapter);
    void inject(QuickCheckoutRecyclerAdapter quickCheckoutRecyclerAdapter);
    void inject(QuickOrderConfirmationAdapter quickOrderConfirmationAdapter);
    void inject(PopularSearchesAdapter popularSearchesAdapter);
    void inject(OrderHistoryListAdapter orderHistoryListAdapter);
    void inject(OrderHistoryDeliveryGroupLevelAdapter orderHistoryDeliveryGroupLevelAdapter);
    void inject(OrderHistoryDetailsAdapter orderHistoryDetailsAdapter);
    void inject(OrderAddonsAdapter orderAddonsAdapter);
    /**
     * Dagger injects by the declared parameter type, so a subclass passed here receives only the
     * fields declared in BaseActivity and its supertypes.
     */
    void inject(BaseActivity baseActivity);
    /**
     * The same base-type rule applies: fragment subclasses get only BaseFragment's injected fields
     * through this method.
     */
    void inject(BaseFragment baseFragment);
    void inject(TealiumHelper tealiumHelper);
}
